// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.report.repository;

/**
 * Stand-in for the host's virtual home folders (the reporting server is not rebuilt here): they
 * need the host's sign-in, so they are never active.
 */
public class VirtualHomeInfo {

    public boolean isActive() {
        return false;
    }
}
