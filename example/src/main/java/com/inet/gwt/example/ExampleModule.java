/*
 * Plugs the example into the loader. On init it registers CommonServiceImpl as the RPC service and
 * two miscellaneous servlets: an image servlet and an upload servlet that stores each uploaded
 * file in uploadFolder. The package name tells ExampleServer where to find the module's page
 * files, and getEntryFilename names the page served for the bare context.
 */
package com.inet.gwt.example;

import com.inet.gwt.common.server.CommonServiceImpl;
import com.inet.gwt.common.server.GenImageServlet;
import com.inet.gwt.common.server.IModule;
import com.inet.gwt.common.server.MiscellaneousHandler;
import com.inet.gwt.common.server.ModuleLoader;
import com.inet.gwt.common.server.RPCHandler;
import com.inet.gwt.common.server.UploadServlet;
import com.inet.permissions.Permission;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;

/**
 * The module of the example plug-in: its page uses the client library under "/example".
 */
public class ExampleModule implements IModule {

    private final File uploadFolder;

    /**
     * @param uploadFolder the folder where uploaded files are stored
     */
    public ExampleModule( File uploadFolder ) {
        this.uploadFolder = uploadFolder;
    }

    @Override
    public String getName() {
        return "Example";
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getContext() {
        return "/example";
    }

    @Override
    public String getDescription() {
        return "Uses the GWT client library.";
    }

    @Override
    public Permission getPermission() {
        return null;
    }

    @Override
    public boolean isInternal() {
        return false;
    }

    @Override
    public String getEntryFilename() {
        return "index.html";
    }

    @Override
    public void init( ModuleLoader moduleLoader ) {
        moduleLoader.registerService( this, RPCHandler.class, new CommonServiceImpl( moduleLoader ) );
        moduleLoader.registerService( this, MiscellaneousHandler.class, new GenImageServlet() );
        // Registered after GenImageServlet, so when the first responsible servlet wins, as
        // HandlerTest expects, a request that fits both goes to the image servlet.
        moduleLoader.registerService( this, MiscellaneousHandler.class, new UploadServlet() {
            @Override
            public boolean isResponsible( HttpServletRequest request ) {
                return request.getPathInfo().endsWith( "/upload" );
            }

            @Override
            protected void doPostInternal( FileItem fileItem, HttpServletRequest req, HttpServletResponse resp ) throws IOException {
                // Plain form fields carry no file and are skipped without an answer.
                if( fileItem.isFormField() ) {
                    return;
                }
                // File.getName keeps only the last part of the name the client sent; for example,
                // "docs/a.txt" gives "a.txt", which is then stored directly in uploadFolder.
                String name = new File( fileItem.getName() ).getName();
                uploadFolder.mkdirs();
                try {
                    fileItem.write( new File( uploadFolder, name ) );
                } catch( Exception e ) {
                    // Any failure of write, checked or not, becomes an IOException that names the
                    // file.
                    throw new IOException( "Cannot store " + name, e );
                }
                // The answer is the stored name as plain text.
                resp.setContentType( "text/plain" );
                resp.getWriter().write( name );
            }
        } );
    }

    @Override
    public String getPackageName() {
        return getClass().getPackage().getName();
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
