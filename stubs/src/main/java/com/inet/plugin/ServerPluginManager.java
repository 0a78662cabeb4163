// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host's plug-in manager (the reporting server is not rebuilt here): it keeps
 * the extensions that are registered and the ids of the plug-ins that are loaded.
 */
public class ServerPluginManager {

    private static final ServerPluginManager INSTANCE = new ServerPluginManager();

    private final Map<Class<?>, List<Object>> extensions = new HashMap<>();

    private final Set<String> loadedPlugins = new HashSet<>();

    /**
     * @return the one plug-in manager
     */
    public static ServerPluginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers an extension.
     *
     * @param type the extension type
     * @param extension the extension
     */
    public synchronized <T> void register( Class<T> type, T extension ) {
        extensions.computeIfAbsent( type, key -> new ArrayList<>() ).add( extension );
    }

    /**
     * @param type the extension type
     * @return all extensions of the type in the order of registration, never null
     */
    @SuppressWarnings( "unchecked" )
    public synchronized <T> List<T> get( Class<T> type ) {
        return new ArrayList<>( (List<T>)extensions.getOrDefault( type, new ArrayList<>() ) );
    }

    /**
     * @param type the extension type
     * @return the first extension of the type, or null
     */
    public <T> T getSingleInstance( Class<T> type ) {
        List<T> list = get( type );
        return list.isEmpty() ? null : list.get( 0 );
    }

    /**
     * Marks a plug-in as loaded; the host does this once the plug-in is up.
     *
     * @param pluginId the id of the plug-in
     */
    public synchronized void setPluginLoaded( String pluginId ) {
        loadedPlugins.add( pluginId );
    }

    /**
     * @param pluginId the id of the plug-in
     * @return true if the plug-in is loaded
     */
    public synchronized boolean isPluginLoaded( String pluginId ) {
        return loadedPlugins.contains( pluginId );
    }
}
