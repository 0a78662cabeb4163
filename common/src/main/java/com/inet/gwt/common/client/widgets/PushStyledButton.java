package com.inet.gwt.common.client.widgets;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.PushButton;

/**
 * A draw a button identical to the one in PushButton.
 *
 */
public class PushStyledButton extends Button {

    /**
     * Created only so its primary style name can be read.
     */
    private PushButton pushButton = new PushButton();

    /**
     * Create a new button with the PushButton style.
     */
    public PushStyledButton() {
        super();
        syncStyle();
    }

    private void syncStyle(){
        // remove the default GWT button style and use the PushButton style instead
        removeStyleName(getStylePrimaryName());
        // setStyleName replaces every style name, so the button carries only the PushButton style.
        setStyleName(pushButton.getStylePrimaryName());
    }

}
