/*
 * Browses a temporary folder through the common service: roots, the folder chain of a start file,
 * sub folders, filtered files, and icons served by the image servlet. The folder holds two sub
 * folders and four files, one of them a hidden report. The last test checks that asking for the
 * current user data fails.
 */
package com.inet.gwt.common.server;

import static com.inet.gwt.common.server.TestModule.request;
import static com.inet.gwt.common.server.TestModule.response;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.when;

import com.inet.gwt.common.shared.model.filechooser.DirectoryItem;
import com.inet.gwt.common.shared.model.filechooser.FileSystemDirectoryItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSystemBrowsingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final CommonServiceImpl service = new CommonServiceImpl( new ModuleLoader() );

    private File folder;

    @Before
    public void createFiles() throws Exception {
        // The canonical path is used so that it compares equal to the paths the service returns,
        // which may have links resolved.
        folder = tmp.getRoot().getCanonicalFile();
        for( String name : new String[] { "sub", "Zed" } ) {
            new File( folder, name ).mkdir();
        }
        // Mixed case, a non-report file and a hidden report file test sorting and filtering.
        for( String name : new String[] { "b.rpt", "A.rpt", "notes.txt", ".hidden.rpt" } ) {
            new File( folder, name ).createNewFile();
        }
    }

    /**
     * Reduces each item to the last part of its path.
     */
    private static List<String> names( List<? extends DirectoryItem> items ) {
        return items.stream().map( item -> new File( item.getPath() ).getName() ).collect( Collectors.toList() );
    }

    /**
     * Reads the private icon field, which holds the icon URL of an item.
     */
    private static String icon( DirectoryItem item ) throws Exception {
        Field icon = FileSystemDirectoryItem.class.getDeclaredField( "icon" );
        icon.setAccessible( true );
        return (String)icon.get( item );
    }

    @Test
    public void rootsAreReadableFoldersWithDataUriIcons() throws Exception {
        List<DirectoryItem> roots = service.getServerFileSystemRoots( true );
        // With system-wide roots allowed, the file system root is among the roots.
        assertTrue( roots.stream().anyMatch( root -> root.getPath().equals( File.separator ) ) );
        for( DirectoryItem root : roots ) {
            assertTrue( root.isDirectory() && new File( root.getPath() ).canRead() );
            // Root icons are embedded as base64 PNG data URIs.
            assertTrue( icon( root ).startsWith( "data:image/png;base64," ) );
        }
    }

    @Test
    public void infoOfAFileChainsItsFoldersFromTheRoot() {
        // The chain starts at the root separator, and each level's first sub folder has that level
        // as its parent. It ends at the folder of the file, not at the file itself.
        DirectoryItem item = service.getServerFileSystemInfo( new File( folder, "A.rpt" ).getPath(), true ).getInitialRootItem();
        assertEquals( File.separator, item.getPath() );
        while( !item.getSubDirs().isEmpty() ) {
            DirectoryItem child = item.getSubDirs().get( 0 );
            assertSame( item, child.getParent() );
            item = child;
        }
        assertEquals( folder.getPath(), item.getPath() );
    }

    @Test
    public void subfoldersWithTheDirectoryFilter() {
        // "Zed" comes before "sub" here, so this list is ordered case-sensitively.
        assertEquals( List.of( "Zed", "sub" ), names( service.getFileSystemSubdirs( folder.getPath(), "DirectoryFilter", true ) ) );
    }

    @Test
    public void filesAreSortedFoldersFirstAndIconsServedAsGenImage() throws Exception {
        List<FileSystemDirectoryItem> files = service.getFileSystemFiles( folder.getPath(), "SchedulerReportFile", false );
        // With the report file filter, folders come first and "sub" precedes "Zed", so this list
        // is ordered ignoring case. The text file and the hidden report are left out.
        assertEquals( List.of( "sub", "Zed", "A.rpt", "b.rpt" ), names( files ) );
        String url = icon( files.get( 2 ) );
        // Both reports have equal icon images, so they share one stored id and one URL.
        assertEquals( url, icon( files.get( 3 ) ) );
        assertTrue( url.startsWith( "genImage?id=" ) );

        GenImageServlet images = new GenImageServlet();
        HttpServletRequest request = request( "GET", "/app/genImage" );
        // The id parameter is the URL without its "genImage?id=" prefix.
        when( request.getParameter( "id" ) ).thenReturn( url.substring( "genImage?id=".length() ) );
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        assertTrue( images.isResponsible( request ) );
        images.service( request, response( png ) );
        // The first four bytes of the response are the PNG signature.
        assertArrayEquals( new byte[] { (byte)0x89, 'P', 'N', 'G' }, Arrays.copyOf( png.toByteArray(), 4 ) );
    }

    @Test
    public void noOrUnknownFilterListsEverything() {
        // Six entries: the two folders and all four files, the hidden one included, both without a
        // filter name and with an unknown one.
        assertEquals( 6, service.getFileSystemFiles( folder.getPath(), null, true ).size() );
        assertEquals( 6, service.getFileSystemFiles( folder.getPath(), "NoSuchFilter", true ).size() );
    }

    @Test
    public void currentUserDataIsNotSupported() {
        // The call is expected to throw a RuntimeException with exactly this message; returning
        // normally fails the test.
        try {
            service.getCurrentUserData();
        } catch( RuntimeException e ) {
            assertEquals( "Not supported anymore", e.getMessage() );
            return;
        }
        throw new AssertionError( "no exception" );
    }
}
