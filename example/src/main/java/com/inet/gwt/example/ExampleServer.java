package com.inet.gwt.example;

import com.inet.gwt.common.GwtRuntimeServerPlugin;
import com.inet.gwt.common.server.DevModeModuleLoader;
import com.inet.gwt.common.server.IModule;
import com.inet.gwt.common.server.MiscellaneousHandler;
import com.inet.gwt.common.server.ModuleLoader;
import com.inet.gwt.common.server.RPCHandler;
import com.inet.plugin.ApplicationDescription;
import com.inet.plugin.ServerPluginManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Does the host's part for the plug-in: plays the plug-in manager, routes the requests to the
 * handlers of the plug-in and serves the pages of the modules. Settings (system properties):
 * host, port, start.folder, upload.folder and the repository stand-in's repository.folder.
 */
public class ExampleServer extends HttpServlet {

    private final ModuleLoader moduleLoader = DevModeModuleLoader.getModuleLoader();

    private final RPCHandler rpcHandler = new RPCHandler( moduleLoader );

    private final MiscellaneousHandler miscHandler = new MiscellaneousHandler( moduleLoader );

    private final String startFolder;

    ExampleServer( String startFolder ) {
        this.startFolder = startFolder;
    }

    public static void main( String[] args ) throws Exception {
        System.setProperty( "java.awt.headless", "true" );
        // Defaults to the user's home folder and is made absolute before it is written into pages.
        String startFolder = new File( System.getProperty( "start.folder", System.getProperty( "user.home" ) ) ).getAbsolutePath();
        ServerPluginManager spm = ServerPluginManager.getInstance();
        spm.register( ApplicationDescription.class, new ApplicationDescription( "19.0" ) );
        GwtRuntimeServerPlugin plugin = new GwtRuntimeServerPlugin();
        plugin.registerExtension( spm );
        plugin.init( spm );
        spm.setPluginLoaded( "gwtruntime" );
        // Marked as loaded only when repository.folder is set; otherwise the repository calls
        // answer that the repository is not available.
        if( System.getProperty( "repository.folder" ) != null ) {
            spm.setPluginLoaded( "repository" );
        }
        spm.register( IModule.class, new ExampleModule( new File( System.getProperty( "upload.folder", "uploads" ) ).getAbsoluteFile() ) );
        // Releases the callers of getModules, so it comes after every registration.
        DevModeModuleLoader.setInitialized();

        Server server = new Server( new InetSocketAddress( System.getProperty( "host", "127.0.0.1" ), Integer.getInteger( "port", 8080 ) ) );
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet( new ServletHolder( new ExampleServer( startFolder ) ), "/*" );
        server.setHandler( context );
        server.start();
        System.out.println( "Example started: " + server.getURI().resolve( "/example/" ) );
        server.join();
    }

    @Override
    public void init( ServletConfig config ) throws ServletException {
        super.init( config );
        // The RPC handler passes this config on to the module's RPC services.
        rpcHandler.init( config );
        miscHandler.init( config );
    }

    @Override
    protected void service( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException {
        // A handler that returns true has written the answer; otherwise the path is treated as a
        // page of a module.
        if( rpcHandler.serve( req, resp, getServletConfig() ) || miscHandler.serve( req, resp ) ) {
            return;
        }
        IModule module = moduleLoader.findModule( req );
        if( module == null ) {
            resp.sendRedirect( "/example/" );
            return;
        }
        // The path after the module context: "/example/index.html" gives "/index.html", and
        // "/example" gives "".
        String file = req.getPathInfo().substring( module.getContext().length() );
        if( file.contains( ".." ) ) {
            resp.sendError( HttpServletResponse.SC_NOT_FOUND );
            return;
        }
        if( file.isEmpty() ) {
            // The bare context is redirected to its slash form so that the page's relative links
            // resolve under the context.
            resp.sendRedirect( module.getContext() + '/' );
            return;
        }
        if( file.equals( "/" ) ) {
            file += module.getEntryFilename();
        }
        // For ExampleModule, the path "/" turns into the resource
        // "com/inet/gwt/example/index.html".
        try( InputStream in = module.getClass().getClassLoader().getResourceAsStream( module.getPackageName().replace( '.', '/' ) + file ) ) {
            if( in == null ) {
                resp.sendError( HttpServletResponse.SC_NOT_FOUND );
                return;
            }
            resp.setContentType( getServletContext().getMimeType( file ) );
            byte[] content = in.readAllBytes();
            if( file.endsWith( ".html" ) ) {
                // START_FOLDER is replaced by the start folder escaped for a double-quoted string,
                // backslashes first so that those added before quotes are not doubled again;
                // C:\data becomes C:\\data.
                content = new String( content, StandardCharsets.UTF_8 ).replace( "START_FOLDER", startFolder.replace( "\\", "\\\\" ).replace( "\"", "\\\"" ) ).getBytes( StandardCharsets.UTF_8 );
            }
            resp.getOutputStream().write( content );
        }
    }
}
