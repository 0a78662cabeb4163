// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.permissions;

/**
 * Stand-in for the host's permission type (the reporting server is not rebuilt here).
 */
public class Permission {
}
