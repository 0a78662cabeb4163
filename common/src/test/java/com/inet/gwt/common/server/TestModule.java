/*
 * Gives the handler and loader tests a configurable IModule and Mockito-based requests and
 * responses. A module's context comes from its name and its priority is fixed. Its init runs the
 * given action with the loader, so a test decides what the module registers or whether its init
 * fails. request and response tie a mocked servlet call to byte arrays: the request reads a given
 * body, and the response gathers writer and stream output into one ByteArrayOutputStream.
 */
package com.inet.gwt.common.server;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.inet.permissions.Permission;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A module of a test plug-in whose init runs the given action, and the requests of the tests.
 */
class TestModule implements IModule {

    /**
     * Like a Runnable that takes the loader, but allowed to throw any Throwable, as IModule.init
     * is.
     */
    interface Init {
        void run( ModuleLoader loader ) throws Throwable;
    }

    private final String name;

    private final int priority;

    private final Init init;

    TestModule( String name, int priority, Init init ) {
        this.name = name;
        this.priority = priority;
        this.init = init;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getContext() {
        // A slash followed by the lower-cased name, so "Alpha" gives "/alpha", the first path
        // segment by which the loader finds the module.
        return "/" + name.toLowerCase();
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Permission getPermission() {
        return null;
    }

    @Override
    public boolean isInternal() {
        return false;
    }

    @Override
    public String getEntryFilename() {
        return null;
    }

    @Override
    public void init( ModuleLoader moduleLoader ) throws Throwable {
        init.run( moduleLoader );
    }

    @Override
    public String getPackageName() {
        return "com.inet.gwt.common.server.policy";
    }

    @Override
    public int getPriority() {
        return priority;
    }

    /**
     * Context path and servlet path are empty, so the whole path is in pathInfo; content length
     * and input stream both come from body, and isFinished turns true once every byte is read.
     */
    static HttpServletRequest request( String method, String pathInfo, byte[] body ) throws IOException {
        HttpServletRequest request = mock( HttpServletRequest.class );
        when( request.getMethod() ).thenReturn( method );
        when( request.getPathInfo() ).thenReturn( pathInfo );
        when( request.getContextPath() ).thenReturn( "" );
        when( request.getServletPath() ).thenReturn( "" );
        when( request.getContentLength() ).thenReturn( body.length );
        ByteArrayInputStream in = new ByteArrayInputStream( body );
        when( request.getInputStream() ).thenReturn( new ServletInputStream() {
            @Override
            public int read() {
                return in.read();
            }

            @Override
            public boolean isFinished() {
                return in.available() == 0;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setReadListener( ReadListener readListener ) {
            }
        } );
        return request;
    }

    static HttpServletRequest request( String method, String pathInfo ) throws IOException {
        return request( method, pathInfo, new byte[0] );
    }

    static HttpServletResponse response( ByteArrayOutputStream body ) throws IOException {
        HttpServletResponse response = mock( HttpServletResponse.class );
        // thenReturn hands out this one writer on every call, so the output of several getWriter
        // calls accumulates in body, with chars stored as UTF-8 bytes.
        when( response.getWriter() ).thenReturn( new PrintWriter( new Writer() {
            @Override
            public void write( char[] chars, int offset, int length ) {
                body.writeBytes( new String( chars, offset, length ).getBytes( StandardCharsets.UTF_8 ) );
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        } ) );
        when( response.getOutputStream() ).thenReturn( new ServletOutputStream() {
            @Override
            public void write( int b ) {
                body.write( b );
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setWriteListener( WriteListener writeListener ) {
            }
        } );
        return response;
    }
}
