/*
 * Keeps one popup holding a vertical stack of toasts and places it in the lower part of the
 * browser window. The public show methods all lead to addToast, which strips HTML, merges a repeat
 * of the newest toast into one toast with a "(n)" counter, builds the widget, shows the popup and
 * repositions it. Each toast later removes itself by timer, click or close button and calls
 * repositionPopup, which removes the popup once the stack is empty. Error paths print the stack
 * trace and can open an ErrorDialog with the details.
 */
package com.inet.gwt.common.client.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.AttachEvent;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.InvocationException;
import com.google.gwt.user.client.rpc.StatusCodeException;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.PushButton;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.inet.gwt.common.client.BrowserUtils;
import com.inet.gwt.common.client.i18n.CommonMessages;
import com.inet.gwt.common.client.images.Images;
import com.inet.gwt.common.client.widgets.DetailAnchor;

/**
 * Creates toast notification messages for various cases.
 */
public class ToastNotifier {

    /**
     * Created once and reused; the false argument turns off auto-hide, so it stays up until toasts
     * remove it.
     */
    private PopupPanel popup;

    /**
     * Each child is a FocusPanel wrapping a HorizontalPanel whose first widget is the message
     * Label and whose optional second widget is the counter Label; addToast depends on this
     * layout.
     */
    private VerticalPanel toastContainer;

    /** The singleton instance */
    public final static ToastNotifier instance = GWT.create(ToastNotifier.class);

    private ToastNotifier() {
        popup = new PopupPanel(false);
        toastContainer = new VerticalPanel();
        popup.add(toastContainer);
        popup.setStyleName("toastMessages");
    }

    /**
     * Shows a notification message.
     *
     * @param message the message to be displayed
     */
    public void showMessage(String message) {
        // Uses autoClose=true with no close button and no throwable, so the toast gets the
        // errorPopUp style and disappears after 10 seconds or on click.
        showToast(message, true, false);
    }

    /**
     * Shows an error with a "generic" message
     *
     * @param throwable the error being reasoned
     */
    public void showError(Throwable throwable) {
        showErrorMessage(CommonMessages.INSTANCE.error(), throwable);
    }

    /**
     * Shows an error with a "generic" message
     *
     * @param message the message to be displayed
     * @param throwable the error being reasoned
     */
    public void showErrorMessage(String message, Throwable throwable) {
        if (throwable != null) {
            // The stack trace is printed for every non-null throwable, whatever its type.
            throwable.printStackTrace();
        }
        if (throwable instanceof StatusCodeException) {
            StatusCodeException e = (StatusCodeException)throwable;
            // A status code of 0 or 12000 and above gets the cannot-connect text and goes through
            // showMessage, so that toast has no details link and no close button.
            if (e.getStatusCode() == 0 || e.getStatusCode() >= 12000) {
                showMessage(message + " " + CommonMessages.INSTANCE.error_cannotConnectReason());
                return;
            }
            message += " " + CommonMessages.INSTANCE.error_statusCodeException(e.getStatusCode(), BrowserUtils.stripHtml(e.getEncodedResponse()));
            // Caps the text at 253 characters: a 300-character message keeps its first 250 and
            // gains "...", which gives 253.
            if (message.length() > 253) {
                message = message.substring(0, 250) + "...";
            }
        }
        // A close button is requested only for InvocationException; a throwable with a localized
        // message also gets one through the details-link rule in createToastWidget.
        addToast(message, throwable, true, throwable instanceof InvocationException);
    }

    private void showToast(String message, boolean autoClose, boolean closeButton) {
        addToast(message, null, autoClose, closeButton);
    }

    private void addToast(String message, Throwable throwable, boolean autoClose, boolean closeButton) {
        // remove HTML from the message
        String messageWithoutHtml = message.replaceAll("(<([^>]+)>)", "");

        // check, if we already have that message on top
        int counter = -1;
        // Only the newest (last added) toast is compared, so repeating an older message creates a
        // new toast.
        if (toastContainer.getWidgetCount() > 0) {
            FocusPanel topToast = (FocusPanel)toastContainer.getWidget(toastContainer.getWidgetCount() - 1);
            Widget content = topToast.getWidget();
            // If the newest toast does not have the expected layout, it is removed and the new
            // message is not shown.
            if (!(content instanceof HorizontalPanel)) {
                topToast.removeFromParent();
                return;
            }
            HorizontalPanel buttonPanel = (HorizontalPanel)content;
            Label text = (Label)buttonPanel.getWidget(0);
            if (text.getText().equals(messageWithoutHtml)) {
                if (buttonPanel.getWidgetCount() >= 2 && buttonPanel.getWidget(1) instanceof Label) {
                    String counterText = ((Label)buttonPanel.getWidget(1)).getText();
                    // The label reads "(n)"; its parentheses are cut off and 1 is added, so "(3)"
                    // becomes 4. A first repeat without a label starts at 2.
                    counter = Integer.valueOf(counterText.substring(1, counterText.length() - 1)) + 1;
                } else {
                    counter = 2;
                }
                // The old toast is replaced rather than updated; the rebuilt toast gets a new
                // timer when it is attached.
                buttonPanel.removeFromParent();
                topToast.removeFromParent();
            }
        }

        Widget toast = createToastWidget(autoClose, messageWithoutHtml, throwable, closeButton, counter);
        toastContainer.add(toast);
        // show comes before repositionPopup because offset sizes are measured only once the popup
        // is attached.
        popup.show();
        repositionPopup();
    }

