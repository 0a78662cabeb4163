/*
 * Checks how RPCHandler and MiscellaneousHandler route GET requests to the servlets that modules
 * register with a ModuleLoader. registerModules adds two modules to the shared plug-in manager.
 * App, with context "/app", registers one RPC servlet and three Answer servlets in its init.
 * Other, with context "/other", registers nothing. Each test builds its handlers over a new
 * ModuleLoader and reads the answer that is written into an in-memory body. One test holds module
 * loading open to check that two first requests arriving together are both served.
 */
package com.inet.gwt.common.server;

import static com.inet.gwt.common.server.TestModule.request;
import static com.inet.gwt.common.server.TestModule.response;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import com.inet.plugin.ServerPluginManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

public class HandlerTest {

    /**
     * Servlets registered by App's init, in order: the echo RPC servlet at index 0, then Answer
     * servlets for "/a", "/b" and "/a" at 1, 2 and 3.
     */
    private static final List<HttpServlet> SERVICES = new ArrayList<>();

    /**
     * Misc servlet that takes any path ending in its suffix and answers with the suffix plus its
     * index in SERVICES, so two servlets with the same suffix can be told apart: "/a1" versus
     * "/a3".
     */
    static class Answer extends MiscHttpServlet {
        private final String suffix;

        Answer( String suffix ) {
            this.suffix = suffix;
        }

        @Override
        public boolean isResponsible( HttpServletRequest request ) {
            return request.getPathInfo().endsWith( suffix );
        }

        @Override
        protected void doGet( HttpServletRequest req, HttpServletResponse resp ) throws IOException {
            resp.getWriter().print( suffix + SERVICES.indexOf( this ) );
        }
    }

    @BeforeClass
    public static void registerModules() {
        ServerPluginManager spm = ServerPluginManager.getInstance();
        spm.register( IModule.class, new TestModule( "App", 0, loader -> {
            // Emptied first so that a repeated run of this init, as for another ModuleLoader,
            // starts the indices at 0 again.
            SERVICES.clear();
            SERVICES.add( new GWTServiceServlet( loader ) {
                @Override
                protected void doGet( HttpServletRequest req, HttpServletResponse resp ) throws IOException {
                    resp.getWriter().print( "echo" );
                }

                @Override
                public String getRpcContext() {
                    return "/echo";
                }
            } );
            // Registered under the first IModule in the plug-in manager, which is App because it
            // is registered first here; with the RPC context "/echo" its URL becomes "/app/echo".
            loader.registerService( spm.get( IModule.class ).get( 0 ), RPCHandler.class, SERVICES.get( 0 ) );
            for( String suffix : new String[] { "/a", "/b", "/a" } ) {
                SERVICES.add( new Answer( suffix ) );
                loader.registerService( spm.get( IModule.class ).get( 0 ), MiscellaneousHandler.class, SERVICES.get( SERVICES.size() - 1 ) );
            }
        } ) );
        spm.register( IModule.class, new TestModule( "Other", 1, loader -> {} ) );
    }

    private static String serve( RPCHandler handler, String pathInfo ) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Returns null when the handler declines the request, so a declined request differs from
        // an empty answer.
        return handler.serve( request( "GET", pathInfo ), response( body ), null ) ? body.toString() : null;
    }

    private static String serve( MiscellaneousHandler handler, String pathInfo ) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        return handler.serve( request( "GET", pathInfo ), response( body ) ) ? body.toString() : null;
    }

    @Test
    public void rpcGoesToModuleServiceAndPingAnswersUnderEveryModule() throws Exception {
        RPCHandler handler = new RPCHandler( new ModuleLoader() );
        ServletConfig config = mock( ServletConfig.class );
        // init must hand this very config on to the module's RPC servlet, which is checked by
        // identity.
        handler.init( config );
        assertSame( config, SERVICES.get( 0 ).getServletConfig() );
        assertEquals( "echo", serve( handler, "/app/echo" ) );
        // Ping answers "OK" under every module, even Other, which has no RPC servlet;
        // "/other/echo", "/app/echo/more" and the bare "/app" match no service and are declined.
        assertEquals( "OK", serve( handler, "/app/ping" ) );
        assertEquals( "OK", serve( handler, "/other/ping" ) );
        assertEquals( null, serve( handler, "/other/echo" ) );
        assertEquals( null, serve( handler, "/app/echo/more" ) );
        assertEquals( null, serve( handler, "/app" ) );
    }

    @Test( timeout = 10000 )
    public void twoFirstRequestsAtOnceBothReachTheirServlet() throws Exception {
        for( boolean rpc : new boolean[] { true, false } ) {
            CountDownLatch loading = new CountDownLatch( 1 );
            CountDownLatch release = new CountDownLatch( 1 );
            // getModules signals that it has been entered and then stalls until release opens, so
            // the first request is still loading when the second one arrives.
            ModuleLoader loader = new ModuleLoader() {
                @Override
                public HashMap<String, IModule> getModules() {
                    loading.countDown();
                    try {
                        release.await();
                    } catch( InterruptedException e ) {
                        throw new IllegalStateException( e );
                    }
                    return super.getModules();
                }
            };
            RPCHandler rpcHandler = new RPCHandler( loader );
            MiscellaneousHandler miscHandler = new MiscellaneousHandler( loader );
            List<FutureTask<Boolean>> requests = new ArrayList<>();
            for( int i = 0; i < 2; i++ ) {
                HttpServletRequest req = request( "GET", rpc ? "/app/echo" : "/app/b" );
                HttpServletResponse resp = response( new ByteArrayOutputStream() );
                FutureTask<Boolean> request = new FutureTask<>( () -> rpc ? rpcHandler.serve( req, resp, null ) : miscHandler.serve( req, resp ) );
                Thread thread = new Thread( request );
                thread.start();
                requests.add( request );
                // The second thread is polled until it waits to enter a monitor or has ended, so
                // both requests are in flight before loading may finish.
                if( i == 0 ) {
                    loading.await();
                } else {
                    while( thread.getState() != Thread.State.BLOCKED && thread.isAlive() ) {
                        Thread.sleep( 1 );
                    }
                }
            }
            release.countDown();
            // Each request must report that it was handled; a request that hangs instead runs into
            // the timeout.
            assertTrue( requests.get( 0 ).get() );
            assertTrue( requests.get( 1 ).get() );
        }
    }

    @Test
    public void miscGoesToFirstResponsibleServletOfTheModule() throws Exception {
        MiscellaneousHandler handler = new MiscellaneousHandler( new ModuleLoader() );
        // "/app/x/a" fits the Answer servlets at 1 and 3, and "/a1" shows that the first
        // registered one wins; an unknown module makes serve return false.
        assertEquals( "/a1", serve( handler, "/app/x/a" ) );
        assertEquals( "/b2", serve( handler, "/app/b" ) );
        assertEquals( null, serve( handler, "/app/c" ) );
        assertEquals( null, serve( handler, "/other/a" ) );
        assertFalse( handler.serve( request( "GET", "/none/a" ), response( new ByteArrayOutputStream() ) ) );
    }
}
