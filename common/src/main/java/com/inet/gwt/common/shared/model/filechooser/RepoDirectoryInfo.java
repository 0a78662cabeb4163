/*
 * Describes a directory tree whose root items come from one server repository, named by the repo
 * field, through the common RPC service.
 */
package com.inet.gwt.common.shared.model.filechooser;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.inet.gwt.common.client.CommonServices;

import java.util.List;

public class RepoDirectoryInfo extends BasicDirectoryInfo {

    /**
     * Null when built by the no-argument constructor; only the four-argument constructor sets it.
     */
    private String repo;

    /**
     * GWT RPC deserialization needs this no-argument constructor, which gives the base class
     * nulls.
     */
    public RepoDirectoryInfo()
    {
        //GWT
      super(null,null,null);
    }
    public RepoDirectoryInfo(String name , String separator, DirectoryItem initialRootItem, String repo)
    {
        super(name, separator, initialRootItem);
        this.repo = repo;
    }

    /* (non-Javadoc)
     * @see com.inet.gwt.common.shared.model.filechooser.BasicDirectoryInfo#getRootItems(com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void getRootItems(AsyncCallback<List<DirectoryItem>> callback)
    {
        // The repository name and the callback are passed on unchanged, so results and errors go
        // straight to the caller.
        CommonServices.createCommonService().getServerRepositoryRoots( repo, callback );
    }
}
