// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.report.repository;

import com.inet.permissions.AccessDeniedException;
import com.inet.report.repository.permission.FolderPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the host's repository folder (the reporting server is not rebuilt here): a folder
 * on disk below the repository's root. Hidden entries are not listed.
 */
public class CCFolder {

    public static final Comparator<CCFolder> COMPARATOR = Comparator.comparing( CCFolder::getRelativePath );

    private final File root;

    private final String relativePath;

    /**
     * @param root the folder of the repository
     * @param relativePath "/" or the path below the root, starting and ending with "/"
     * @throws AccessDeniedException if the folder cannot be read
     */
    public CCFolder( File root, String relativePath ) {
        this.root = root;
        this.relativePath = relativePath;
        if( !getFile().canRead() ) {
            throw new AccessDeniedException( relativePath );
        }
    }

    private File getFile() {
        return new File( root, relativePath.substring( 1 ) );
    }

    public String getRelativePath() {
        return relativePath;
    }

    public String getName() {
        return getFile().getName();
    }

    /**
     * @return the parent folder, or null for the root
     */
    public CCFolder getParent() {
        if( relativePath.equals( "/" ) ) {
            return null;
        }
        return new CCFolder( root, relativePath.substring( 0, relativePath.lastIndexOf( '/', relativePath.length() - 2 ) + 1 ) );
    }

    public List<CCFolder> getFolders() {
        List<CCFolder> folders = new ArrayList<>();
        for( File file : listFiles() ) {
            if( file.isDirectory() ) {
                folders.add( new CCFolder( root, relativePath + file.getName() + '/' ) );
            }
        }
        return folders;
    }

    public List<CCResource> getResources() {
        List<CCResource> resources = new ArrayList<>();
        for( File file : listFiles() ) {
            if( file.isFile() ) {
                resources.add( new CCResource( this, file.getName() ) );
            }
        }
        return resources;
    }

    private List<File> listFiles() {
        File[] files = getFile().listFiles( file -> !file.isHidden() );
        if( files == null ) {
            throw new AccessDeniedException( relativePath );
        }
        return List.of( files );
    }

    /**
     * @return the permissions, kept in the file ".inet.permissions" of the folder
     */
    public FolderPermissions getFolderPermissions() {
        return new FolderPermissions( new File( getFile(), ".inet.permissions" ) );
    }
}
