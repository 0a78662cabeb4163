// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.lib.core;

/**
 * Stand-in for the host's operating system check (the reporting server is not rebuilt here).
 */
public class OS {

    private static final String NAME = System.getProperty( "os.name", "" ).toLowerCase();

    public static boolean isWindows() {
        return NAME.startsWith( "windows" );
    }

    public static boolean isMac() {
        return NAME.startsWith( "mac" );
    }

    public static boolean isUnix() {
        return !isWindows() && !isMac();
    }
}
