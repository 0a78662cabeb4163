/*
 * Builds the example page on module load by filling host-page slots named "fileSystem",
 * "repository", "spinner", "error" and "upload". Both directory trees come from asynchronous calls
 * on one common service, and a TreeCallback for each adds the tree to its own slot when the reply
 * arrives, so the two trees may appear in either order. A button fetches the current user's data
 * and reports the result as a toast, and a form posts a chosen file to "upload".
 */
package com.inet.gwt.example.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.i18n.client.Dictionary;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SubmitButton;
import com.inet.gwt.common.client.CommonServices;
import com.inet.gwt.common.client.ErrorHandlingCallback;
import com.inet.gwt.common.client.UiConstants;
import com.inet.gwt.common.client.view.ToastNotifier;
import com.inet.gwt.common.client.widgets.filechooser.DirectoryTreeWidget;
import com.inet.gwt.common.client.widgets.popup.BasicPopupTextBox;
import com.inet.gwt.common.client.widgets.popup.BasicSelector;
import com.inet.gwt.common.client.widgets.popup.EditableIntegerObject;
import com.inet.gwt.common.shared.CommonServiceAsync;
import com.inet.gwt.common.shared.model.EnvironmentalData;
import com.inet.gwt.common.shared.model.filechooser.BasicDirectoryInfo;

/**
 * The example page: file trees over the server file system and the repository, a number spinner,
 * an error toast and an upload form.
 */
public class ExampleEntryPoint implements EntryPoint {

    /**
     * Shows the tree of a directory info in a slot of the page.
     */
    private static class TreeCallback extends ErrorHandlingCallback<BasicDirectoryInfo> {
        /**
         * Id of the host-page element that receives the tree.
         */
        private final String slot;

        /**
         * Passed as is to the DirectoryTreeWidget along with the directory info.
         */
        private final String filter;

        TreeCallback( String slot, String filter ) {
            this.slot = slot;
            this.filter = filter;
        }

        @Override
        public void onSuccess( BasicDirectoryInfo info ) {
            // Runs only after the server answers, so the slot stays empty until then or on
            // failure.
            RootPanel.get( slot ).add( new DirectoryTreeWidget( info, filter ) );
        }

        @Override
        public void handleError( Throwable caught ) {
            ToastNotifier.instance.showError( caught );
        }
    }

    @Override
    public void onModuleLoad() {
        CommonServiceAsync service = CommonServices.createCommonService();
        // The host page must define a dictionary "example" with the key "startFolder".
        String startFolder = Dictionary.getDictionary( "example" ).get( "startFolder" );
        // The flag is true only when the client is not a production client.
        service.getServerFileSystemInfo( startFolder, !UiConstants.isProductionClient(), new TreeCallback( "fileSystem", "DirectoryFilter" ) );
        service.getServerRepositoryInfo( "", null, new TreeCallback( "repository", "DirectoryFilterRepo" ) );

        RootPanel.get( "spinner" ).add( new BasicPopupTextBox( new BasicSelector<Integer>( new EditableIntegerObject( 1 ) ) ) );

        // The cast picks the Button constructor that takes a ClickHandler for the lambda, and each
        // click sends a new request.
        RootPanel.get( "error" ).add( new Button( "Get user data", (ClickHandler)event -> service.getCurrentUserData( new ErrorHandlingCallback<EnvironmentalData>() {
            @Override
            public void onSuccess( EnvironmentalData result ) {
                ToastNotifier.instance.showMessage( "Got user data" );
            }

            @Override
            public void handleError( Throwable caught ) {
                ToastNotifier.instance.showError( caught );
            }
        } ) ) );

        FormPanel form = new FormPanel();
        form.setAction( "upload" );
        // A FileUpload sends file content only with multipart encoding and POST.
        form.setEncoding( FormPanel.ENCODING_MULTIPART );
        form.setMethod( FormPanel.METHOD_POST );
        FileUpload file = new FileUpload();
        // The file content is sent under the form field name "file".
        file.setName( "file" );
        FlowPanel fields = new FlowPanel();
        fields.add( file );
        fields.add( new SubmitButton( "Upload" ) );
        form.setWidget( fields );
        // Shows whatever text the server returned for the submission.
        form.addSubmitCompleteHandler( event -> ToastNotifier.instance.showMessage( "Uploaded: " + event.getResults() ) );
        RootPanel.get( "upload" ).add( form );
    }
}
