/*
 * A file chooser tree node for a server file system path, holding its display name, directory flag
 * and icon URL. Children load lazily over RPC. fetchSubDirs replaces the subdirectory list, links
 * each child back to this node, adds an empty-folder marker when there are none, marks the node
 * loaded and runs the callback. fetchFilenames does the same for files but adds no marker and sets
 * no flag. On failure either fetch shows a toast and never runs the callback. Equality and hashing
 * use only the directory flag, display name and path.
 */
package com.inet.gwt.common.shared.model.filechooser;

import com.google.gwt.user.client.ui.Image;
import com.inet.gwt.common.client.CommonServices;
import com.inet.gwt.common.client.ErrorHandlingCallback;
import com.inet.gwt.common.client.UiConstants;
import com.inet.gwt.common.client.view.ToastNotifier;
import com.inet.gwt.common.client.widgets.filechooser.DirectoryTreeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * File system directory item
 */
public class FileSystemDirectoryItem implements DirectoryItem
{
    public static final String PERMISSIONSFILE = ".inet.permissions";
    private String path;
    private String displayName;
    private boolean directory;
    private String icon;
    /**
     * Stays false until fetchSubDirs succeeds, so an empty subdirs list with this flag false means
     * "not fetched yet".
     */
    private boolean hasSubdirsLoaded = false;

    /**
     * Empty until loaded; after a successful load it always has at least one entry, the marker.
     */
    private List<DirectoryItem> subdirs = new ArrayList<DirectoryItem>(0);
    /**
     * Transient fields are skipped by GWT RPC serialization. It is null until fetchFilenames
     * succeeds, which separates "not fetched" from "no files".
     */
    private transient List<DirectoryItem> filenames;


    /**
     * Set only through setParent, which both fetch callbacks call for each returned child.
     */
    private FileSystemDirectoryItem parent;
    private boolean hasPermissionsFile;

    private FileSystemDirectoryItem()
    {
        //GWT
    }
    /**
     * Default constructor
     *
     * @param path - internal unique key to get more information/files of this directory
     * @param displayName - name to display for this directory, do not use the path!
     */
    public FileSystemDirectoryItem( String path, String displayName, boolean directory, String icon )
    {
        this.path = path;
        this.displayName = displayName;
        this.directory = directory;
        this.icon = icon;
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

    @Override
    public void fetchSubDirs(Callback callback, String filter)
    {
        // The path is the server key and the filter is forwarded unchanged. The boolean is true on
        // any non-production client.
        CommonServices.createCommonService().getFileSystemSubdirs( path, filter, !UiConstants.isProductionClient(), new ErrorHandlingCallback<List<FileSystemDirectoryItem>>()
        {

            @Override
            public void onSuccess( List<FileSystemDirectoryItem> result )
            {
                // A new list is built instead of clearing the old one, so a list taken earlier
                // from getSubDirs keeps its old contents.
                subdirs = new ArrayList<DirectoryItem>();
                subdirs.addAll( result );
                // The loop runs before the marker is added, so the cast only ever sees items the
                // server returned.
                for( DirectoryItem item : subdirs )
                {
                    ((FileSystemDirectoryItem)item).setParent(FileSystemDirectoryItem.this);
                }
                // If the server returns zero directories, subdirs ends up holding one marker whose
                // parent is this node.
                if (subdirs.isEmpty())
                {
                    //add a EmptyFolderImage
                    subdirs.add( new DirectoryTreeModel.EmptyDirectoryItem(FileSystemDirectoryItem.this));
                }
                // The flag is set before the callback runs, so the callback already sees the node
                // as loaded.
                hasSubdirsLoaded = true;
                callback.run();
            }

            @Override
            public void handleError(Throwable caught)
            {
                // The callback is not run, and subdirs and the loaded flag keep their earlier
                // values.
                ToastNotifier.instance.showError(caught);
            }
        } );
    }

    /* (non-Javadoc)
     * @see com.inet.gwt.common.shared.model.filechooser.DirectoryItem#getDisplayName()
     */
    @Override
    public String getDisplayName()
    {
        return displayName;
    }

    @Override
    public void fetchFilenames( final Callback callback, String filter)
    {
        CommonServices.createCommonService().getFileSystemFiles( path, filter, !UiConstants.isProductionClient(), new ErrorHandlingCallback<List<FileSystemDirectoryItem>>()
        {
            @Override
            public void onSuccess( List<FileSystemDirectoryItem> result )
            {
                // No marker is added here, so an empty folder gives an empty list, not null.
                filenames = new ArrayList<DirectoryItem>(result);
                for( FileSystemDirectoryItem item : result )
                {
                    item.setParent(FileSystemDirectoryItem.this);
                }
                callback.run();
            }

            @Override
            public void handleError(Throwable caught)
            {
                // filenames keeps its earlier value (null if never fetched), and the callback is
                // not run.
                ToastNotifier.instance.showError(caught);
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

    public void setParent( FileSystemDirectoryItem parent )
    {
        this.parent = parent;
    }

    /**
     * @return image or null, if there is no image
     */
    @Override
    public Image getIcon()
    {
        // A new Image is built from the URL on each call, so separate callers get separate
        // widgets.
        return icon==null?null:new Image(icon);
    }

    /* (non-Javadoc)
     * @see com.inet.gwt.common.shared.model.filechooser.DirectoryItem#hasSubDirsLoaded()
     */
    @Override
    public boolean hasSubDirsLoaded()
    {
        return hasSubdirsLoaded;
    }


    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the hash values Boolean uses for true and false. Only the fields
        // compared in equals are mixed in, which keeps hashCode consistent with it.
        result = prime * result + ( directory ? 1231 : 1237 );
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
        if( this == obj )
        {
            return true;
        }
        if( obj == null )
        {
            return false;
        }
        // Comparing exact classes means a subclass instance never equals a
        // FileSystemDirectoryItem.
        if( getClass() != obj.getClass() )
        {
            return false;
        }
        FileSystemDirectoryItem other = (FileSystemDirectoryItem)obj;
        if( directory != other.directory )
        {
            return false;
        }
        // Two null display names count as equal; the same rule applies to path below.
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

}
