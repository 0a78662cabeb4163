package com.inet.gwt.common.server;

import com.inet.report.BaseUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is the default handler for remote plugins. The handler allow to find a matching servlet for the request path or
 * use the moduleloader to find the current module and find the matching servlet by there defined context.
 */
public class RPCHandler {

    /**
     * Maps the full path info (module context followed by the RPC context) to its servlet. It is
     * filled once by loadServlets.
     */
    private Map<String, HttpServlet> servletsByPath;

    private final ModuleLoader moduleLoader;

    private volatile boolean initialized = false;

    /**
     * Create a new RPCHandler based on the given module loader and registers the global service of this handler.
     * 
     * @param moduleLoader the module loader
     */
    public RPCHandler(ModuleLoader moduleLoader) {
        this.moduleLoader = moduleLoader;
        HttpServlet ping = new PingServlet(moduleLoader);
        // Registered as a global service (null module) under this handler's class, so loadServlets
        // mounts it below every module context.
        moduleLoader.registerService(null, getClass(), ping);
    }

    private synchronized void loadServlets() {
        if (initialized) {
            return;
        }
        HashMap<String, IModule> modules = moduleLoader.getModules();
        servletsByPath = new HashMap<>(modules.size() + 6);
        ArrayList<GWTServiceServlet> globalRPCs = null;
        ArrayList<HttpServlet> serviceList = moduleLoader.getServices(null, getClass());
        if (serviceList != null) {
            for (Object service : serviceList) {
                try {
                    // The list becomes non-null as soon as any global service exists, even if none
                    // of them is a GWTServiceServlet.
                    if (globalRPCs == null) {
                        globalRPCs = new ArrayList<>();
                    }
                    if (service instanceof GWTServiceServlet) {
                        GWTServiceServlet rpc = (GWTServiceServlet)service;
                        globalRPCs.add(rpc);
                    }
                } catch (Throwable t) {
                    if (BaseUtils.isError()) {
                        BaseUtils.error("Could not load service '" + service + "'!");
                        BaseUtils.error(t);
                    }
                }
            }
        }

        Iterator<Entry<String, IModule>> iterator = modules.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, IModule> entry = iterator.next();
            IModule module = entry.getValue();
            serviceList = moduleLoader.getServices(module, getClass());
            if (serviceList != null) {
                for (Object service : serviceList) {
                    try {
                        if (service instanceof GWTServiceServlet) {
                            GWTServiceServlet rpc = (GWTServiceServlet)service;
                            if (rpc.getRpcContext() != null) {
                                // E.g. module context "/reports" plus RPC context "/rpc" gives the
                                // key "/reports/rpc".
                                servletsByPath.put(module.getContext() + rpc.getRpcContext(), rpc);
                            }
                        }
                    } catch (Throwable t) {
                        if (BaseUtils.isError()) {
                            BaseUtils.error("Could not load service '" + service + "'!");
                            BaseUtils.error(t);
                        }
                    }
                }
            }
            // Global RPCs are put after the module's own, so on an equal path the global servlet
            // replaces the module's.
            if (globalRPCs != null) {
                for (GWTServiceServlet rpc : globalRPCs) {
                    if (rpc.getRpcContext() != null) {
                        servletsByPath.put(module.getContext() + rpc.getRpcContext(), rpc);
                    }
                }
            }
        }
        initialized = true;
    }

    /**
     * Servers the service based on the current file
     * 
     * @param req
     * @param resp
     * @return true if the file could be serviced
     * @throws ServletException
     * @throws IOException
     */
    public boolean serve( HttpServletRequest req,
                          HttpServletResponse resp,
                          ServletConfig servletConfig ) throws ServletException, IOException {
        if (!initialized) {
            loadServlets();
        }
        // Requires an exact match of the whole path info; there is no prefix matching.
        HttpServlet servlet = servletsByPath.get(req.getPathInfo());
        if (servlet != null) {
            // set the context of the plugin for the call; the thread's own one is restored after it
            ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(servlet.getClass().getClassLoader());
            try {
                servlet.service(req, resp);
            } finally {
                Thread.currentThread().setContextClassLoader(contextClassLoader);
            }
            return true;
        }
        return false;
    }

    /**
     * Initialize all resources
     */
    public void init() {
        if (!initialized) {
            loadServlets();
        }
        Collection<HttpServlet> values = servletsByPath.values();
        for (HttpServlet httpServlet : values) {
            try {
                // Each failing init is logged and the rest still run. A global servlet mounted
                // under several module contexts is initialized once per path.
                httpServlet.init();
            } catch (ServletException e) {
                BaseUtils.error(e);
            }
        }
    }

    /**
     * Initialize all resources
     */
    public void init( ServletConfig config ) {
        if (!initialized) {
            loadServlets();
        }
        Collection<HttpServlet> values = servletsByPath.values();
        for (HttpServlet httpServlet : values) {
            try {
                httpServlet.init(config);
            } catch (ServletException e) {
                BaseUtils.error(e);
            }
        }
    }
}
