package com.inet.gwt.common.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Keeps generated images as PNG under an id and serves them as "genImage?id=&lt;id&gt;" below the
 * context of the module that registers this servlet. Equal images share one id.
 */
public class GenImageServlet extends MiscHttpServlet {

    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    /**
     * Stores the image.
     *
     * @param image the image
     * @return the id of the image
     */
    public static String store( BufferedImage image ) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write( image, "PNG", out );
            byte[] png = out.toByteArray();
            String id = new BigInteger( 1, MessageDigest.getInstance( "SHA-256" ).digest( png ) ).toString( 16 );
            IMAGES.putIfAbsent( id, png );
            return id;
        } catch( IOException e ) {
            throw new UncheckedIOException( e );
        } catch( NoSuchAlgorithmException e ) {
            throw new IllegalStateException( e );
        }
    }

    @Override
    public boolean isResponsible( HttpServletRequest request ) {
        String pathInfo = request.getPathInfo();
        return pathInfo != null && pathInfo.endsWith( "/genImage" );
    }

    @Override
    protected void doGet( HttpServletRequest req, HttpServletResponse resp ) throws IOException {
        String id = req.getParameter( "id" );
        byte[] png = id == null ? null : IMAGES.get( id );
        if( png == null ) {
            resp.sendError( HttpServletResponse.SC_NOT_FOUND );
            return;
        }
        resp.setContentType( "image/png" );
        resp.setContentLength( png.length );
        resp.getOutputStream().write( png );
    }
}
