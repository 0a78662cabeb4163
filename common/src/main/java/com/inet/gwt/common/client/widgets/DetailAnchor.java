package com.inet.gwt.common.client.widgets;

import com.google.gwt.user.client.ui.Anchor;

/**
 * The link of a toast that opens the details of an error.
 */
public class DetailAnchor extends Anchor {

    /**
     * @param text the text of the link
     */
    public DetailAnchor( String text ) {
        super( text );
    }
}
