/*
 * Exercises the client widgets in a browser: the tree of the file chooser, item icons, toasts, the
 * error dialog, the delayed text box and the integer spinner. Timing-dependent tests chain steps
 * through later, each of which waits 300 ms, and end with finishTest inside the last step. Other
 * tests fire synthetic DOM events through press and type and read the page with byClass. All tests
 * share one page, so elements from earlier tests can still be present.
 */
package com.inet.gwt.common.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.cellview.client.TreeNode;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.google.gwt.user.client.rpc.StatusCodeException;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.RootPanel;
import com.inet.gwt.common.client.i18n.CommonMessages;
import com.inet.gwt.common.client.images.Images;
import com.inet.gwt.common.client.view.ErrorDialog;
import com.inet.gwt.common.client.view.ToastNotifier;
import com.inet.gwt.common.client.widgets.DelayedTextBox;
import com.inet.gwt.common.client.widgets.dialog.bottombar.ButtonBarItem;
import com.inet.gwt.common.client.widgets.filechooser.DirectoryTreeModel;
import com.inet.gwt.common.client.widgets.filechooser.DirectoryTreeWidget;
import com.inet.gwt.common.client.widgets.popup.BasicPopupTextBox;
import com.inet.gwt.common.client.widgets.popup.BasicSelector;
import com.inet.gwt.common.client.widgets.popup.EditableIntegerObject;
import com.inet.gwt.common.shared.ModuleException;
import com.inet.gwt.common.shared.model.filechooser.BasicDirectoryInfo;
import com.inet.gwt.common.shared.model.filechooser.DirectoryItem;
import com.inet.gwt.common.shared.model.filechooser.FileSystemDirectoryItem;
import com.inet.gwt.common.shared.model.filechooser.RepoDirectoryItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The client library in a browser. All tests share one module, so it is compiled once.
 */
