/*
 * Serves a file chooser that browses a report repository on the server and turns its folders and
 * resources into RepoDirectoryItem objects for the client. Each query that takes a repository URL
 * first calls resolveRepository, which also stores the repository in the REPOSITORY thread-local.
 * The listing methods then walk CCFolder children or parents, using createFolderItem and
 * createResourceItem to build items and applyPermissions to flag folders that carry permission
 * entries. getReportLocation returns a CCFolder as a plain Object, which isFolder,
 * getPermissionUrlObject and savePermissions then take back to read or store its permissions.
 */
package com.inet.gwt.common.server.util;

import com.inet.gwt.common.server.PathFilter;
import com.inet.gwt.common.server.i18n.Msg;
import com.inet.gwt.common.shared.ModuleException;
import com.inet.gwt.common.shared.model.filechooser.BasicDirectoryInfo;
import com.inet.gwt.common.shared.model.filechooser.DirectoryItem;
import com.inet.gwt.common.shared.model.filechooser.RepoDirectoryInfo;
import com.inet.gwt.common.shared.model.filechooser.RepoDirectoryItem;
import com.inet.http.servlet.ClientLocale;
import com.inet.permissions.AccessDeniedException;
import com.inet.permissions.url.PermissionUrlObject;
import com.inet.report.BaseUtils;
import com.inet.report.config.structure.MsgAdmin;
import com.inet.report.repository.CCFolder;
import com.inet.report.repository.CCResource;
import com.inet.report.repository.Repository;
import com.inet.report.repository.RepositoryManager;
import com.inet.report.repository.VirtualHomeInfo;
import com.inet.report.repository.abstracts.AbstractRepository;
import com.inet.report.repository.permission.FolderPermissions;
import com.inet.report.repository.virtual.VirtualFolder;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;

import javax.annotation.Nonnull;

/**
 * This is the server side implementation of the repository service.
 *
 *
 */
public class RepositoryService {

    /**
     * The repository that is used by the filechooser functions.
     */
    public static final ThreadLocal<Repository> REPOSITORY = new ThreadLocal<Repository>();

    /**
     * A null URL selects the active repository; any other value is parsed as a URI and handed to
     * addRepository. A malformed URI and a null result both end in a ModuleException with the
     * localized "noRepo" message, so callers never get a null repository.
     */
    @Nonnull
    private static Repository resolveRepository( String rep ) throws ModuleException {
        Repository repository;
        if( rep == null ) {
            repository = RepositoryManager.getInstance().getActiveRepository();
        } else {
            try {
                repository = RepositoryManager.getInstance().addRepository( new URI( rep ) );
            } catch( URISyntaxException e ) {
                throw new ModuleException( Msg.getMsg( "noRepo" ) );
            }
        }
        // The thread-local is set before the null check, so after a failed lookup it holds null
        // for this thread.
        REPOSITORY.set( repository );
        if( repository == null ) {
            BaseUtils.error( "Cannot locate repo at location: " + rep );
            throw new ModuleException( Msg.getMsg( "noRepo" ) );
        }
        return repository;
    }

    /**
     * Returns the repository folder infos of the given start directory.
     */
    public static BasicDirectoryInfo getServerRepositoryInfo( String startDirectory, String repoUrl )
            throws ModuleException {
        Repository repository = resolveRepository( repoUrl );
        // A null start directory is treated like the empty path.
        if( startDirectory == null ) {
            startDirectory = "";
        }
        // Build the directory chain from the start folder up to the root
        RepoDirectoryItem item = null;
        try {
            // When the path is not a folder but has separators, its last segment is dropped and
            // the parent is tried instead. For example "reports/sales/q1.rpt" splits into three
            // parts, and the retry uses "reports" + separator + "sales" + separator, the folder
            // holding that file.
            CCFolder folder = repository.getFolder( startDirectory );
            Matcher matcher = AbstractRepository.SEPARATOR_PATTERN.matcher( startDirectory );
            if( folder == null && matcher.find() ) {
                String[] split = AbstractRepository.SEPARATOR_PATTERN.split( startDirectory );
                StringBuilder stringBuilder = new StringBuilder();
                for( int i = 0; i < split.length - 1; i++ ) {
                    stringBuilder.append( split[i] ).append( File.separator );
                }
                folder = repository.getFolder( stringBuilder.toString() );
            }
            // The loop climbs from the start folder to the root, making each new directory the
            // parent of the one before it. It ends with item pointing at the root, which holds a
            // single chain down to the start folder.
            while( folder != null ) {
                RepoDirectoryItem directory = new RepoDirectoryItem( folder.getRelativePath(), folder.getName(), true, repoUrl );
                applyPermissions( folder, directory );
                if( item != null ) {
                    item.setParent( directory );
                    directory.getSubDirs().add( item );
                }
                item = directory;
                folder = folder.getParent();
            }
            // If the start path names a resource, its name is passed on as the chosen file; a
            // folder path leaves it null.
            CCResource currentResource = repository.getResource( startDirectory );
            String chosenFile = currentResource != null ? currentResource.getName() : null;
            return new RepoDirectoryInfo( chosenFile, File.separator, item, repoUrl );
        } catch( AccessDeniedException e ) {
            // On denied access the result keeps whatever chain was built so far, which may be null
            // or may stop below the root, and it has no chosen file.
            return new RepoDirectoryInfo( null, File.separator, item, repoUrl );
        }
    }

