package com.inet.gwt.common.server;

import com.inet.plugin.ServerPluginManager;
import com.inet.report.BaseUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

/**
 * The module loader holds references to all modules and is able to register services for these modules.
 */
public class ModuleLoader {

    /**
     * Null until loadModules first runs. After that it holds only modules whose init succeeded,
     * keyed by getContext.
     */
    private HashMap<String, IModule> modulesByContext;

    /**
     * Keyed first by module (null for global services), then by the handler class that loads the
     * services.
     */
    private HashMap<IModule, HashMap<Class<?>, ArrayList<HttpServlet>>> servicesByModule = new HashMap<>();

    /**
     * Register a new service servlet to the given module. The module can be <null> for global services. The class is the
     * type of server that should load services. For every time of server this method is just call for the module on
     * server startup.
     * 
     * @param module the module that holds this service, <null> for a global service.
     * @param classType the class type of the server (e.g. the loader)
     * @param service the service itself
     */
    public void registerService( IModule module, Class<?> classType, HttpServlet service ) {
        HashMap<Class<?>, ArrayList<HttpServlet>> map = servicesByModule.get(module);
        if (map == null) {
            map = new HashMap<>();
            servicesByModule.put(module, map);
        }
        ArrayList<HttpServlet> list = map.get(classType);
        if (list == null) {
            list = new ArrayList<>();
            map.put(classType, list);
        }
        list.add(service);
    }

    /**
     * Return the services for a {@link IModule} and a server type.
     * 
     * @param module the module that has these services, <null> for a global service.
     * @param classType the class of the server
     * @return a list or <null>
     */
    public ArrayList<HttpServlet> getServices( IModule module, Class<?> classType ) {
        HashMap<Class<?>, ArrayList<HttpServlet>> map = servicesByModule.get(module);
        if (map != null) {
            return map.get(classType);
        }
        return null;
    }

    private synchronized void loadModules() {
        // Runs once. The map is assigned before plugins are queried, so a failure, or a call made
        // from inside a module's init, sees a partial map instead of loading again.
        if (modulesByContext != null) {
            return;
        }
        modulesByContext = new HashMap<String, IModule>(7);

        try {
            List<IModule> moduleInstances = ServerPluginManager.getInstance().get(IModule.class);
            for ( IModule remoteModule : moduleInstances ) {
                // Modules sharing a context overwrite each other; the last one added wins.
                modulesByContext.put(remoteModule.getContext(), remoteModule);
            }

            // order the modules by there priority
            Set<Entry<String, IModule>> orderedModules = new TreeSet<>(new Comparator<Entry<String, IModule>>() {

                // Sorts by ascending priority, then by case-insensitive name, with nulls last.
                // Entries that compare equal count as duplicates in the TreeSet, so only the first
                // of them gets init called, while both stay in the map.
                @Override
                public int compare( Entry<String, IModule> o1, Entry<String, IModule> o2 ) {
                    if (o1 == null) {
                        if (o2 == null) {
                            return 0;
                        }
                        return 1;
                    }
                    if (o2 == null) {
                        return -1;
                    }

                    IModule module1 = o1.getValue();
                    IModule module2 = o2.getValue();
                    // E.g. priorities 10 and 20 give -10, so the module with 10 is initialized
                    // first.
                    int c = module1.getPriority() - module2.getPriority();
                    if (c == 0) {
                        c = module1.getName().compareToIgnoreCase(module2.getName());
                    }
                    return c;
                }
            });
            orderedModules.addAll(modulesByContext.entrySet());
            Iterator<Entry<String, IModule>> iterator = orderedModules.iterator();
            while (iterator.hasNext()) {
                Entry<String, IModule> entry = iterator.next();
                IModule module = entry.getValue();
                try {
                    module.init(this);
                } catch (Throwable t) {
                    if (BaseUtils.isError()) {
                        BaseUtils.error("Error in initializing remote module '" + module.getName() + "'");
                        BaseUtils.error(t);
                    }
                    // A module whose init throws is dropped from both the set and the map, so
                    // findModule and getModules never return it.
                    iterator.remove();
                    modulesByContext.remove(entry.getKey());
                }
            }
        } catch (Exception e) {
            // Any other failure leaves the modules already added in the map, uninitialized.
            BaseUtils.error(e);
        }
    }

    /**
     * Public way to access the modules.
     * 
     * @return map of known modules
     */
    public HashMap<String, IModule> getModules() {
        loadModules();
        return (modulesByContext);
    }

    /**
     * Returns the module that acts for a http request.
     * 
     * @param request the http request
     * @return the module or <code>null</code>
     */
    public IModule findModule( HttpServletRequest request ) {
        loadModules();
        if (modulesByContext == null) {
            return null;
        }
        String pathInfo = request.getPathInfo();
        if (pathInfo != null) {
            // E.g. "/reports/rpc" splits into "", "reports", "rpc" and is looked up as "/reports".
            // "/" splits into nothing and "" into one part, so both return null.
            String[] split = pathInfo.split("/");
            if (split.length < 2) {
                return null;
            }
            return modulesByContext.get("/" + split[1]);
        }
        return (null);
    }

    /**
     * Tells if a module under the passed context exists.
     * 
     * @param moduleContext the context of a remote module
     * @return true, if a remote module exists at this context
     */
    public boolean moduleExists( String moduleContext ) {
        loadModules();
        if (modulesByContext == null) {
            return false;
        }

        if (moduleContext != null) {
            return modulesByContext.get(moduleContext) != null;
        }

        return false;
    }

}
