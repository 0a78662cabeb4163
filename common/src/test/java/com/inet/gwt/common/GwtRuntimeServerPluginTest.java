/*
 * Starts the runtime plugin against the plugin manager. It checks that the version comes from the
 * registered application description and that a resource finder for the template package is
 * registered.
 */
package com.inet.gwt.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.inet.classloader.ResourceFinder;
import com.inet.plugin.ApplicationDescription;
import com.inet.plugin.ServerPluginManager;

import org.junit.Test;

public class GwtRuntimeServerPluginTest {

    @Test
    public void startRegistersFinderAndReadsVersion() {
        ServerPluginManager spm = ServerPluginManager.getInstance();
        spm.register( ApplicationDescription.class, new ApplicationDescription( "19.0" ) );
        GwtRuntimeServerPlugin plugin = new GwtRuntimeServerPlugin();
        plugin.registerExtension( spm );
        // The version stays unset after registerExtension and is read only by init.
        assertNull( GwtRuntimeServerPlugin.getVersion() );
        plugin.init( spm );
        assertEquals( "19.0", GwtRuntimeServerPlugin.getVersion() );
        // The finder registered by the plugin resolves the template package to the plugin's own
        // class loader.
        ClassLoader loader = spm.getSingleInstance( ResourceFinder.class ).getClassLoader( "com.inet.gwt.template" );
        assertSame( GwtRuntimeServerPlugin.class.getClassLoader(), loader );
    }
}
