// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.report.repository.virtual;

import com.inet.report.repository.CCFolder;

import java.io.File;

/**
 * Stand-in for the host's virtual folder (the reporting server is not rebuilt here): a folder
 * shown in place of another one.
 */
public class VirtualFolder extends CCFolder {

    private final CCFolder wrappedFolder;

    public VirtualFolder( File root, String relativePath, CCFolder wrappedFolder ) {
        super( root, relativePath );
        this.wrappedFolder = wrappedFolder;
    }

    public CCFolder getWrappedFolder() {
        return wrappedFolder;
    }
}
