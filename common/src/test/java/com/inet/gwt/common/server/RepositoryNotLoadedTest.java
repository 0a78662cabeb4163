/*
 * Checks that, while the repository plug-in is not marked as loaded, each of CommonServiceImpl's
 * four repository calls fails with the same message, even for an existing folder.
 */
package com.inet.gwt.common.server;

import static com.inet.gwt.common.server.RepositoryBrowsingTest.assertNoRepo;

import org.junit.Test;

public class RepositoryNotLoadedTest {

    @Test
    public void everyRepositoryCallGivesNoRepo() throws Exception {
        CommonServiceImpl service = new CommonServiceImpl( new ModuleLoader() );
        String repo = new java.io.File( "." ).toURI().toString();
        assertNoRepo( "The repository is not available.", () -> service.getServerRepositoryRoots( repo ) );
        assertNoRepo( "The repository is not available.", () -> service.getServerRepositoryInfo( "/", repo ) );
        assertNoRepo( "The repository is not available.", () -> service.getRepoSubdirs( "/", null, repo ) );
        assertNoRepo( "The repository is not available.", () -> service.getRepoFiles( "/", null, repo ) );
    }
}
