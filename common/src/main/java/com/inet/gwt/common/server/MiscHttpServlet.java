package com.inet.gwt.common.server;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

/**
 * A servlet of a module that the {@link MiscellaneousHandler} serves when it is responsible for a
 * request.
 */
public abstract class MiscHttpServlet extends HttpServlet {

    /**
     * Tells if this servlet handles the request.
     *
     * @param request the http request
     * @return true if this servlet handles the request
     */
    public abstract boolean isResponsible( HttpServletRequest request );
}
