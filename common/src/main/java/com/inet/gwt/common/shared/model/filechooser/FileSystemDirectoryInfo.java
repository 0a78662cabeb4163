/*
 * Describes a directory tree whose root items come from the server's file system roots through the
 * common RPC service. The name, separator and initial root item go straight to the base class.
 */
package com.inet.gwt.common.shared.model.filechooser;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.inet.gwt.common.client.CommonServices;
import com.inet.gwt.common.client.UiConstants;

import java.util.List;

public class FileSystemDirectoryInfo extends BasicDirectoryInfo {

    /**
     * GWT RPC needs a no-argument constructor to deserialize the object, so this one gives the
     * base class nulls.
     */
    private FileSystemDirectoryInfo()
    {
        //GWT
        super(null,null,null);
    }
    public FileSystemDirectoryInfo(String name , String separator, DirectoryItem initialRootItem)
    {
        super(name, separator, initialRootItem);
    }

    /* (non-Javadoc)
     * @see com.inet.gwt.common.shared.model.filechooser.BasicDirectoryInfo#getRootItems(com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void getRootItems(AsyncCallback<List<DirectoryItem>> callback)
    {
        // The boolean is true on any non-production client. The caller's callback gets the roots
        // list directly, with nothing done to it here.
        CommonServices.createCommonService().getServerFileSystemRoots(!UiConstants.isProductionClient(), callback);
    }
}