    /**
     * Returns the root folder of the repository.
     */
    public static List<DirectoryItem> getServerRepositoryRoots( String repoUrl ) throws ModuleException {
        // Only one root is ever added.
        List<DirectoryItem> rootDirs = new ArrayList<DirectoryItem>( 2 );
        Repository repository = resolveRepository( repoUrl );
        CCFolder rootFolder = repository.getRoot();
        RepoDirectoryItem rootDirectory =
            new RepoDirectoryItem( rootFolder.getRelativePath(), rootFolder.getName(), true, repoUrl );
        applyPermissions( rootFolder, rootDirectory );
        rootDirs.add( rootDirectory );
        return rootDirs;
    }

    /**
     * Returns the sub folders of the given folder.
     */
    public static List<RepoDirectoryItem> getRepoSubdirs( String folder, String filter, String repoUrl )
            throws ModuleException {
        List<RepoDirectoryItem> retval = new ArrayList<RepoDirectoryItem>();
        // Get repository
        Repository repository = resolveRepository( repoUrl );
        REPOSITORY.set( repository );
        // Search the folder list to match the requested folder in the current dir
        CCFolder currentFolder = repository.getFolder( folder );
        // An unknown folder yields an empty list rather than null.
        if( currentFolder == null ) {
            return retval;
        }
        // Sort folders

        List<CCFolder> folders = currentFolder.getFolders();
        // Subfolders here use CCFolder.COMPARATOR, while getRepoFiles sorts by name, ignoring
        // case.
        Collections.sort( folders, CCFolder.COMPARATOR );
        // Fill the item list and return it
        PathFilter currentFilter = PathFilter.create( filter );
        for( CCFolder ccFolder : folders ) {
            // The filter is tested against the relative path, not the display name.
            if( !currentFilter.accept( ccFolder.getRelativePath() ) ) {
                continue;
            }
            RepoDirectoryItem dirItem = createFolderItem( ccFolder, repoUrl );
            // createFolderItem returns null for a users folder that is not shown, so it is
            // skipped.
            if( dirItem != null ) {
                retval.add( dirItem );
            }
        }
        return retval;
    }

    /**
     * Returns the sub folders and files of the given folder.
     */
    public static List<RepoDirectoryItem> getRepoFiles( String folder, String filter, String repoUrl )
            throws ModuleException {
        List<RepoDirectoryItem> retval = new ArrayList<RepoDirectoryItem>();
        // Get repository
        Repository repository = resolveRepository( repoUrl );
        REPOSITORY.set( repository );
        // Search the folder list to match the requested folder in the current dir
        CCFolder currentFolder = repository.getFolder( folder );
        if( currentFolder == null ) {
            return retval;
        }
        // Sort files by name
        List<CCFolder> folders = currentFolder.getFolders();
        PathFilter currentFilter = PathFilter.create( filter );
        // Both lists are sorted by name, ignoring case. All folders come before all resources in
        // the result.
        Collections.sort( folders, new Comparator<CCFolder>() {
            @Override
            public int compare( CCFolder o1, CCFolder o2 ) {
                return o1.getName().compareToIgnoreCase( o2.getName() );
            }
        } );
        List<CCResource> resources = currentFolder.getResources();
        Collections.sort( resources, new Comparator<CCResource>() {
            @Override
            public int compare( CCResource o1, CCResource o2 ) {
                return o1.getName().compareToIgnoreCase( o2.getName() );
            }
        } );
        // Fill the item list and return it
        for( CCFolder ccFolder : folders ) {
            if( !currentFilter.accept( ccFolder.getRelativePath() ) ) {
                continue;
            }
            RepoDirectoryItem dirItem = createFolderItem( ccFolder, repoUrl );
            if( dirItem != null ) {
                // For virtual folders this is the only place the flag gets set. For other folders
                // it repeats the call in createFolderItem, which has no further effect because the
                // flag is only ever set to true.
                applyPermissions( ccFolder, dirItem );
                retval.add( dirItem );
            }
        }

        // Resources are filtered by relative path like folders, but their items never carry the
        // permissions flag.
        for( CCResource ccResource : resources ) {
            if( !currentFilter.accept( ccResource.getRelativePath() ) ) {
                continue;
            }
            retval.add( createResourceItem( ccResource, repoUrl ) );
        }
        return retval;
    }

