package com.inet.gwt.common.client;

import com.google.gwt.user.client.Window;

/**
 * Helper class to trigger a browser reload in case of problems with the client/server communication
 */
public class ReloadHandler {

    private static boolean reloading = false;

    /**
     * If the client server communication fails while loading the remote interface, reload the page
     *
     * @param e the exception
     */
    public static void reloadOnLoadFailure(Throwable e) {
        // Reacts only to messages containing this exact text. A null throwable or null message is
        // ignored.
        if (e != null && e.getMessage() != null && e.getMessage().contains("Loading Remote-Interface failed")) {
            // The flag is set before the reload starts.
            reloading = true;
            Window.Location.reload();
        }
    }

}
