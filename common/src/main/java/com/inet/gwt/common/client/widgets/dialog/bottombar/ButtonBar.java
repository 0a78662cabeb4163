package com.inet.gwt.common.client.widgets.dialog.bottombar;

import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.inet.gwt.common.client.BrowserUtils;

/**
 * The bottombar of a dialog with a left and a right button panel.
 */
public class ButtonBar extends AbsolutePanel {

    private HorizontalPanel rightPanel = new HorizontalPanel();
    private HorizontalPanel leftPanel;

    /**
     * Create a new bar
     */
    public ButtonBar() {
        rightPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        rightPanel.addStyleName("buttonBarRight");

        leftPanel = new HorizontalPanel();
        leftPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        leftPanel.addStyleName("buttonBarLeft");

        // The left panel is added first, so it comes before the right panel in the bar.
        add(leftPanel);
        add(rightPanel);
    }

    /**
     * Add a button to the right panel. On Mac and Linux/Unix it is placed before
     * the previously added buttons, otherwise after them.
     * 
     * @param buttonBarItem The button
     */
    public void addButton(ButtonBarItem buttonBarItem) {
        if (BrowserUtils.isMac() || BrowserUtils.isLinuxOrUnix()) {
            rightPanel.insert(buttonBarItem.getButton(), 0);
        } else {
            rightPanel.add(buttonBarItem.getButton());
        }
    }
}
