/*
 * Checks how the RPC servlet finds serialization policy files. A policy is read through the class
 * loader of the module that matches the request path. When none is found there, the servlet
 * context is asked instead, and a path with no module yields no policy.
 */
package com.inet.gwt.common.server;

import static com.inet.gwt.common.server.TestModule.request;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.google.gwt.user.server.rpc.SerializationPolicy;
import com.inet.plugin.ServerPluginManager;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

public class GWTServiceServletTest {

    /**
     * Base URL of the module; the policy name is appended to its path part.
     */
    private static final String BASE_URL = "http://localhost/app/example/";

    @BeforeClass
    public static void registerModule() {
        // Registers a module named "App", so that request paths under /app belong to it.
        ServerPluginManager.getInstance().register( IModule.class, new TestModule( "App", 0, loader -> {} ) );
    }

    @Test
    public void policyFileIsReadThroughTheModulesClassLoader() throws Exception {
        HttpServletRequest request = request( "POST", "/app/ping" );
        // The policy "ABC" is found through the module's class loader, and it allows serializing
        // String.
        SerializationPolicy policy = new PingServlet( new ModuleLoader() ).doGetSerializationPolicy( request, BASE_URL, "ABC" );
        assertTrue( policy.shouldSerializeFields( String.class ) );
    }

    @Test
    public void missingPolicyFileFallsBackToTheParentLookup() throws Exception {
        PingServlet servlet = new PingServlet( new ModuleLoader() );
        ServletConfig config = mock( ServletConfig.class );
        ServletContext context = mock( ServletContext.class );
        when( config.getServletContext() ).thenReturn( context );
        servlet.init( config );
        HttpServletRequest request = request( "POST", "/app/ping" );
        // "XYZ" is not on the class path and the context returns nothing yet, so there is no
        // policy.
        assertNull( servlet.doGetSerializationPolicy( request, BASE_URL, "XYZ" ) );
        // The context is now stubbed for the base URL's path plus "XYZ.gwt.rpc", returning the ABC
        // file's content.
        when( context.getResourceAsStream( "/app/example/XYZ.gwt.rpc" ) ).thenReturn( getClass().getResourceAsStream( "policy/example/ABC.gwt.rpc" ) );
        assertTrue( servlet.doGetSerializationPolicy( request, BASE_URL, "XYZ" ).shouldSerializeFields( String.class ) );
        // A path under /none matches no registered module, so even "ABC" gives no policy.
        assertNull( servlet.doGetSerializationPolicy( request( "POST", "/none/ping" ), BASE_URL, "ABC" ) );
    }
}