public class ClientLibraryTest extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "com.inet.gwt.common.Common";
    }

    /**
     * A folder whose sub folders the test hands in.
     */
    static class Folder implements DirectoryItem {
        private final String name;

        /**
         * Holds only the children handed to answer; it stays empty until then.
         */
        private List<DirectoryItem> subDirs = new ArrayList<>();

        private boolean loaded;

        /**
         * The callback of the last fetchSubDirs; answer runs it, so answer must come after a fetch
         * or it fails on null.
         */
        private Callback pending;

        Folder( String name ) {
            this.name = name;
        }

        /**
         * An empty answer stores one EmptyDirectoryItem, so that the tree has a placeholder row
         * instead of no rows.
         */
        void answer( DirectoryItem... children ) {
            subDirs = new ArrayList<>( Arrays.asList( children ) );
            if( subDirs.isEmpty() ) {
                subDirs.add( new DirectoryTreeModel.EmptyDirectoryItem( this ) );
            }
            loaded = true;
            pending.run();
        }

        public String getPath() {
            return name;
        }

        public String getDisplayName() {
            return name;
        }

        public List<DirectoryItem> getSubDirs() {
            return subDirs;
        }

        public List<DirectoryItem> getFilenames() {
            return null;
        }

        /**
         * Does not load anything; it only remembers the callback, letting the test decide when the
         * load finishes.
         */
        public void fetchSubDirs( Callback callback, String filter ) {
            pending = callback;
        }

        public void fetchFilenames( Callback callback, String filter ) {
        }

        public boolean isDirectory() {
            return true;
        }

        public DirectoryItem getParent() {
            return null;
        }

        public Image getIcon() {
            return new Image( Images.INSTANCE.folder_open_16() );
        }

        public boolean hasSubDirsLoaded() {
            return loaded;
        }

        public boolean hasPermissionsFile() {
            return false;
        }
    }

    /**
     * Runs the step after 300 ms, giving the tree time to render between checks.
     */
    private void later( Runnable step ) {
        new Timer() {
            @Override
            public void run() {
                step.run();
            }
        }.schedule( 300 );
    }

    /** @return the last element of the page with the class, or null */
    private static Element byClass( String className ) {
        // Walks every element of the body and keeps overwriting the match, so the last one in
        // document order is returned.
        NodeList<Element> all = Document.get().getBody().getElementsByTagName( "*" );
        Element found = null;
        for( int i = 0; i < all.getLength(); i++ ) {
            if( all.getItem( i ).hasClassName( className ) ) {
                found = all.getItem( i );
            }
        }
        return found;
    }

    /**
     * Sends over, down and up in that order, as a real click on a push button would.
     */
    private static void press( Element button ) {
        Document doc = Document.get();
        button.dispatchEvent( doc.createMouseOverEvent( 0, 0, 0, 0, 0, false, false, false, false, NativeEvent.BUTTON_LEFT, null ) );
        button.dispatchEvent( doc.createMouseDownEvent( 0, 0, 0, 0, 0, false, false, false, false, NativeEvent.BUTTON_LEFT ) );
        button.dispatchEvent( doc.createMouseUpEvent( 0, 0, 0, 0, 0, false, false, false, false, NativeEvent.BUTTON_LEFT ) );
    }

    /**
     * The value is set between key down and key up, so handlers that read the box on key up see
     * the new text.
     */
    private static void type( Element input, String text ) {
        input.dispatchEvent( Document.get().createKeyDownEvent( false, false, false, false, 'A' ) );
        InputElement.as( input ).setValue( text );
        input.dispatchEvent( Document.get().createKeyUpEvent( false, false, false, false, 'A' ) );
    }

    public void testCommonServiceEntryPointIsBelowTheHostPage() {
        ServiceDefTarget service = (ServiceDefTarget)CommonServices.createCommonService();
        // The service address is the host page base URL plus "commonService".
        assertEquals( GWT.getHostPageBaseURL() + "commonService", service.getServiceEntryPoint() );
        assertFalse( UiConstants.isProductionClient() );
    }

    public void testFileTreeLoadsRootsExpandsNodesAndShowsPlaceholders() {
        Folder root = new Folder( "root" );
        Folder child = new Folder( "child" );
        // The root list is answered at once, with the single root folder.
        DirectoryTreeWidget tree = new DirectoryTreeWidget( new BasicDirectoryInfo( null, "/", null ) {
            @Override
            public void getRootItems( AsyncCallback<List<DirectoryItem>> callback ) {
                callback.onSuccess( new ArrayList<DirectoryItem>( Arrays.asList( root ) ) );
            }
        }, null );
        RootPanel.get().add( tree );
        String loading = CommonMessages.INSTANCE.fileChooser_LoadingDirectories();
        // Allows ten seconds for the three nested 300 ms steps.
        delayTestFinish( 10000 );
        later( () -> {
            // the only root opens by itself and fetches its sub folders
            String text = tree.getElement().getInnerText();
            assertTrue( text, text.contains( "root" ) && text.contains( loading ) );
            // Delivers the root's children, which runs the tree's pending callback and should
            // remove the loading text.
            root.answer( child );
            later( () -> {
                assertFalse( tree.getElement().getInnerText().contains( loading ) );
                // Opening the first row returns its node, whose first child must be the very
                // folder passed to answer.
                TreeNode rootNode = tree.getCellTree().getRootTreeNode().setChildOpen( 0, true );
                assertSame( child, rootNode.getChildValue( 0 ) );
                rootNode.setChildOpen( 0, true );
                // No children, so the child folder holds a single EmptyDirectoryItem.
                child.answer();
                later( () -> {
                    TreeNode childNode = rootNode.setChildOpen( 0, true );
                    // The node has exactly one row, the placeholder, and its text is not "No
                    // Directories".
                    assertEquals( 1, childNode.getChildCount() );
                    assertTrue( childNode.getChildValue( 0 ) instanceof DirectoryTreeModel.EmptyDirectoryItem );
                    assertFalse( tree.getElement().getInnerText().contains( "No Directories" ) );
                    tree.scrollToSelectedItem();
                    later( () -> finishTest() );
                } );
            } );
        } );
    }

    public void testItemIconsAndNamesByKind() {
        // Report and HTML files get an icon, a plain text file gets none.
        assertNotNull( new RepoDirectoryItem( "/a.rpt", "a.rpt", false, null ).getIcon() );
        assertNotNull( new RepoDirectoryItem( "/a.html", "a.html", false, null ).getIcon() );
        assertNull( new RepoDirectoryItem( "/a.txt", "a.txt", false, null ).getIcon() );
        // A directory of kind DIR_HOME shows "Home" even though it has no name.
        assertEquals( "Home", new RepoDirectoryItem( "/users/a/", null, RepoDirectoryItem.DIR_HOME, null ).getDisplayName() );
        // A file system item with an icon URL uses that URL, and without one has no icon.
        assertTrue( new FileSystemDirectoryItem( "/a", "a", true, "genImage?id=1" ).getIcon().getUrl().endsWith( "genImage?id=1" ) );
        assertNull( new FileSystemDirectoryItem( "/a", "a", true, null ).getIcon() );
    }

    public void testToastsCountRepeatsAndShowStatusCodes() {
        CommonMessages messages = CommonMessages.INSTANCE;
        for( int i = 0; i < 3; i++ ) {
            ToastNotifier.instance.showMessage( "saved" );
        }
        // Three identical messages collapse into one toast with a repeat counter, "saved(3)" once
        // whitespace is removed.
        assertEquals( "saved(3)", byClass( "toastMessages" ).getInnerText().replaceAll( "\\s", "" ) );
        ToastNotifier.instance.showError( new StatusCodeException( 500, "<html><b>broken</b></html>" ) );
        String text = byClass( "toastMessages" ).getInnerText();
        // A status 500 with an HTML body shows the error title and the status message, built from
        // the text stripped of tags, "broken".
        assertTrue( text, text.contains( messages.error() + " " + messages.error_statusCodeException( 500, "broken" ) ) );
        ToastNotifier.instance.showError( new StatusCodeException( 0, "" ) );
        text = byClass( "toastMessages" ).getInnerText();
        // Status 0 with an empty body is shown as a connection failure instead of a status
        // message.
        assertTrue( text, text.contains( messages.error() + " " + messages.error_cannotConnectReason() ) );
    }

    public void testDetailLinkOpensErrorDialogAndEscapeClosesIt() {
        ToastNotifier.instance.showError( new ModuleException( "the details" ) );
        Element toast = byClass( "toastMessages" );
        // The last anchor of the toast is taken as the detail link.
        Element link = toast.getElementsByTagName( "a" ).getItem( toast.getElementsByTagName( "a" ).getLength() - 1 );
        link.dispatchEvent( Document.get().createClickEvent( 1, 0, 0, 0, 0, false, false, false, false ) );
        Element dialog = byClass( "errorDialog" );
        // The dialog shows the exception message in its text area.
        assertEquals( "the details", byClass( "text_area" ).<InputElement> cast().getValue() );
        // Escape pressed on the body removes the dialog from the page.
        Document.get().getBody().dispatchEvent( Document.get().createKeyDownEvent( false, false, false, false, KeyCodes.KEY_ESCAPE ) );
        assertFalse( Document.get().getBody().isOrHasChild( dialog ) );
    }

    public void testDialogClosesByItsButtonsAndIsDragged() {
        ErrorDialog dialog = new ErrorDialog( "message" );
        dialog.setPopupPosition( 100, 100 );
        dialog.show();
        Element label = byClass( "Caption_label" );
        Document doc = Document.get();
        // The drag starts at (110, 110) and ends at (160, 140), a move of (50, 30). The dialog
        // thus goes from (100, 100) to (150, 130).
        label.dispatchEvent( doc.createMouseDownEvent( 0, 0, 0, 110, 110, false, false, false, false, NativeEvent.BUTTON_LEFT ) );
        label.dispatchEvent( doc.createMouseMoveEvent( 0, 0, 0, 160, 140, false, false, false, false, NativeEvent.BUTTON_LEFT ) );
        label.dispatchEvent( doc.createMouseUpEvent( 0, 0, 0, 160, 140, false, false, false, false, NativeEvent.BUTTON_LEFT ) );
        assertEquals( 150, dialog.getPopupLeft() );
        assertEquals( 130, dialog.getPopupTop() );
        // The close button in the caption hides the dialog. Cancel, after show again, hides it as
        // well.
        press( byClass( "Caption_closeBtn" ) );
        assertFalse( dialog.isShowing() );
        dialog.show();
        byClass( "btn_cancel" ).dispatchEvent( doc.createClickEvent( 1, 0, 0, 0, 0, false, false, false, false ) );
        assertFalse( dialog.isShowing() );
        // A button bar item with an image path renders an img element inside its button.
        assertTrue( new ButtonBarItem( "s", "t", "x.png", event -> {} ).getButton().getHTML().contains( "<img" ) );
    }

    public void testDelayedTextBoxFiresOnChangedTextAndOnPaste() {
        DelayedTextBox box = new DelayedTextBox();
        RootPanel.get().add( box );
        List<String> values = new ArrayList<>();
        box.addValueChangeHandler( event -> values.add( event.getValue() ) );
        // The same text twice fires only once, since the value did not change the second time.
        type( box.getElement(), "a" );
        type( box.getElement(), "a" );
        assertEquals( Arrays.asList( "a" ), values );
        box.setValue( "pasted" );
        // A paste fires too, but later, so the check waits 600 ms.
        box.getElement().dispatchEvent( Document.get().createHtmlEvent( "paste", true, true ) );
        delayTestFinish( 5000 );
        new Timer() {
            @Override
            public void run() {
                assertEquals( Arrays.asList( "a", "pasted" ), values );
                finishTest();
            }
        }.schedule( 600 );
    }

    public void testSpinnerStepsStopsAtZeroAndMarksBadText() {
        EditableIntegerObject model = new EditableIntegerObject( 1 );
        BasicPopupTextBox spinner = new BasicPopupTextBox( new BasicSelector<Integer>( model ) );
        RootPanel.get().add( spinner );
        InputElement input = spinner.getElement().getElementsByTagName( "input" ).getItem( 0 ).cast();
        assertEquals( "1", input.getValue() );
        // The loop keeps the last push button, which is taken to be the down button.
        NodeList<Element> buttons = spinner.getElement().getElementsByTagName( "div" );
        Element down = null;
        for( int i = 0; i < buttons.getLength(); i++ ) {
            if( buttons.getItem( i ).hasClassName( "gwt-PushButton" ) ) {
                down = buttons.getItem( i );
            }
        }
        press( down );
        // Two presses from 1 stop at 0 instead of reaching -1.
        press( down );
        assertEquals( "0", input.getValue() );
        assertEquals( Integer.valueOf( 0 ), model.getValue() );
        // Text that is not a number marks the input with errorTextbox.
        type( input, "abc" );
        assertTrue( input.hasClassName( "errorTextbox" ) );
        // A valid number clears the mark and is written into the model.
        type( input, "5" );
        assertFalse( input.hasClassName( "errorTextbox" ) );
        assertEquals( Integer.valueOf( 5 ), model.getValue() );
    }
}
