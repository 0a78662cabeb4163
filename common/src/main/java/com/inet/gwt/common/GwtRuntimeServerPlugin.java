/*
 * Registers a fresh ResourceFinder with the plugin manager in registerExtension, and in init
 * stores the application version in a static field and adds this plugin's class loader to that
 * finder under the "com.inet.gwt.template" key. Call order matters: init fetches the single
 * ResourceFinder instance, so registerExtension must have run before it.
 */
package com.inet.gwt.common;

import com.inet.classloader.ResourceFinder;
import com.inet.plugin.ApplicationDescription;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

/**
 * The loader of the client for gwt plugins.
 */
@PluginInfo(id = "gwtruntime", //
     dependencies = "reporting", //
     optionalDependencies = "repository;help", //
     internal = "gwt-servlet.jar;validation-api.jar;gwt-dmesg.jar", //
     packages = "com.google;com.inet.gwt.common", //
     description = "The Google Web Toolkit provides web components and is required by web interfaces like datasources and ad-hoc.", //
     description_de = "Das Google Web Toolkit stellt Web-Komponenten für die Web-Oberflächen zur Verfügung die von Datenquellen und Ad-Hoc benötigt werden.", //
     group = "system", //
     flags = "hidden", //
     version = "19.0"
)
public class GwtRuntimeServerPlugin implements ServerPlugin {

    /**
     * Static and shared by all callers of getVersion; it is written only in init, so it is null
     * until init has run.
     */
    private static String version;

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerExtension(ServerPluginManager spm) {
        spm.register(ResourceFinder.class, new ResourceFinder());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset() {
        // nothing to reset
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(ServerPluginManager spm) {
        // Read through the global ServerPluginManager instance rather than the spm argument, and
        // stored in its toString form.
        version = ServerPluginManager.getInstance().getSingleInstance(ApplicationDescription.class).getVersion().toString();
        spm.getSingleInstance(ResourceFinder.class).addClassLoader("com.inet.gwt.template", getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void restart() {
        // nothing to restart
    }

    /**
     * @return version of the application
     */
    public static String getVersion() {
        return version;
    }
}
