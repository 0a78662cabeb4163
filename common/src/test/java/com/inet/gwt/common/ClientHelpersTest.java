/*
 * Runs client helpers on a plain JVM: the error text of a module exception, HTML stripping, value
 * change dispatch and the routing of failures to the error handler.
 */
package com.inet.gwt.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.inet.gwt.common.client.BrowserUtils;
import com.inet.gwt.common.client.ErrorHandlingCallback;
import com.inet.gwt.common.client.util.ValueChangeDispatcher;
import com.inet.gwt.common.shared.ModuleException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The client helpers that need no browser.
 */
public class ClientHelpersTest {

    @Test
    public void localizedMessageIsTheMessageOrTheTraceOfTheCause() {
        // Without a cause, the localized message is just the message.
        assertEquals( "plain", new ModuleException( "plain" ).getLocalizedMessage() );
        IOException cause = new IOException( "disk", new IllegalStateException( "state" ) );
        String text = new ModuleException( "failed", cause ).getLocalizedMessage();
        // With a cause, the text starts with the cause's class, " : ", the exception's own message
        // and then a tab-indented stack line of this test.
        assertTrue( text, text.startsWith( "java.io.IOException : failed\n\tcom.inet.gwt.common.ClientHelpersTest." ) );
        // The nested cause follows on its own "Caused by:" line, with the class name only, since
        // its message is not expected here.
        assertTrue( text, text.contains( "\nCaused by: java.lang.IllegalStateException\n\t" ) );
    }

    @Test
    public void stripHtmlKeepsTextAndLineBreaks() {
        // Tags and the head's title are dropped, the newline stays, and &nbsp; becomes a plain
        // space, giving "a\n b c".
        assertEquals( "a\n b c", BrowserUtils.stripHtml( "<html><head>\n<title>t</title></head><p>a</p>\n<b>b</b>&nbsp;<i>c</i></html>" ) );
    }

    @Test
    public void dispatcherTellsItsHandlersOfTheNewValue() {
        List<String> values = new ArrayList<>();
        ValueChangeDispatcher<String> dispatcher = new ValueChangeDispatcher<>();
        dispatcher.addValueChangeHandler( event -> values.add( event.getValue() ) );
        dispatcher.fireValueChange( "new" );
        assertEquals( List.of( "new" ), values );
    }

    /**
     * A plain exception whose message is "Loading failed", and a null failure, both reach
     * handleError in the order they arrived.
     */
    @Test
    public void failuresWithoutTheReloadMessageGoToHandleError() {
        List<Throwable> handled = new ArrayList<>();
        ErrorHandlingCallback<String> callback = new ErrorHandlingCallback<String>() {
            @Override
            public void handleError( Throwable caught ) {
                handled.add( caught );
            }

            @Override
            public void onSuccess( String result ) {
            }
        };
        Exception other = new Exception( "Loading failed" );
        callback.onFailure( other );
        callback.onFailure( null );
        assertEquals( 2, handled.size() );
        assertEquals( other, handled.get( 0 ) );
    }
}
