/*
 * Shows a single error text in a read-only text area, inside a dialog titled with the localized
 * error header and closed by one Close button. The constructor assigns the message before calling
 * buildDialog, so the field is already filled when getMainContent reads it. ToastNotifier creates
 * a new instance for each details request.
 */
package com.inet.gwt.common.client.view;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.Widget;
import com.inet.gwt.common.client.i18n.CommonMessages;
import com.inet.gwt.common.client.widgets.dialog.BaseDialog;
import com.inet.gwt.common.client.widgets.dialog.bottombar.ButtonBar;
import com.inet.gwt.common.client.widgets.dialog.bottombar.ButtonBarItem;

/**
 * Dialog displaying an error message.
 *
 */
public class ErrorDialog extends BaseDialog {

    private final String message;

    /**
     * @param message the message to be displayed
     */
    public ErrorDialog(String message) {
        super(CommonMessages.INSTANCE.errorHeader(), true);
        this.message = message;
        addStyleName("autoResizeDialog");
        addStyleName("errorDialog error");
        buildDialog();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Widget getButtonBar() {
        ButtonBar buttons = new ButtonBar();
        buttons.addButton(new ButtonBarItem("btn_cancel", CommonMessages.INSTANCE.close(), new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                // Only hides this dialog; there is no state to reset, because every error gets its
                // own ErrorDialog.
                hide();
            }
        }));
        return buttons;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Widget getMainContent() {
        TextArea text = new TextArea();
        text.setStyleName("text_area");
        // Read-only keeps the text selectable for copying but prevents edits.
        text.setReadOnly(true);
        text.setText(message);
        return text;
    }

    @Override
    protected Widget getTopContent() {
        // No widget is supplied for the top area.
        return null;
    }

}
