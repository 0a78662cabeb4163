/*
 * Drives UploadServlet.service with hand-built multipart POST bodies and records what
 * doPostInternal receives for each item. The subclass stores each item as field:filename:content.
 * It throws an IOException carrying the content when that content holds '<', so the error answer
 * can be checked. JUnit creates a new instance for each test, so received and body start empty
 * every time.
 */
package com.inet.gwt.common.server;

import static com.inet.gwt.common.server.TestModule.request;
import static com.inet.gwt.common.server.TestModule.response;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.junit.Test;

public class UploadServletTest {

    private final List<String> received = new ArrayList<>();

    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    private final UploadServlet servlet = new UploadServlet() {
        @Override
        protected void doPostInternal( FileItem fileItem, HttpServletRequest req, HttpServletResponse resp ) throws IOException {
            if( fileItem.getString().contains( "<" ) ) {
                throw new IOException( fileItem.getString() );
            }
            received.add( fileItem.getFieldName() + ":" + fileItem.getName() + ":" + fileItem.getString() );
        }

        @Override
        public boolean isResponsible( HttpServletRequest request ) {
            return true;
        }
    };

    /**
     * Each content becomes one part named f<i> with the file name f<i>.txt, between boundaries XyZ
     * that the content type names; for example, post("one") sends "--XyZ", the part header, a
     * blank line, "one" and then "--XyZ--".
     */
    private HttpServletResponse post( String... contents ) throws Exception {
        StringBuilder multipart = new StringBuilder();
        for( int i = 0; i < contents.length; i++ ) {
            multipart.append( "--XyZ\r\nContent-Disposition: form-data; name=\"f" ).append( i ).append( "\"; filename=\"f" ).append( i )
                     .append( ".txt\"\r\n\r\n" ).append( contents[i] ).append( "\r\n" );
        }
        byte[] bytes = multipart.append( "--XyZ--\r\n" ).toString().getBytes( StandardCharsets.UTF_8 );
        HttpServletRequest request = request( "POST", "/app/upload", bytes );
        when( request.getContentType() ).thenReturn( "multipart/form-data; boundary=XyZ" );
        HttpServletResponse response = response( body );
        servlet.service( request, response );
        return response;
    }

    @Test
    public void eachItemGoesToDoPostInternal() throws Exception {
        post( "one", "two" );
        assertEquals( List.of( "f0:f0.txt:one", "f1:f1.txt:two" ), received );
    }

    @Test
    public void failingItemAnswers500WithEscapedMessageAndFrames() throws Exception {
        HttpServletResponse response = post( "one", "<b>\"bad\" & 'worse'</b>", "three" );
        // The failing second item stops the upload, so the third item is never passed on.
        assertEquals( List.of( "f0:f0.txt:one" ), received );
        verify( response ).setStatus( 500 );
        String text = body.toString( StandardCharsets.UTF_8 );
        // The answer begins with the message HTML-escaped (<, >, ", & and ' as entities), then
        // INTERNAL_SERVER_ERROR, then stack frames that name this test's anonymous subclass, so
        // the text does not end with the constant.
        assertTrue( text, text.startsWith( "&lt;b&gt;&quot;bad&quot; &amp; &#39;worse&#39;&lt;/b&gt;" + UploadServlet.INTERNAL_SERVER_ERROR ) );
        assertTrue( text.contains( UploadServletTest.class.getName() ) );
        assertFalse( text.endsWith( UploadServlet.INTERNAL_SERVER_ERROR ) );
    }
}
