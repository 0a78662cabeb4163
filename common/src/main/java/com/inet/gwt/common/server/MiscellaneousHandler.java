package com.inet.gwt.common.server;

import com.inet.report.BaseUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Server side handled for all common services. If a comment interface is added that should be implemented by every
 * plugin. This is good for remote plugin to implement common functionality without breaking compatibility between old
 * plugins and a new jar version or old client html.
 */
public class MiscellaneousHandler {

    /**
     * Only modules with at least one MiscHttpServlet registered for this handler's class get an
     * entry, so stored lists are never empty.
     */
    private Map<IModule, List<MiscHttpServlet>> servicesByModule = new HashMap<IModule, List<MiscHttpServlet>>();

    private final ModuleLoader moduleLoader;

    private volatile boolean initialized = false;

    /**
     * Create a new MiscellaneousHandler based on the given module loader.
     * 
     * @param moduleLoader the module loader
     */
    public MiscellaneousHandler(ModuleLoader moduleLoader) {
        this.moduleLoader = moduleLoader;
    }

    /**
     * Runs once; concurrent first calls wait until the services are loaded. Services are looked up
     * under the runtime class of this handler.
     */
    private synchronized void loadServices() {
        if (initialized) {
            return;
        }
        Iterator<Entry<String, IModule>> iterator = moduleLoader.getModules().entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, IModule> entry = iterator.next();
            IModule module = entry.getValue();
            ArrayList<HttpServlet> services = moduleLoader.getServices(module, getClass());
            if (services != null) {
                for (Object service : services) {
                    try {
                        // Registered servlets of any other type are skipped without a message.
                        if (service instanceof MiscHttpServlet) {
                            MiscHttpServlet miscService = (MiscHttpServlet)service;
                            List<MiscHttpServlet> list = servicesByModule.get(module);
                            if (list == null) {
                                list = new ArrayList<MiscHttpServlet>();
                            }
                            list.add(miscService);
                            servicesByModule.put(module, list);
                        }
                    } catch (Throwable t) {
                        if (BaseUtils.isError()) {
                            BaseUtils.error("Could not load service '" + service + "'!");
                            BaseUtils.error(t);
                        }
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
     */
    public boolean serve( HttpServletRequest req, HttpServletResponse resp ) {
        if (!initialized) {
            loadServices();
        }
        try {

            IModule module = moduleLoader.findModule(req);
            // A request matching no module yields null, which has no entry, so nothing is served.
            if (servicesByModule.containsKey(module)) {
                List<MiscHttpServlet> services = servicesByModule.get(module);
                for (MiscHttpServlet service : services) {
                    // The first responsible service in registration order handles the request;
                    // later ones are not asked.
                    if (service.isResponsible(req)) {
                        service.service(req, resp);
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            // Only a responsible service throws these. It has taken the request and may already
            // have written part of the response, so the error is logged and the request counts as
            // served.
            if (BaseUtils.isError()) {
                BaseUtils.error(e);
            }
            return true;
        } catch (ServletException e) {
            if (BaseUtils.isError()) {
                BaseUtils.error(e);
            }
            return true;
        }
        return false;
    }

    /**
     * Initialize all services
     */
    public void init() throws ServletException {
        if (!initialized) {
            loadServices();
        }
        for (List<MiscHttpServlet> services : servicesByModule.values()) {
            for (MiscHttpServlet service : services) {
                // An exception from one service stops initialization of the remaining ones.
                service.init();
            }
        }
    }

    /**
     * Initialize all services
     */
    public void init( ServletConfig config ) throws ServletException {
        if (!initialized) {
            loadServices();
        }
        for (List<MiscHttpServlet> services : servicesByModule.values()) {
            for (MiscHttpServlet service : services) {
                service.init(config);
            }
        }
    }
}
