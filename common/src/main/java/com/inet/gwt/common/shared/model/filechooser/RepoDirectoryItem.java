package com.inet.gwt.common.shared.model.filechooser;

import com.google.gwt.user.client.ui.Image;
import com.inet.gwt.common.client.CommonServices;
import com.inet.gwt.common.client.ErrorHandlingCallback;
import com.inet.gwt.common.client.i18n.CommonMessages;
import com.inet.gwt.common.client.images.Images;
import com.inet.gwt.common.client.view.ToastNotifier;
import com.inet.gwt.common.client.widgets.filechooser.DirectoryTreeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository item
 */
public class RepoDirectoryItem implements DirectoryItem
{
    /**
     * path is the server path. When virtualPath is not null, it takes the place of path in every
     * subdir and file request.
     */
    private String path, virtualPath, displayName;
    private boolean directory;
    private boolean hasSubDirsLoaded;
    /**
     * Stays DIR_NORMAL except for items built with the special-directory constructor.
     */
    private byte directoryType = DIR_NORMAL;
    private List<DirectoryItem> subdirs = new ArrayList<DirectoryItem>(0);
    /**
     * Transient, so GWT RPC does not serialize it. It stays null until fetchFilenames succeeds.
     */
    private transient List<DirectoryItem> filenames;
    private RepoDirectoryItem parent;
    private String repository;
    private boolean hasPermissionsFile;

    private static final byte DIR_NORMAL = 1;
    public static final byte DIR_HOME = 2;
    public static final byte DIR_ALLUSERS = 3;

    private RepoDirectoryItem()
    {
        //GWT serialization
    }

    /**
     * Default constructor
     *
     * @param path - internal unique key to get more information/files of this directory
     * @param displayName - name to display for this directory, do not use the path!
     * @param directory <code>true</code> if directory
     * @param repository the repository name
     */
    public RepoDirectoryItem( String path, String displayName, boolean directory, String repository )
    {
        // Leaves virtualPath null, so requests use path.
        this(path, null, displayName, directory, repository);
    }

    /**
     * 
     * @param path - the path on the server
     * @param virtualPath - the virtual path on the client
     * @param displayName - name to display for this directory, do not use the path!
     * @param directory <code>true</code> if directory
     * @param repository the repository name
     */
    public RepoDirectoryItem( String path, String virtualPath, String displayName, boolean directory, String repository )
    {
        this.path = path;
        this.virtualPath = virtualPath;
        this.displayName = displayName;
        this.directory = directory;
        this.repository = repository;
    }

    /**
     * Constructor for special directories: <code>Home</code> or <code>AllUsers</code>
     *
     * @param path - internal unique key to get more information/files of this directory
     * @param directoryType determines whether its a <code>Home</code>- or <code>AllUsers</code>-folder
     * @param repository the repository name
     */
    public RepoDirectoryItem( String path, String virtualPath, byte directoryType, String repository )
    {
        // displayName is left null, so getDisplayName supplies the localized Home or AllUsers
        // name. directoryType is stored as given; any value other than DIR_HOME and DIR_ALLUSERS
        // behaves like a normal directory.
        this(path, virtualPath, null, true, repository);
        this.directoryType = directoryType;
    }

    /* (non-Javadoc)
     * @see com.inet.gwt.common.shared.model.filechooser.DirectoryItem#getPath()
     */
    @Override
    public String getPath()
    {
        return path;
    }

    /**
     * Get all sub directories of this element.
     *
     * @return directories or an empty list, if there are currently no directories found
     */
    @Override
    public List<DirectoryItem> getSubDirs()
    {
        return subdirs;
    }

    /**
     * Get all files of this element.
     *
     * @return files or null, if the files were not fetched yet
     */
    @Override
    public List<DirectoryItem> getFilenames()
    {
        return filenames;
    }

    /**
     * Requests by virtualPath if set, otherwise by path. On success subdirs is replaced and every
     * entry gets this item as parent. An empty result becomes a single EmptyDirectoryItem
     * placeholder, so a loaded item never has an empty list. On error only a toast is shown: the
     * callback is not run and the loaded flag is unchanged.
     */
    @Override
    public void fetchSubDirs( Callback callback, String filter)
    {
        CommonServices.createCommonService().getRepoSubdirs(virtualPath != null ? virtualPath : path, filter, repository, new ErrorHandlingCallback<List<RepoDirectoryItem>>()
        {

            @Override
            public void onSuccess( List<RepoDirectoryItem> result )
            {
                subdirs = new ArrayList<DirectoryItem>();
                subdirs.addAll( result );
                // Iterates result rather than subdirs, so the placeholder added below is never
                // cast or given a parent here.
                for( RepoDirectoryItem directoryItem : result )
                {
                    directoryItem.setParent( RepoDirectoryItem.this );
                }

                if (subdirs.isEmpty())
                {
                    //add a EmptyFolderImage
                    subdirs.add( new DirectoryTreeModel.EmptyDirectoryItem(RepoDirectoryItem.this));
                }

                // Set before the callback, so the callback already sees the item as loaded.
                hasSubDirsLoaded = true;
                callback.run();
            }

            @Override
            public void handleError(Throwable caught)
            {
                ToastNotifier.instance.showError(caught);
            }
        });
    }

