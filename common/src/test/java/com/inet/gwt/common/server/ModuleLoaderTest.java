/*
 * Checks which registered modules a ModuleLoader initializes and in what order, and how it maps a
 * request path to a module. It also checks how the dev-mode loader holds callers until the host
 * marks setup as done. Four test modules are added once to the shared plug-in manager. INITIALIZED
 * records the names of the modules whose init ran and is emptied before each test.
 */
package com.inet.gwt.common.server;

import static com.inet.gwt.common.server.TestModule.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.inet.plugin.ServerPluginManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ModuleLoaderTest {

    private static final List<String> INITIALIZED = new ArrayList<>();

    @BeforeClass
    public static void registerModules() {
        ServerPluginManager spm = ServerPluginManager.getInstance();
        for( String name : new String[] { "zeta", "Alpha", "first" } ) {
            // Priority 0 for "first" and 1 for the other two, so the expected init order is first,
            // then Alpha and zeta by name.
            spm.register( IModule.class, new TestModule( name, name.equals( "first" ) ? 0 : 1, loader -> INITIALIZED.add( name ) ) );
        }
        // Its init throws, so the loader must leave this module out.
        spm.register( IModule.class, new TestModule( "broken", 0, loader -> {
            throw new IllegalStateException( "init fails" );
        } ) );
    }

    @Before
    public void clear() {
        INITIALIZED.clear();
    }

    @Test
    public void modulesInitByPriorityThenNameAndFailingOneDropped() {
        ModuleLoader loader = new ModuleLoader();
        // The keys are the contexts, which TestModule lower-cases, and the failing module is
        // missing.
        assertEquals( Set.of( "/zeta", "/alpha", "/first" ), loader.getModules().keySet() );
        assertEquals( List.of( "first", "Alpha", "zeta" ), INITIALIZED );
        assertTrue( loader.moduleExists( "/alpha" ) );
        assertFalse( loader.moduleExists( "/broken" ) );
        assertFalse( loader.moduleExists( null ) );
    }

    @Test
    public void findModuleByFirstPathSegment() throws Exception {
        ModuleLoader loader = new ModuleLoader();
        // Only the first path segment decides: "/alpha" finds Alpha with or without more path,
        // while a root, empty or null path and a dropped module give null.
        assertEquals( "Alpha", loader.findModule( request( "GET", "/alpha/rpc/x" ) ).getName() );
        assertEquals( "Alpha", loader.findModule( request( "GET", "/alpha" ) ).getName() );
        assertNull( loader.findModule( request( "GET", "/" ) ) );
        assertNull( loader.findModule( request( "GET", "" ) ) );
        assertNull( loader.findModule( request( "GET", null ) ) );
        assertNull( loader.findModule( request( "GET", "/broken/rpc" ) ) );
    }

    @Test( timeout = 10000 )
    public void devModeLoaderWaitsUntilInitialized() throws Exception {
        ModuleLoader loader = DevModeModuleLoader.getModuleLoader();
        assertSame( loader, DevModeModuleLoader.getModuleLoader() );
        // getModules on the dev-mode loader must block while setInitialized has not run, so this
        // thread is still alive after 300 ms.
        Thread waiting = new Thread( loader::getModules );
        waiting.start();
        waiting.join( 300 );
        assertTrue( waiting.isAlive() );
        // a second caller has read the flag as not set when setInitialized runs, before it waits
        Field initLock = DevModeModuleLoader.class.getDeclaredField( "initLock" );
        initLock.setAccessible( true );
        Thread late = new Thread( loader::getModules );
        // Made a daemon so that a thread that never wakes does not keep the JVM running; the 3 s
        // join then fails the test instead.
        late.setDaemon( true );
        synchronized( initLock.get( null ) ) {
            late.start();
            while( late.getState() != Thread.State.BLOCKED ) {
                Thread.sleep( 1 );
            }
            DevModeModuleLoader.setInitialized();
        }
        waiting.join();
        late.join( 3000 );
        assertFalse( late.isAlive() );
        // Three, because the failing module is dropped.
        assertEquals( 3, loader.getModules().size() );
    }
}