    /**
     * Check if permissions exists and add it to the item.
     *
     * @param ccFolder the {@link CCFolder}
     * @param dirItem the repository item
     */
    private static void applyPermissions( CCFolder ccFolder, RepoDirectoryItem dirItem ) {
        // The flag is set only when a permission object exists and has at least one entry; it is
        // never cleared here.
        FolderPermissions folderPermissions = ccFolder.getFolderPermissions();
        if( folderPermissions != null ) {
            PermissionUrlObject urlObject = folderPermissions.getPermissionUrlObject();
            if( urlObject != null && urlObject.getPermissions().getEntriesCount() > 0 ) {
                dirItem.setHasPermissionsFile( true );
            }
        }
    }

    /**
     * Three kinds of folder are handled. A virtual folder directly below the root becomes the
     * DIR_HOME item, and other virtual folders keep both the wrapped folder's real path and their
     * own virtual path. A folder whose relative path is exactly "/users/" is shown only as the
     * DIR_ALLUSERS item, and only when it sits directly below the root, has folder permissions and
     * virtual homes are active; otherwise the method returns null. Every other folder becomes a
     * plain directory item with its permissions flag applied.
     */
    private static RepoDirectoryItem createFolderItem( CCFolder ccFolder, String repoUrl ) {
        if( ccFolder instanceof VirtualFolder ) {
            // Check for user root folder
            if( ccFolder.getParent() != null && ccFolder.getParent().getParent() == null ) {
                return new RepoDirectoryItem(
                    ( (VirtualFolder)ccFolder ).getWrappedFolder().getRelativePath(),
                    ccFolder.getRelativePath(),
                    RepoDirectoryItem.DIR_HOME, repoUrl );
            }
            return new RepoDirectoryItem(
                ( (VirtualFolder)ccFolder ).getWrappedFolder().getRelativePath(),
                ccFolder.getRelativePath(),
                ccFolder.getName(),
                true,
                repoUrl );
        } else if( ccFolder.getRelativePath().equals( "/users/" ) ) {
            if( ccFolder.getParent() != null && ccFolder.getParent().getParent() == null ) {
                if( ( ccFolder.getFolderPermissions() != null ) && ( new VirtualHomeInfo().isActive() ) ) {
                    RepoDirectoryItem userfolder =
                        new RepoDirectoryItem( ccFolder.getRelativePath(), null, RepoDirectoryItem.DIR_ALLUSERS, repoUrl );
                    applyPermissions( ccFolder, userfolder );
                    return userfolder;
                }
            }
            return null;
        } else {
            RepoDirectoryItem dirItem = new RepoDirectoryItem( ccFolder.getRelativePath(), ccFolder.getName(), true, repoUrl );
            applyPermissions( ccFolder, dirItem );
            return dirItem;
        }
    }

    private static RepoDirectoryItem createResourceItem( final CCResource ccResource, String repoUrl ) {
        String relativePath;
        // For a resource inside a virtual folder, the path is built from the wrapped folder's real
        // path plus the resource name, so the item points at the stored location. For example, a
        // wrapped path "/users/x/" and the name "a.rpt" give "/users/x/a.rpt".
        if( ccResource.getParent() instanceof VirtualFolder ) {
            relativePath = ( (VirtualFolder)ccResource.getParent() ).getWrappedFolder().getRelativePath() + ccResource
                .getName();
        } else {
            relativePath = ccResource.getRelativePath();
        }
        return new RepoDirectoryItem( relativePath, ccResource.getName(), false, repoUrl );
    }

    /**
     * Returns the repository folder for the path of the given URL.
     */
    @Nonnull
    public static Object getReportLocation( URL url, String repoUrl ) throws ModuleException {
        // Only the path part of the URL is used as the folder path. A missing folder raises a
        // ModuleException whose message is localized for the locale of the calling thread.
        CCFolder folder = resolveRepository( repoUrl ).getFolder( url.getPath() );
        if( folder == null ) {
            throw new ModuleException( MsgAdmin.getInstance()
                .getMsg( "config.reportlocations.notFound", ClientLocale.getThreadLocale(), new Object[0] ) );
        }
        return folder;
    }

    /**
     * Checks whether the given location is a repository folder.
     */
    public static boolean isFolder( Object pathUrlObject ) {
        // True for the objects returned by getReportLocation.
        return pathUrlObject instanceof CCFolder;
    }

    /**
     * Returns the permissions of the given repository folder.
     */
    public static PermissionUrlObject getPermissionUrlObject( Object pathUrlObject ) {
        // The caller must pass a CCFolder that has folder permissions. Any other object causes a
        // ClassCastException, and missing permissions cause a NullPointerException.
        return ( (CCFolder)pathUrlObject ).getFolderPermissions().getPermissionUrlObject();
    }

    /**
     * Saves the permissions of the given repository folder.
     */
    public static void savePermissions( Object pathUrlObject, PermissionUrlObject permissions ) {
        ( (CCFolder)pathUrlObject ).getFolderPermissions().savePermissions( permissions );
    }
}