    /* (non-Javadoc)
     * @see com.inet.gwt.common.shared.model.filechooser.DirectoryItem#getDisplayName()
     */
    @Override
    public String getDisplayName()
    {
        // The localized fallback applies only when no display name was given; an explicit name
        // wins even for Home and AllUsers folders.
        if (directoryType == DIR_HOME && displayName == null) {
            return CommonMessages.INSTANCE.repositoy_Folder_Home();
        }
        if (directoryType == DIR_ALLUSERS && displayName == null) {
            return CommonMessages.INSTANCE.repositoy_Folder_AllUsers();
        }
        return displayName;
    }

    /**
     * Uses the same path choice as fetchSubDirs. On success filenames becomes a copy of the result
     * with each parent set to this item. On error the callback is not run and filenames keeps its
     * previous value.
     */
    @Override
    public void fetchFilenames( final Callback callback, String filter)
    {
        CommonServices.createCommonService().getRepoFiles( virtualPath != null ? virtualPath : path, filter, repository, new ErrorHandlingCallback<List<RepoDirectoryItem>>()
        {
            @Override
            public void onSuccess( List<RepoDirectoryItem> result )
            {
                filenames = new ArrayList<DirectoryItem>(result);
                for( RepoDirectoryItem item : result )
                {
                    item.setParent( RepoDirectoryItem.this );
                }
                callback.run();
            }

            @Override
            public void handleError(Throwable t)
            {
                ToastNotifier.instance.showError(t);
            }
        } );
    }

    /**
     * @return true all subdirs represents a directory, otherwise false
     */
    @Override
    public boolean isDirectory()
    {
        return directory;
    }

    @Override
    public DirectoryItem getParent()
    {
        return parent;
    }

    public void setParent( RepoDirectoryItem parent )
    {
        this.parent = parent;
    }

    @Override
    public Image getIcon()
    {
        // Directories get their icon from directoryType. Files get theirs from the name ending:
        // .rpt and .dataview share one image, .xml and .html share another, and any other file
        // returns null.
        if( isDirectory() )
        {
            switch( directoryType )
            {
                case DIR_HOME:
                    return new Image( Images.INSTANCE.repo_home_16() );
                case DIR_ALLUSERS:
                    return new Image( Images.INSTANCE.repo_allUsers_16() );
                default:
                    return new Image( Images.INSTANCE.folder_open_16() );
            }
        }
        else
        {
            if( displayName.endsWith( ".rpt" ) || displayName.endsWith( ".dataview" ))
            {
                return new Image( Images.INSTANCE.cc_doc_16() );
            }
            else if( displayName.endsWith( ".xml" ) || displayName.endsWith( ".html" ))
            {
                return new Image( Images.INSTANCE.html_16() );
            }
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.inet.gwt.common.shared.model.filechooser.DirectoryItem#hasSubDirsLoaded()
     */
    @Override
    public boolean hasSubDirsLoaded()
    {
        return hasSubDirsLoaded;
    }

    /* (non-Javadoc)
     * @see com.inet.gwt.common.shared.model.filechooser.DirectoryItem#hasPermissionsFile()
     */
    @Override
    public boolean hasPermissionsFile()
    {
        return hasPermissionsFile;
    }

    /**
     * @param hasPermissionsFile the hasPermissionsFile to set
     */
    public void setHasPermissionsFile( boolean hasPermissionsFile )
    {
        this.hasPermissionsFile = hasPermissionsFile;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Uses the same four fields as equals. 1231 and 1237 are Boolean.hashCode's values for
        // true and false.
        final int prime = 31;
        int result = 1;
        result = prime * result + ( directory ? 1231 : 1237 );
        result = prime * result + directoryType;
        result = prime * result + ( ( displayName == null ) ? 0 : displayName.hashCode() );
        result = prime * result + ( ( path == null ) ? 0 : path.hashCode() );
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals( Object obj )
    {
        // Compares the stored displayName, not getDisplayName. virtualPath, repository, parent and
        // loaded state are ignored, so items that differ only in those are equal.
        if( this == obj )
        {
            return true;
        }
        if( obj == null )
        {
            return false;
        }
        if( getClass() != obj.getClass() )
        {
            return false;
        }
        RepoDirectoryItem other = (RepoDirectoryItem)obj;
        if( directory != other.directory )
        {
            return false;
        }
        if( directoryType != other.directoryType )
        {
            return false;
        }
        if( displayName == null )
        {
            if( other.displayName != null )
            {
                return false;
            }
        }
        else if( !displayName.equals( other.displayName ) )
        {
            return false;
        }
        if( path == null )
        {
            if( other.path != null )
            {
                return false;
            }
        }
        else if( !path.equals( other.path ) )
        {
            return false;
        }
        return true;
    }
}
