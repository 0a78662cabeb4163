// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.report.util;

/**
 * Stand-in for the host's Base64 helper (the reporting server is not rebuilt here): it hands on to
 * java.util.Base64.
 */
public class Base64 {

    public static String encodeBytes( byte[] bytes ) {
        return java.util.Base64.getEncoder().encodeToString( bytes );
    }
}
