// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.report.repository;

/**
 * Stand-in for the host's report repository (the reporting server is not rebuilt here). Folder
 * paths are relative to the repository and end with "/", the root is "/".
 */
public interface Repository {

    CCFolder getRoot();

    /**
     * @param path the relative path, separated by "/" or "\"
     * @return the folder, or null if there is none at the path
     */
    CCFolder getFolder( String path );

    /**
     * @param path the relative path, separated by "/" or "\"
     * @return the resource, or null if there is none at the path
     */
    CCResource getResource( String path );
}
