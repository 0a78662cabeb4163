// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.plugin;

/**
 * Stand-in for the host's plug-in interface (the reporting server is not rebuilt here). The host
 * calls registerExtension on every plug-in first, then init.
 */
public interface ServerPlugin {

    void registerExtension( ServerPluginManager spm );

    void init( ServerPluginManager spm );

    void reset();

    void restart();
}
