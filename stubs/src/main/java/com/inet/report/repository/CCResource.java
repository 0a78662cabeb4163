// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.report.repository;

/**
 * Stand-in for the host's repository resource (the reporting server is not rebuilt here): a file
 * in a repository folder.
 */
public class CCResource {

    private final CCFolder parent;

    private final String name;

    public CCResource( CCFolder parent, String name ) {
        this.parent = parent;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getRelativePath() {
        return parent.getRelativePath() + name;
    }

    public CCFolder getParent() {
        return parent;
    }
}
