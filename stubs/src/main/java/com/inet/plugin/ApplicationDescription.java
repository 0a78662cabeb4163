// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.plugin;

/**
 * Stand-in for the host's application description (the reporting server is not rebuilt here):
 * the host registers it with the plug-in manager before the plug-ins start.
 */
public class ApplicationDescription {

    private final String version;

    /**
     * @param version the version of the application
     */
    public ApplicationDescription( String version ) {
        this.version = version;
    }

    /**
     * @return the version of the application
     */
    public String getVersion() {
        return version;
    }
}
