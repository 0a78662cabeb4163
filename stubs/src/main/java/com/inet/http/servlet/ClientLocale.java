// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.http.servlet;

import java.util.Locale;

/**
 * Stand-in for the host's client locale (the reporting server is not rebuilt here): the locale of
 * the client whose request the current thread serves.
 */
public class ClientLocale {

    private static final ThreadLocal<Locale> LOCALE = ThreadLocal.withInitial( Locale::getDefault );

    public static Locale getThreadLocale() {
        return LOCALE.get();
    }
}