    private Widget createToastWidget(boolean autoClose, String message, Throwable throwable, boolean closeButton, int counter) {
        FocusPanel toast = new FocusPanel();
        HorizontalPanel buttonPanel = new HorizontalPanel();
        buttonPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        // Every current caller passes true, so toasts get errorPopUp and notificationPopUp is not
        // used.
        if (autoClose) {
            toast.setStyleName("errorPopUp");
        } else {
            toast.setStyleName("notificationPopUp");
        }
        toast.add(buttonPanel);
        buttonPanel.add(new Label(message));

        // counter
        if (counter > 1) {
            buttonPanel.add(new Label("(" + counter + ")"));
        }

        // detail link
        boolean showDetailsLink = throwable != null && throwable.getLocalizedMessage() != null;
        if (showDetailsLink) {
            buttonPanel.add(createDetailLink(throwable));
        }
        // Toasts with a close button have no timer and stay until it is clicked. All others go
        // after the timer (10 s with autoClose, 2 s without) or on a click anywhere on them.
        if (autoClose && (showDetailsLink || closeButton)) {
            // close button
            PushButton close = new PushButton(new Image(Images.INSTANCE.notificationClose()));
            close.addClickHandler(new ClickHandler() {

                @Override
                public void onClick(ClickEvent clickEvent) {
                    toast.removeFromParent();
                    repositionPopup();
                }
            });
            buttonPanel.add(close);
        } else {
            // remove on timeout
            toast.addAttachHandler(new AttachEvent.Handler() {

                @Override
                public void onAttachOrDetach(AttachEvent pEvent) {
                    // The timer starts when the toast is attached, not when it is created, and
                    // each attach schedules another one.
                    if (pEvent.isAttached()) {
                        new Timer() {

                            public void run() {
                                toast.removeFromParent();
                                repositionPopup();
                            }
                        }.schedule(autoClose ? 10000 : 2000);
                    }
                }
            });
            // or by click
            toast.addClickHandler(new ClickHandler() {

                @Override
                public void onClick(ClickEvent pEvent) {
                    toast.removeFromParent();
                    repositionPopup();
                }
            });

        }
        return toast;
    }

    private Anchor createDetailLink(Throwable throwable) {
        Anchor detailsLink = new DetailAnchor("(" + CommonMessages.INSTANCE.detail() + ")");
        detailsLink.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent pEvent) {
                repositionPopup();
                showErrorDetails(throwable);
            }
        });
        return detailsLink;
    }

    /**
     * Shows a modal dialog with the error details.
     *
     * @param throwable the error being reasoned
     */
    public void showErrorDetails(Throwable throwable) {
        String errorMessage = throwable.getLocalizedMessage();
        // Nothing opens for a null, empty or whitespace-only message. For a StatusCodeException,
        // the dialog shows the response body with HTML stripped instead of the message.
        if (errorMessage == null || errorMessage.trim().isEmpty()) {
            return;
        }
        String msg = errorMessage;
        if (throwable instanceof StatusCodeException) {
            msg = BrowserUtils.stripHtml(((StatusCodeException)throwable).getEncodedResponse());
        }
        ErrorDialog errorDialog = new ErrorDialog(msg);
        errorDialog.center();
    }

    private void repositionPopup() {
        if (toastContainer.getWidgetCount() == 0) {
            // With no toasts left, the popup is removed from its parent rather than only hidden;
            // the next addToast shows it again.
            popup.removeFromParent();
            return;
        }
        int clientWidth = Window.getClientWidth();
        int clientHeight = Window.getClientHeight();
        int width = popup.getOffsetWidth();
        int height = popup.getOffsetHeight();
        // x centers the popup horizontally; y puts its bottom edge at three quarters of the window
        // height, so an 800-pixel window and a 100-pixel popup give y = 500.
        popup.setPopupPosition((clientWidth / 2) - (width / 2), (clientHeight * 3 / 4) - height);
    }
}
