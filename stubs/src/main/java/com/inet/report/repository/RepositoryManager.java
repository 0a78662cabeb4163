// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.report.repository;

import com.inet.report.repository.abstracts.AbstractRepository;

import java.io.File;
import java.net.URI;

/**
 * Stand-in for the host's repository manager (the reporting server is not rebuilt here): a
 * repository is a folder on disk, opened from its "file:" URI. The active repository is the
 * folder that the system property "repository.folder" names.
 */
public class RepositoryManager {

    private static final RepositoryManager INSTANCE = new RepositoryManager();

    public static RepositoryManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the active repository, or null if none is set or its folder is missing
     */
    public Repository getActiveRepository() {
        String folder = System.getProperty( "repository.folder" );
        return folder == null ? null : addRepository( new File( folder ).toURI() );
    }

    /**
     * @param uri the "file:" URI of the folder of the repository
     * @return the repository, or null if the URI names no folder
     */
    public Repository addRepository( URI uri ) {
        if( !"file".equals( uri.getScheme() ) ) {
            return null;
        }
        try {
            File root = new File( uri );
            return root.isDirectory() ? new AbstractRepository( root ) {} : null;
        } catch( IllegalArgumentException e ) {
            return null;
        }
    }
}
