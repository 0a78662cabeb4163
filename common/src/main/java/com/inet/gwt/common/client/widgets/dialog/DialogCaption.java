package com.inet.gwt.common.client.widgets.dialog;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.dom.client.MouseWheelHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.PushButton;
import com.google.gwt.user.client.ui.VerticalPanel;

/**
 * A simple {@link DialogBox.Caption} that allows clients to set arbitrary HTML in the caption.  The
 * caption can also have a simple close button.
 *
 */
public class DialogCaption extends VerticalPanel implements DialogBox.Caption {

  /**
   * All mouse handlers go to this label, so DialogBox drags only from the title text and not from
   * the close button or the top content.
   */
  private HTML label = new HTML();

  /**
   * Created even when it is not shown, so the alignment and style calls below always have a
   * widget.
   */
  private PushButton closeButton = new PushButton(" ");

  private HorizontalPanel captionPanel = new HorizontalPanel();

  private BaseDialog dialog;

  /**
   * Create a dialog box caption.
   *
   * @param showCloseBtn toggle if the close button should be shown.
   */
  public DialogCaption(boolean showCloseBtn) {
    captionPanel.add(label);
    if (showCloseBtn) {
      captionPanel.add(closeButton);
    }

    captionPanel.setCellHorizontalAlignment(label, HasHorizontalAlignment.ALIGN_LEFT);
    captionPanel.setCellHorizontalAlignment(closeButton, HasHorizontalAlignment.ALIGN_RIGHT);
    captionPanel.addStyleName("Caption");
    label.setStyleName("Caption_label");
    closeButton.addStyleName("Caption_closeBtn");

    // The caption panel must stay the first child; BaseDialog.buildLayout keeps index 0 and
    // removes every child after it.
    add(captionPanel);

    closeButton.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        // setDialog must have run before the first click, or dialog is still null here.
        dialog.onCloseRequested(event);
      }
    });
  }

  /** {@inheritDoc} */
  @Override
  public HandlerRegistration addMouseDownHandler(MouseDownHandler handler) {
    return label.addMouseDownHandler(handler);
  }

  /** {@inheritDoc} */
  @Override
  public HandlerRegistration addMouseUpHandler(MouseUpHandler handler) {
    return label.addMouseUpHandler(handler);
  }

  /** {@inheritDoc} */
  @Override
  public HandlerRegistration addMouseOutHandler(MouseOutHandler handler) {
    return label.addMouseOutHandler(handler);
  }

  /** {@inheritDoc} */
  @Override
  public HandlerRegistration addMouseOverHandler(MouseOverHandler handler) {
    return label.addMouseOverHandler(handler);
  }

  /** {@inheritDoc} */
  @Override
  public HandlerRegistration addMouseMoveHandler(MouseMoveHandler handler) {
    return label.addMouseMoveHandler(handler);
  }

  /** {@inheritDoc} */
  @Override
  public HandlerRegistration addMouseWheelHandler(MouseWheelHandler handler) {
    return label.addMouseWheelHandler(handler);
  }

  /** {@inheritDoc} */
  @Override
  public String getHTML() {
    return label.getHTML();
  }

  /** {@inheritDoc} */
  @Override
  public void setHTML(String html) {
    label.setHTML(html);
  }

  /** {@inheritDoc} */
  @Override
  public String getText() {
    return label.getText();
  }

  /** {@inheritDoc} */
  @Override
  public void setText(String text) {
    label.setText(text);
  }

  /** {@inheritDoc} */
  @Override
  public void setHTML(SafeHtml html) {
    label.setHTML(html);
  }

  /**
   * Check if a dialog caption event is being used as the drag "target".
   *
   * @param event the event to check the target for
   * @return true if the target can be used
   */
  public boolean isDragTarget(Event event) {
    EventTarget target = event.getEventTarget();
    if (Element.is(target)) {
      Element targetElem = Element.as(target);
      // Any element outside the close button counts as a drag target.
      return !closeButton.getElement().isOrHasChild(targetElem);
    }
    // Targets that are not elements never start a drag.
    return false;
  }

  /**
   * Set the dialog the caption is being used with.
   *
   * @param dialog the dialog
   */
  public void setDialog(BaseDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Get the panel holding the label and the close button.
   *
   * @return the caption panel
   */
  public final HorizontalPanel getCaptionPanel() {
    return captionPanel;
  }
}
