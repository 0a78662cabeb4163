package com.inet.gwt.common.server;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Global service of the {@link RPCHandler}: answers a ping under the context of every module.
 */
public class PingServlet extends GWTServiceServlet {

    /**
     * @param moduleLoader the module loader
     */
    public PingServlet( ModuleLoader moduleLoader ) {
        super( moduleLoader );
    }

    @Override
    protected void doGet( HttpServletRequest req, HttpServletResponse resp ) throws IOException {
        resp.setStatus( HttpServletResponse.SC_OK );
        resp.setContentType( "text/plain" );
        resp.getWriter().write( "OK" );
    }

    @Override
    public String getRpcContext() {
        return "/ping";
    }
}
