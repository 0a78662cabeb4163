// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.logging;

/**
 * Stand-in for the host's logger (the reporting server is not rebuilt here): it writes to the
 * standard error stream.
 */
public class Logger {

    private final String name;

    Logger( String name ) {
        this.name = name;
    }

    public void error( Object message ) {
        log( "ERROR", message );
    }

    public void warn( Object message ) {
        log( "WARN", message );
    }

    private void log( String level, Object message ) {
        System.err.println( "[" + name + "] " + level + ": " + message );
        if( message instanceof Throwable ) {
            ( (Throwable)message ).printStackTrace();
        }
    }
}
