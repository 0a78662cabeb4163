package com.inet.gwt.common.shared.model.filechooser;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.List;

/**
 * The source of a file chooser's tree: the preselected file, the separator and the chain of
 * folders down to the start folder.
 */
public abstract class BasicDirectoryInfo implements IsSerializable {

    private String name;

    private String separator;

    private DirectoryItem initialRootItem;

    /**
     * @param name the name of the preselected file or null
     * @param separator the path separator
     * @param initialRootItem the root of the folder chain down to the start folder, or null
     */
    public BasicDirectoryInfo( String name, String separator, DirectoryItem initialRootItem ) {
        this.name = name;
        this.separator = separator;
        this.initialRootItem = initialRootItem;
    }

    /**
     * @return the root of the folder chain down to the start folder, or null
     */
    public DirectoryItem getInitialRootItem() {
        return initialRootItem;
    }

    /**
     * Requests the root items.
     *
     * @param callback receives the root items
     */
    public abstract void getRootItems( AsyncCallback<List<DirectoryItem>> callback );
}
