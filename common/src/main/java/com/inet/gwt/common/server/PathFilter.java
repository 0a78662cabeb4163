package com.inet.gwt.common.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A named filter for the paths that the file choosers list. A path passes if the filter's own
 * check or its parent accepts it.
 */
public abstract class PathFilter {

    private static final Map<String, PathFilter> FILTERS = new ConcurrentHashMap<>();

    private static final PathFilter ACCEPT_ALL = new PathFilter( null ) {
        @Override
        protected boolean matches( String path ) {
            return true;
        }
    };

    private final PathFilter parent;

    /**
     * @param parent the filter whose accepted paths pass too, or null
     */
    protected PathFilter( PathFilter parent ) {
        this.parent = parent;
    }

    /**
     * Registers a filter under a name.
     *
     * @param name the name of the filter
     * @param filter the filter
     */
    public static void register( String name, PathFilter filter ) {
        FILTERS.put( name, filter );
    }

    /**
     * @param name the name of a registered filter or null
     * @return the filter, or a filter that accepts every path if there is none under the name
     */
    public static PathFilter create( String name ) {
        PathFilter filter = name == null ? null : FILTERS.get( name );
        return filter == null ? ACCEPT_ALL : filter;
    }

    /**
     * The own check of this filter.
     *
     * @param path the path
     * @return true if the path passes
     */
    protected abstract boolean matches( String path );

    /**
     * @param path the path
     * @return true if the own check or the parent accepts the path
     */
    public boolean accept( String path ) {
        return matches( path ) || ( parent != null && parent.accept( path ) );
    }
}
