// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.report.repository.permission;

import com.inet.permissions.url.PermissionUrlObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * Stand-in for the host's folder permissions (the reporting server is not rebuilt here): the
 * entries are kept one a line in a file.
 */
public class FolderPermissions {

    private final File file;

    public FolderPermissions( File file ) {
        this.file = file;
    }

    /**
     * @return the permissions, or null if none are saved
     */
    public PermissionUrlObject getPermissionUrlObject() {
        try {
            return file.exists() ? new PermissionUrlObject( Files.readAllLines( file.toPath() ) ) : null;
        } catch( IOException e ) {
            throw new UncheckedIOException( e );
        }
    }

    public void savePermissions( PermissionUrlObject permissions ) {
        try {
            Files.write( file.toPath(), permissions.getPermissions().getEntries() );
        } catch( IOException e ) {
            throw new UncheckedIOException( e );
        }
    }
}
