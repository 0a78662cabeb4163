package com.inet.gwt.common.server;

import com.inet.permissions.Permission;

/**
 * A plugin module addressed by its context. ModuleLoader keys modules by getContext and matches
 * that against the first segment of the request path info. It calls init in ascending getPriority
 * order, with ties broken by name.
 */
public interface IModule {

    /**
     * Returns the module name.
     * 
     * @return the module name
     */
    String getName();

    /**
     * Returns the module icon
     * 
     * @return the icon
     */
    String getIcon();

    /**
     * Returns the context. There are the call URL.
     * 
     * @return a String with "/" as prefix
     */
    String getContext();

    /**
     * Returns a description for the module.
     * 
     * @return the description or null
     */
    String getDescription();

    /**
     * Returns the permission required to see this module.
     * 
     * @return the permission or null
     */
    Permission getPermission();

    /**
     * Returns true if the module should not be displayed in the starter.
     * 
     * @return true if internal
     */
    boolean isInternal();

    /**
     * Returns the entry filename
     * 
     * @return the entry file name
     */
    String getEntryFilename();

    /**
     * Initialize the plugin
     */
    void init(ModuleLoader moduleLoader) throws Throwable;

    /**
     * Return the typ package (Serialize Policy)
     */
    String getPackageName();

    /**
     * The priority of this module. IModules with lower priority should have their service initialized before IModules
     * which have modules with higher priority.
     * 
     * @return priority
     */
    int getPriority();
}
