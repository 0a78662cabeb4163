/*
 * Holds the settings for one dialog button and builds its widget lazily: getButton creates the
 * widget on first call from the stored style, text, optional image and click handler, and returns
 * that same widget on every later call.
 */
package com.inet.gwt.common.client.widgets.dialog.bottombar;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.ButtonBase;
import com.google.gwt.user.client.ui.Image;
import com.inet.gwt.common.client.widgets.AnchorButton;
import com.inet.gwt.common.client.widgets.ImageRenderer;
import com.inet.gwt.common.client.widgets.PushStyledButton;

/**
 * A button of the {@link ButtonBar}. The button widget is created on first access.
 */
public class ButtonBarItem {

    private final String styleName;
    private final String text;
    private final String imageUrl;
    private final ClickHandler clickHandler;
    /**
     * Null until the first getButton call; afterwards it caches the single widget that the handler
     * and style were applied to.
     */
    private ButtonBase button;
    private String typeName;

    /**
     * Text-only variant, delegating with a null image URL so getButton shows the text.
     */
    public ButtonBarItem(String buttonStyle, String text, ClickHandler clickHandler) {
        this(buttonStyle, text, null, clickHandler);
    }

    public ButtonBarItem(String buttonStyle, String text, String imageUrl, ClickHandler clickHandler) {
        this.styleName = buttonStyle;
        this.text = text;
        this.imageUrl = imageUrl;
        this.clickHandler = clickHandler;
    }

    public ButtonBase getButton() {
        if (button == null) {
            if (typeName == null) {
                button = new PushStyledButton();
            } else {
                button = new AnchorButton(typeName);
            }
            // An image URL takes precedence over text: an item with text "OK" and an image renders
            // only the image.
            if (imageUrl != null) {
                Image image = new Image(imageUrl);
                button.setHTML(ImageRenderer.INSTANCE.renderImage(image));
            } else if (text != null) {
                button.setText(text);
            }
            if (styleName != null) {
                button.addStyleName(styleName);
            }
            // Runs only when the widget is first created, so the handler is attached exactly once.
            button.addClickHandler(clickHandler);
        }
        return button;
    }
}
