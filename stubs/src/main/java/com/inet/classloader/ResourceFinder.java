// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.classloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's resource finder (the reporting server is not rebuilt here): it keeps
 * the class loader that plug-ins register for a package.
 */
public class ResourceFinder {

    private final Map<String, ClassLoader> loadersByPackage = new ConcurrentHashMap<>();

    /**
     * Makes the resources of a package resolvable through the given class loader.
     *
     * @param packageName the package, e.g. "com.inet.gwt.template"
     * @param loader the class loader that holds its resources
     */
    public void addClassLoader( String packageName, ClassLoader loader ) {
        loadersByPackage.put( packageName, loader );
    }

    /**
     * @param packageName the package
     * @return the class loader registered for the package, or null
     */
    public ClassLoader getClassLoader( String packageName ) {
        return loadersByPackage.get( packageName );
    }
}
