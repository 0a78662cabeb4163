// Stand-in for the host's API: the host, a reporting server, is not rebuilt here.
package com.inet.report.config.structure;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Stand-in for the host's configuration messages (the reporting server is not rebuilt here): it
 * formats the texts of msgadmin.properties beside it.
 */
public class MsgAdmin {

    private static final MsgAdmin INSTANCE = new MsgAdmin();

    public static MsgAdmin getInstance() {
        return INSTANCE;
    }

    /**
     * @param key the message key
     * @param locale the locale
     * @param args the arguments of the text
     * @return the formatted text
     */
    public String getMsg( String key, Locale locale, Object[] args ) {
        String text = ResourceBundle.getBundle( "com.inet.report.config.structure.msgadmin", locale ).getString( key );
        return new MessageFormat( text, locale ).format( args );
    }
}
