package com.inet.gwt.common.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.google.gwt.user.server.rpc.SerializationPolicy;
import com.google.gwt.user.server.rpc.SerializationPolicyLoader;
import com.inet.logging.LogManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

/**
 * RPC servlet that reads serialization policy files through the class loader of the module the
 * request belongs to. If none is found it falls back to the standard lookup of
 * RemoteServiceServlet.
 */
public abstract class GWTServiceServlet extends RemoteServiceServlet {

    private ModuleLoader moduleLoader;

    public GWTServiceServlet(ModuleLoader moduleLoader) {
        this.moduleLoader = moduleLoader;
    }

    @Override
    protected SerializationPolicy doGetSerializationPolicy(final HttpServletRequest request,
                                                           String moduleBaseURL,
                                                           String strongName) {
        final SerializationPolicy loadSerializationPolicy = loadSerializationPolicy(this,
                                                                                    request,
                                                                                    moduleBaseURL,
                                                                                    strongName);
        // Null means no module matched, the module path lay outside this web app, or the policy
        // file was missing or unreadable. The parent lookup is then tried.
        if (loadSerializationPolicy == null) {
            return super.doGetSerializationPolicy(request, moduleBaseURL, strongName);
        }
        return loadSerializationPolicy;
    }

    /**
     * Gets the {@link SerializationPolicy} for given module base URL and strong name if there is one.
     * 
     * @param servlet the servlet used for logging
     * @param request the servlet request being processed
     * @param moduleBaseURL the base URL of the module
     * @param strongName a strong name that uniquely identifies a serialization policy file
     * @return a {@link SerializationPolicy} for the given module base URL and strong name, or null if there is none
     */
    SerializationPolicy loadSerializationPolicy( HttpServlet servlet,
                                                 HttpServletRequest request,
                                                 String moduleBaseURL,
                                                 String strongName ) {

        // The request can tell you the path of the web app relative to the
        // container root.
        String contextPath = request.getContextPath();

        String modulePath = null;
        if (moduleBaseURL != null) {
            try {
                modulePath = new URL(moduleBaseURL).getPath();
            } catch (MalformedURLException ex) {
                // log the information, we will default
                servlet.log("Malformed moduleBaseURL: " + moduleBaseURL, ex);
            }
        }

        // Stays null on every failure path below; the caller treats null as "not found here".
        SerializationPolicy serializationPolicy = null;

        /*
         * Check that the module path must be in the same web app as the servlet itself.
         */
        if (modulePath == null || !modulePath.startsWith(contextPath)) {
            String message = "ERROR: The module path requested, " + modulePath
                             + ", is not in the same web application as this servlet, " + contextPath
                             + ".  Your module may not be properly configured or your client and server code maybe out of date.";
            servlet.log(message);
        } else {
            // Strip off the context path from the module base URL. It should be a strict prefix.
            String contextRelativePath = modulePath.substring(contextPath.length());

            String packageName = null;
            String context = null;

            // Returns null without logging if the request path names no known module.
            IModule module = moduleLoader.findModule(request);
            if (module == null) {
                return null;
            }

            context = module.getContext();
            String servletPath = request.getServletPath();
            // replaceFirst treats the servlet path and the module context as regular expressions,
            // and each call removes only the first match.
            contextRelativePath = contextRelativePath.replaceFirst(servletPath, "");
            contextRelativePath = contextRelativePath.replaceFirst(context, "");
            packageName = module.getPackageName();

            // E.g. package "com.example.app", remaining path "/" and strong name "ABC" give
            // "com/example/app/ABC"; getSerializationPolicyFileName then appends ".gwt.rpc".
            String serializationPolicyFilePath = packageName.replaceAll("\\.", "/") + contextRelativePath + strongName;

            // Open the RPC resource file and read its contents.
            String serializationPolicyFileName = SerializationPolicyLoader.getSerializationPolicyFileName(serializationPolicyFilePath);
            // Loaded through the module's class loader, so the policy file must be packaged with
            // the module's classes.
            InputStream is = module.getClass().getClassLoader().getResourceAsStream(serializationPolicyFileName);
            try {
                if (is != null) {
                    try {
                        serializationPolicy = SerializationPolicyLoader.loadFromStream(is, null);
                    } catch (ParseException e) {
                        servlet.log("ERROR: Failed to parse the policy file '" + serializationPolicyFileName + "'", e);
                    } catch (IOException e) {
                        servlet.log("ERROR: Could not read the policy file '" + serializationPolicyFileName + "'", e);
                    }
                } else {
                    String message = "ERROR: The serialization policy file '" + serializationPolicyFileName
                                     + "' was not found; did you forget to include it in this deployment?";
                    servlet.log(message);
                }
            } finally {
                // Errors while closing are ignored; a policy that was already parsed is still
                // returned.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // Ignore this error
                    }
                }
            }
        }
        return serializationPolicy;
    }

    /**
     * Returns the context of this RPC service, appended to the module context.
     * 
     * @return the servlet context for the RPC service
     */
    public abstract String getRpcContext();

    @Override
    protected void doUnexpectedFailure(Throwable e) {
        // Logged to the config logger first, then the parent's standard failure handling runs.
        LogManager.getConfigLogger().error(e);
        super.doUnexpectedFailure(e);
    }
}
