// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.report.repository.abstracts;

import com.inet.report.repository.CCFolder;
import com.inet.report.repository.CCResource;
import com.inet.report.repository.Repository;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Stand-in for the host's repository base (the reporting server is not rebuilt here): a repository
 * kept as a folder on disk, folders are folders and resources are files.
 */
public abstract class AbstractRepository implements Repository {

    public static final Pattern SEPARATOR_PATTERN = Pattern.compile( "[/\\\\]" );

    private final File root;

    /**
     * @param root the folder on disk that holds the repository
     */
    protected AbstractRepository( File root ) {
        this.root = root;
    }

    @Override
    public CCFolder getRoot() {
        return new CCFolder( root, "/" );
    }

    @Override
    public CCFolder getFolder( String path ) {
        String relativePath = toRelativePath( path );
        if( relativePath == null || !new File( root, relativePath ).isDirectory() ) {
            return null;
        }
        return new CCFolder( root, relativePath.equals( "/" ) ? relativePath : relativePath + '/' );
    }

    @Override
    public CCResource getResource( String path ) {
        String relativePath = toRelativePath( path );
        if( relativePath == null || !new File( root, relativePath ).isFile() ) {
            return null;
        }
        int slash = relativePath.lastIndexOf( '/' );
        return new CCResource( getFolder( relativePath.substring( 0, slash + 1 ) ), relativePath.substring( slash + 1 ) );
    }

    /**
     * @return "/" and the segments of the path joined by "/", or null if it leaves the repository
     */
    private static String toRelativePath( String path ) {
        StringBuilder relativePath = new StringBuilder();
        for( String segment : SEPARATOR_PATTERN.split( path ) ) {
            if( segment.equals( "." ) || segment.equals( ".." ) ) {
                return null;
            }
            if( !segment.isEmpty() ) {
                relativePath.append( '/' ).append( segment );
            }
        }
        return relativePath.length() == 0 ? "/" : relativePath.toString();
    }
}
