package com.inet.gwt.common;

import com.inet.classloader.ResourceFinder;
import com.inet.plugin.ApplicationDescription;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

/**
 * ServerPlugin for the GWT-Runtime.
 */
@PluginInfo(
            id = "gwtruntime",
            dependencies = "reporting",
            optionalDependencies = "repository;help",
            internal = "gwt-servlet.jar;validation-api.jar;gwt-dmesg.jar",
            packages = "com.google;com.inet.gwt.common",
            description = "The Google Web Toolkit provides web components and is required by web interfaces like datasources and ad-hoc.",
            description_de = "Das Google Web Toolkit stellt Web-Komponenten f\u00fcr die Web-Oberfl\u00e4chen zur Verf\u00fcgung die von Datenquellen und Ad-Hoc ben\u00f6tigt werden.",
            group = "system",
            flags = "hidden",
            version = "18.1")
public class GwtRuntimeServerPlugin implements ServerPlugin {

    private static String version;

    @Override
    public void registerExtension(ServerPluginManager spm) {
        spm.register(ResourceFinder.class, new ResourceFinder());
    }

    @Override
    public void init(ServerPluginManager spm) {
        ApplicationDescription appDesc = (ApplicationDescription)ServerPluginManager.getInstance()
                .getSingleInstance(ApplicationDescription.class);
        version = appDesc.getVersion().toString();
        // register the class loader of this plugin for the GWT templates
        ResourceFinder rf = (ResourceFinder)spm.getSingleInstance(ResourceFinder.class);
        rf.addClassLoader("com.inet.gwt.template", getClass().getClassLoader());
    }

    /**
     * @return the version of the application, or null before init was called
     */
    public static String getVersion() {
        return version;
    }

    @Override
    public void reset() {
        // nothing to do
    }

    @Override
    public void restart() {
        // nothing to do
    }

}
