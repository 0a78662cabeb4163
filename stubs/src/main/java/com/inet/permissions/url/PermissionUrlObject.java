// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.permissions.url;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's permissions of a location (the reporting server is not rebuilt here):
 * a list of permission entries.
 */
public class PermissionUrlObject {

    private final Permissions permissions;

    /**
     * @param entries the permission entries
     */
    public PermissionUrlObject( List<String> entries ) {
        permissions = new Permissions( entries );
    }

    public Permissions getPermissions() {
        return permissions;
    }

    /**
     * The permission entries.
     */
    public static class Permissions {

        private final List<String> entries;

        Permissions( List<String> entries ) {
            this.entries = new ArrayList<>( entries );
        }

        public List<String> getEntries() {
            return entries;
        }

        public int getEntriesCount() {
            return entries.size();
        }
    }
}
