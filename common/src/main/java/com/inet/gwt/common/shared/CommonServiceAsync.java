/*
 * Declares the asynchronous calls that the client makes for the file choosers and the user data.
 * Each method has the same arguments as its blocking counterpart, plus a trailing callback that
 * receives the result or the failure. File system calls carry a flag that allows system-wide
 * roots, and repository calls carry the name of the repository. A filter argument is the name of a
 * filter, or null.
 */
package com.inet.gwt.common.shared;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.inet.gwt.common.shared.model.EnvironmentalData;
import com.inet.gwt.common.shared.model.filechooser.BasicDirectoryInfo;
import com.inet.gwt.common.shared.model.filechooser.DirectoryItem;
import com.inet.gwt.common.shared.model.filechooser.FileSystemDirectoryItem;
import com.inet.gwt.common.shared.model.filechooser.RepoDirectoryItem;

import java.util.List;

/**
 * The asynchronous counterpart of {@link CommonService}.
 */
public interface CommonServiceAsync {

    /**
     * The callback receives the start folder's chain from the root, which a tree can open without
     * further requests.
     */
    void getServerFileSystemInfo( String startDirectory, boolean allowSystemWideRoots, AsyncCallback<BasicDirectoryInfo> callback );

    void getServerFileSystemRoots( boolean allowSystemWideRoots, AsyncCallback<List<DirectoryItem>> callback );

    /**
     * Only sub folders are returned; the filter name selects which of them are listed.
     */
    void getFileSystemSubdirs( String directoryString, String filter, boolean allowSystemWideRoots, AsyncCallback<List<FileSystemDirectoryItem>> callback );

    /**
     * The result lists folders as well as files, in the same item type as the sub folder call.
     */
    void getFileSystemFiles( String directoryString, String filter, boolean allowSystemWideRoots, AsyncCallback<List<FileSystemDirectoryItem>> callback );

    void getServerRepositoryInfo( String startDirectory, String repositoryName, AsyncCallback<BasicDirectoryInfo> callback );

    void getServerRepositoryRoots( String repositoryName, AsyncCallback<List<DirectoryItem>> callback );

    /**
     * Same shape as the file system variant, but the repository name takes the place of the roots
     * flag.
     */
    void getRepoSubdirs( String directoryString, String filter, String repositoryName, AsyncCallback<List<RepoDirectoryItem>> callback );

    void getRepoFiles( String directoryString, String filter, String repositoryName, AsyncCallback<List<RepoDirectoryItem>> callback );

    void getCurrentUserData( AsyncCallback<EnvironmentalData> callback );
}
