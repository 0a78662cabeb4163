package com.inet.gwt.common.server.i18n;

import java.util.ResourceBundle;

/**
 * Common msgs.
 *
 */
public class Msg {

    private static final ResourceBundle bundle = ResourceBundle.getBundle( "com.inet.gwt.common.server.i18n.LanguageResources" );

    /**
     * Gets message by identifier.
     *
     * @param msgID message identifier
     * @return message
     */
    public static String getMsg( String msgID ) {
        try {
            return bundle.getString( msgID );
        } catch( Throwable th ) {
        }
        // Any lookup failure, a missing key included, returns the id in dollar signs, e.g.
        // $noRepo$.
        return '$' + msgID + '$';
    }
}
