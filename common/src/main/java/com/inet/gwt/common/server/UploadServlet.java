/*
 * Parses multipart POST bodies with Commons FileUpload and passes each parsed item to the subclass
 * hook. Any failure during parsing or in the hook is turned into a 500 response. The body of that
 * response is the exception message and stack frames, joined by the marker constant and
 * HTML-escaped.
 */
package com.inet.gwt.common.server;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DefaultFileItemFactory;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;

/**
 * Base servlet for HTTP file uploads.
 */
public abstract class UploadServlet extends MiscHttpServlet {

    /**
     * Separator placed between the message and each stack frame in the error body.
     */
    public static final String INTERNAL_SERVER_ERROR = "INTERNAL_SERVER_ERROR:";

    @Override
    protected void doPost( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException {

        boolean isMultipart = FileUpload.isMultipartContent(req);
        // For a non-multipart request nothing is written, so the response stays at the container's
        // defaults.
        if (isMultipart) {
            // Create a factory for disk-based file items
            DefaultFileItemFactory factory = new DefaultFileItemFactory();

            // Create a new file upload handler
            FileUpload upload = new FileUpload(factory);
            // Parse the request
            try {
                List<FileItem> items = upload.parseRequest(req);
                for ( FileItem fileItem : items ) {
                    // Items reach the hook in parse order. If one item throws, the items after it
                    // are not handled and the error response is sent instead.
                    doPostInternal(fileItem, req, resp);
                }
            } catch (Exception e) {
                // For message "boom" and frames F1, F2 the buffer becomes
                // "boomINTERNAL_SERVER_ERROR:F1INTERNAL_SERVER_ERROR:F2". With no frames it is
                // just "boomINTERNAL_SERVER_ERROR:".
                StringBuffer buffer = new StringBuffer();
                buffer.append(e.getMessage() == null ? "An error occurred while uploading the file. HTTP ERROR: 500"
                        : e.getMessage());
                buffer.append(INTERNAL_SERVER_ERROR);
                for (int i = 0; i < e.getStackTrace().length; i++) {
                    buffer.append(e.getStackTrace()[i].toString());
                    if (i != e.getStackTrace().length - 1) {
                        buffer.append(INTERNAL_SERVER_ERROR);
                    }
                }
                resp.setStatus(500);
                resp.setContentType("text/html");
                resp.setCharacterEncoding("UTF-8");
                ServletOutputStream outputStream = resp.getOutputStream();
                // The length is the count of UTF-8 bytes after escaping, not the character count,
                // so multi-byte and expanded characters are measured correctly.
                byte[] bytes = escapeHtml( buffer.toString() ).getBytes(Charset.forName("UTF-8"));
                resp.setContentLength(bytes.length);
                outputStream.write(bytes);
                outputStream.flush();
            }
        }
    }

    /**
     * Encodes the HTML special characters of the given text.
     * 
     * @param text the text
     * @return the encoded text
     */
    private static String escapeHtml( String text ) {
        // Each special character grows into an entity, for example "a<b" becomes "a&lt;b". The
        // builder's initial capacity is only a starting size.
        StringBuilder sb = new StringBuilder( text.length() );
        for( int i = 0; i < text.length(); i++ ) {
            char c = text.charAt( i );
            switch( c ) {
                case '<':
                    sb.append( "&lt;" );
                    break;
                case '>':
                    sb.append( "&gt;" );
                    break;
                case '&':
                    sb.append( "&amp;" );
                    break;
                case '"':
                    sb.append( "&quot;" );
                    break;
                case '\'':
                    sb.append( "&#39;" );
                    break;
                default:
                    sb.append( c );
            }
        }
        return sb.toString();
    }

    /**
     * Do the internal post for a {@link FileItem}.
     * 
     * @param fileItem the file item
     * @param req the request
     * @param resp the response
     * @throws IOException is something happen
     */
    protected abstract void doPostInternal( FileItem fileItem,
                                            HttpServletRequest req,
                                            HttpServletResponse resp ) throws IOException;

}
