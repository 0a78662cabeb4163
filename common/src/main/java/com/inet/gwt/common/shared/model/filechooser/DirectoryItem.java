package com.inet.gwt.common.shared.model.filechooser;

import com.google.gwt.user.client.rpc.IsSerializable;
import com.google.gwt.user.client.ui.Image;

import java.util.List;

/**
 * A folder or file of a file chooser's tree.
 */
public interface DirectoryItem extends IsSerializable {

    /**
     * Called when a fetch has finished.
     */
    interface Callback {
        void run();
    }

    /**
     * @return the internal unique key of the item
     */
    String getPath();

    /**
     * @return the name to display
     */
    String getDisplayName();

    /**
     * @return the sub directories, an empty list if none are loaded
     */
    List<DirectoryItem> getSubDirs();

    /**
     * @return the files, or null if they were not fetched yet
     */
    List<DirectoryItem> getFilenames();

    /**
     * Fetches the sub directories from the server.
     *
     * @param callback called when they are loaded
     * @param filter the name of the filter or null
     */
    void fetchSubDirs( Callback callback, String filter );

    /**
     * Fetches the files from the server.
     *
     * @param callback called when they are loaded
     * @param filter the name of the filter or null
     */
    void fetchFilenames( Callback callback, String filter );

    /**
     * @return true for a directory
     */
    boolean isDirectory();

    /**
     * @return the parent item or null
     */
    DirectoryItem getParent();

    /**
     * @return the icon or null
     */
    Image getIcon();

    /**
     * @return true if the sub directories are loaded
     */
    boolean hasSubDirsLoaded();

    /**
     * @return true if the directory has a permissions file
     */
    boolean hasPermissionsFile();
}
