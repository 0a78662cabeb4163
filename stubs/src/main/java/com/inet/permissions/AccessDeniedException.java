// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.permissions;

/**
 * Stand-in for the host's exception (the reporting server is not rebuilt here): thrown when a
 * folder may not be read.
 */
public class AccessDeniedException extends RuntimeException {

    public AccessDeniedException( String message ) {
        super( message );
    }
}
