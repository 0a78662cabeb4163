// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.report;

/**
 * Stand-in for the host's logging helper (the reporting server is not rebuilt here): errors go to
 * the standard error stream, debug output only with the system property "debug".
 */
public class BaseUtils {

    public static boolean isError() {
        return true;
    }

    public static boolean isDebug() {
        return Boolean.getBoolean( "debug" );
    }

    public static void error( Object message ) {
        print( message );
    }

    public static void debug( Object message ) {
        if( isDebug() ) {
            print( message );
        }
    }

    private static void print( Object message ) {
        if( message instanceof Throwable ) {
            ( (Throwable)message ).printStackTrace();
        } else {
            System.err.println( message );
        }
    }
}
