package com.inet.gwt.common.shared;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.inet.gwt.common.shared.model.EnvironmentalData;
import com.inet.gwt.common.shared.model.filechooser.BasicDirectoryInfo;
import com.inet.gwt.common.shared.model.filechooser.DirectoryItem;
import com.inet.gwt.common.shared.model.filechooser.FileSystemDirectoryItem;
import com.inet.gwt.common.shared.model.filechooser.RepoDirectoryItem;

import java.util.List;

/**
 * This is the common service interface that offers methods to access all kinds of file systems.
 *
 */
@RemoteServiceRelativePath( "commonService" )
public interface CommonService extends RemoteService {

    /**
     * Returns the file system infos of the given start directory.
     *
     * @param startDirectory the name of the directory from where to start. Can be an empty string
     * @param allowSystemWideRoots if true, search in the active directory upwards instead of returning the base roots
     *            from {@link #getServerFileSystemRoots(boolean)}
     * @return the {@link FileSystemDirectoryInfo} or null if the start directory cannot exist
     */
    public BasicDirectoryInfo getServerFileSystemInfo( String startDirectory, boolean allowSystemWideRoots );

    /**
     * Returns the file system roots
     *
     * @param allowSystemWideRoots if true, return all new roots directories for all file system roots. If false only a
     *            single start directory will be returned.
     * @return the list of roots
     */
    public List<DirectoryItem> getServerFileSystemRoots( boolean allowSystemWideRoots );

    /**
     * Returns the file system resources (directories) for the given directory.
     *
     * @param directoryString the name of the directory from where to start.
     * @param filter the filter to use or null for no filter
     * @param allowSystemWideRoots if true, allow to return all directories when the path is an empty path
     * @return the directories for the given path or null if the directory doesn't exists
     */
    public List<FileSystemDirectoryItem> getFileSystemSubdirs( String directoryString, String filter, boolean allowSystemWideRoots );

    /**
     * Returns the file system resources (files) for the given directory.
     *
     * @param directoryString the name of the directory from where to start.
     * @param filter the filter to use or null for no filter
     * @param allowSystemWideRoots if true, allow to return all directories when the path is an empty path
     * @return the directories for the given path or null if the directory doesn't exists
     */
    public List<FileSystemDirectoryItem> getFileSystemFiles( String directoryString, String filter, boolean allowSystemWideRoots );

    /**
     * Returns the repository folder infos of the given start directory.
     *
     * @param startDirectory the name of the directory from where to start. Can be an empty string
     * @param repositoryName the name of the repository to search in
     * @return the {@link RepoDirectoryInfo}
     * @throws ModuleException if the repository is not found or can't be used
     */
    public BasicDirectoryInfo getServerRepositoryInfo( String startDirectory, String repositoryName ) throws ModuleException;

    /**
     * Returns the file system repo roots
     *
     * @param repositoryName the name of the repository to search in
     * @return the list of roots
     * @throws ModuleException if the repository is not found or can't be used
     */
    public List<DirectoryItem> getServerRepositoryRoots( String repositoryName ) throws ModuleException;

    /**
     * Returns the folder infos of the given directory.
     *
     * @param directoryString the name of the directory from where to start.
     * @param filter the filter to use or null for no filter
     * @param repositoryName the name of the repository to search in
     * @return the directories for the given path or an empty list if the directory doesn't exists
     * @throws ModuleException if the repository is not found or can't be used
     */
    public List<RepoDirectoryItem> getRepoSubdirs( String directoryString, String filter, String repositoryName ) throws ModuleException;

    /**
     * Returns the files of the given directory.
     *
     * @param directoryString the name of the directory from where to start.
     * @param filter the filter to use or null for no filter
     * @param repositoryName the name of the repository to search in
     * @return the files of the given path or an empty list if the directory doesn't exists
     * @throws ModuleException if the repository is not found or can't be used
     */
    public List<RepoDirectoryItem> getRepoFiles( String directoryString, String filter, String repositoryName ) throws ModuleException;

    /**
     * Gets all information of an user to be usable from a client
     *
     * @return the data of the current user
     */
    public EnvironmentalData getCurrentUserData();

}
