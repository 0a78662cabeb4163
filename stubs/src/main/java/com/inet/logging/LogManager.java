// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.logging;

/**
 * Stand-in for the host's log manager (the reporting server is not rebuilt here).
 */
public class LogManager {

    /**
     * @return the logger of the configuration
     */
    public static Logger getConfigLogger() {
        return getLogger( "Configuration" );
    }

    /**
     * @param name the name of the logger
     * @return the logger
     */
    public static Logger getLogger( String name ) {
        return new Logger( name );
    }
}
