// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the host's plug-in description (the reporting server is not rebuilt here).
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface PluginInfo {
    String id();

    String dependencies() default "";

    String optionalDependencies() default "";

    String internal() default "";

    String packages() default "";

    String description() default "";

    String description_de() default "";

    String group() default "";

    String flags() default "";

    String version();
}
