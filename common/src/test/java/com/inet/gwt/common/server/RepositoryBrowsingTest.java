/*
 * Browses a folder tree in a temporary folder through CommonServiceImpl's repository calls and
 * RepositoryService's report-location and permission calls. createRepository marks the repository
 * plug-in as loaded and builds the tree once for the whole class. It keeps the file URI of that
 * tree in repo, which the tests pass as the repository name. Failures are expected as a
 * ModuleException with a fixed message.
 */
package com.inet.gwt.common.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.inet.gwt.common.server.util.RepositoryService;
import com.inet.gwt.common.shared.ModuleException;
import com.inet.gwt.common.shared.model.filechooser.DirectoryItem;
import com.inet.permissions.url.PermissionUrlObject;
import com.inet.plugin.ServerPluginManager;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RepositoryBrowsingTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static CommonServiceImpl service;

    private static String repo;

    @BeforeClass
    public static void createRepository() throws Exception {
        ServerPluginManager.getInstance().setPluginLoaded( "repository" );
        // name.split turns "reports/sub" into the two nested folder names that newFolder creates
        // one below the other.
        for( String name : new String[] { "reports/sub", "Other", "users" } ) {
            tmp.newFolder( name.split( "/" ) );
        }
        for( String name : new String[] { "reports/B.rpt", "reports/a.rpt" } ) {
            tmp.newFile( name );
        }
        repo = tmp.getRoot().toURI().toString();
        service = new CommonServiceImpl( new ModuleLoader() );
    }

    private static List<String> paths( List<? extends DirectoryItem> items ) {
        return items.stream().map( DirectoryItem::getPath ).collect( Collectors.toList() );
    }

    /**
     * Passes only if the call throws a ModuleException with exactly this message; no exception
     * fails the test, and any other exception propagates out of it.
     */
    static void assertNoRepo( String message, Callable<?> call ) throws Exception {
        try {
            call.call();
            fail( "no exception" );
        } catch( ModuleException e ) {
            assertEquals( message, e.getMessage() );
        }
    }

    @Test
    public void rootAndSubfolders() throws Exception {
        assertEquals( List.of( "/" ), paths( service.getServerRepositoryRoots( repo ) ) );
        // Of the three top folders only Other and reports are expected, in that order.
        assertEquals( List.of( "/Other/", "/reports/" ), paths( service.getRepoSubdirs( "/", null, repo ) ) );
    }

    @Test
    public void filesFollowFoldersAndTheRepoFilterKeepsFolders() throws Exception {
        // Folders come before files, and files sort without regard to case: "a.rpt" comes before
        // "B.rpt", although 'B' precedes 'a' in character order.
        assertEquals( List.of( "/reports/sub/", "/reports/a.rpt", "/reports/B.rpt" ), paths( service.getRepoFiles( "/reports/", null, repo ) ) );
        assertEquals( List.of( "/reports/sub/" ), paths( service.getRepoFiles( "/reports/", "DirectoryFilterRepo", repo ) ) );
    }

    @Test
    public void infoOfAFileChainsItsFoldersFromTheRoot() throws Exception {
        // The root item carries only the chain of folders down to the file: reports sits below the
        // root and links back to it, and it lists no subfolders, so "sub" is absent.
        DirectoryItem root = service.getServerRepositoryInfo( "reports/a.rpt", repo ).getInitialRootItem();
        assertEquals( "/", root.getPath() );
        DirectoryItem reports = root.getSubDirs().get( 0 );
        assertEquals( "/reports/", reports.getPath() );
        assertSame( root, reports.getParent() );
        assertTrue( reports.getSubDirs().isEmpty() );
    }

    @Test
    public void activeRepositoryIsUsedWithoutAName() throws Exception {
        assertNoRepo( "The repository is not available.", () -> service.getServerRepositoryRoots( null ) );
        // Without a name, the service is expected to use the folder in this property.
        System.setProperty( "repository.folder", tmp.getRoot().getPath() );
        assertEquals( List.of( "/" ), paths( service.getServerRepositoryRoots( null ) ) );
    }

    @Test
    public void unknownRepositoryGivesNoRepo() throws Exception {
        assertNoRepo( "The repository is not available.", () -> service.getRepoFiles( "/", null, new File( tmp.getRoot(), "missing" ).toURI().toString() ) );
        // Both a missing folder and the name "::" give the same message.
        assertNoRepo( "The repository is not available.", () -> service.getServerRepositoryInfo( "/", "::" ) );
    }

    @Test
    public void permissionsOfAReportLocation() throws Exception {
        // The URL path "/Other/" is taken relative to the repository root, as the listing below
        // shows.
        Object location = RepositoryService.getReportLocation( new URL( "file:/Other/" ), repo );
        assertTrue( RepositoryService.isFolder( location ) );
        assertNull( RepositoryService.getPermissionUrlObject( location ) );
        RepositoryService.savePermissions( location, new PermissionUrlObject( List.of( "administrators" ) ) );
        assertEquals( 1, RepositoryService.getPermissionUrlObject( location ).getPermissions().getEntriesCount() );
        // The saved permissions show up in the folder listing; Other is the first subfolder of the
        // root.
        assertTrue( service.getRepoSubdirs( "/", null, repo ).get( 0 ).hasPermissionsFile() );
        assertNoRepo( "The report location was not found.", () -> RepositoryService.getReportLocation( new URL( "file:/missing/" ), repo ) );
    }
}
