package com.inet.gwt.common.client.widgets.dialog;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Helper to build dialogs with a caption, a main content and a button bar.
 *
 */
public abstract class BaseDialog extends DialogBox {

  private Widget contentPanel;

  private String title;

  private boolean modal;

  private boolean glassEnabled;

  private boolean closeOnEscape;

  private static Element glassElement = null;

  /**
   * Create a new DialogBox - user must call {@link #show()} otherwise the dialog is never visible
   *
   * @param title the dialog title
   * @param modal true if the dialog should be modal
   */
  public BaseDialog(String title, boolean modal) {
    this(title, modal, true);
  }

  /**
   * Create a new DialogBox - user must call {@link #show()} otherwise the dialog is never visible
   *
   * @param title the dialog title
   * @param modal true if the dialog should be modal
   * @param closeOnEscape true if the dialog should close on escape pressing
   */
  public BaseDialog(String title, boolean modal, boolean closeOnEscape) {
    // The close button is shown exactly when Escape closes the dialog.
    this(title, modal, new DialogCaption(closeOnEscape));
    this.closeOnEscape = closeOnEscape;
  }

  /**
   * Create a new DialogBox - user must call {@link #show()} otherwise the dialog is never visible
   *
   * @param title the dialog title
   * @param modal true if the dialog should be modal
   * @param caption the caption to use for the dialog
   */
  public BaseDialog(String title, boolean modal, DialogCaption caption) {
    // With this constructor closeOnEscape keeps its default of false, so Escape never closes a
    // dialog built with its own caption.
    super(caption);
    this.title = title;
    this.modal = modal;
    // Glass follows modality unless setGlassEnabled changes it before buildDialog.
    this.glassEnabled = modal;
    // The caption's close button calls back into this dialog; without this its click fails.
    caption.setDialog(this);
    // One glass element is created for the first dialog and shared by all later ones. It is white
    // at opacity 0, so it is invisible, and z-index 50000 places it over the page while a drag
    // runs.
    if (glassElement == null) {
      glassElement = Document.get().createDivElement();
      glassElement.getStyle().setPosition(Style.Position.ABSOLUTE);
      glassElement.getStyle().setTop(0, Style.Unit.PX);
      glassElement.getStyle().setLeft(0, Style.Unit.PX);
      glassElement.getStyle().setMargin(0, Style.Unit.PX);
      glassElement.getStyle().setPadding(0, Style.Unit.PX);
      glassElement.getStyle().setBorderWidth(0, Style.Unit.PX);
      glassElement.getStyle().setZIndex(50000);
      glassElement.getStyle().setProperty("background", "white");
      glassElement.getStyle().setOpacity(0);
    }
  }

  @Override
  protected void onPreviewNativeEvent(Event.NativePreviewEvent event) {
    super.onPreviewNativeEvent(event);

    switch (event.getTypeInt()) {
      case Event.ONKEYDOWN:
        Element el = event.getNativeEvent().getEventTarget().cast();
        if (el.getTagName() != null) {
          String name = el.getTagName().toLowerCase();
          if ("input".equals(name) || "textarea".equals(name)) {
            // DalogBox, that is not a panel and not aware of FormPanels should not steal events.
            // We accept the drawback that while typing inside the Dialog the ESC key will not work.
            break;
          }
        }
        // Cancelling stops the Escape key from travelling past this dialog once it has asked to
        // close.
        if (closeOnEscape && event.getNativeEvent().getKeyCode() == KeyCodes.KEY_ESCAPE) {
          onCloseRequested(event);
          event.cancel();
        }
        break;
    }
  }

  @SuppressWarnings("unused")
  protected void onCloseRequested(GwtEvent<?> event) {
    hide();
  }

  @Override
  public void onBrowserEvent(Event event) {
    switch (event.getTypeInt()) {
      case Event.ONMOUSEDOWN:
        // We only want to handle MouseDown, if the user is
        // using the mouse to drag it's position - NOT if he clicks
        // it to use the close button..
        if (!((DialogCaption)getCaption()).isDragTarget(event)) {
          return;
        }
        //$FALL-THROUGH$
      default:
    }
    super.onBrowserEvent(event);
  }

  @Override
  public void setText(String text) {
    super.setText(text);
    // The fields are updated so that buildDialog reapplies the latest values, not the ones passed
    // to the constructor.
    this.title = text;
  }

  @Override
  public void setModal(boolean modal) {
    super.setModal(modal);
    this.modal = modal;
  }

  @Override
  public void setGlassEnabled(boolean enabled) {
    super.setGlassEnabled(enabled);
    this.glassEnabled = enabled;
  }

  /**
   * User <b>must</b> call this after creating an instance of {@link BaseDialog} it will install
   * a panel with a top and mainContent
   */
  public void buildDialog() {
    // Use 'this' because they changes may have already set own values...
    setText(title);
    setModal(modal);
    setAnimationEnabled(false);
    setGlassEnabled(glassEnabled);

    // Overflow is visible so that content placed outside the box, such as the button bar in the
    // table cell, is not clipped.
    this.getElement().getStyle().setOverflow(Style.Overflow.VISIBLE);
    contentPanel = buildLayout();
    setWidget(contentPanel);
  }

  @Override
  public void show() {
    // Offset heights read below are only known once the dialog is shown.
    super.show();

    PreferredSize pref = getPreferredSize();
    if (pref != null) {
      // Calculate fixed Pixel sizes (we assume the pref has none)
      int bottomPadding = 30;

      // Use the PX directly to control the fixed height...
      getElement().getStyle().setPropertyPx("width", pref.width);

      final int captionSize = getCaption().asWidget().getOffsetHeight();
      final int buttonSize = getCellElement(2, 1).getOffsetHeight();
      int autoSize = captionSize + buttonSize;

      // For example a preferred height of 300, a caption of 25 and a button row of 40 give 300 +
      // 65 + 30 = 395 px. The stored height is overwritten, so calling show again with the same
      // PreferredSize adds the extra height once more.
      pref.setHeight(pref.getHeight() + autoSize + bottomPadding);
      getElement().getStyle().setPropertyPx("height", pref.height);
    }
  }

  /**
   * Return the content shown in the caption below the title
   *
   * @return the top content or null
   */
  protected abstract Widget getTopContent();

  /**
   * Return the main content of the dialog
   *
   * @return the main content panel
   */
  protected abstract Widget getMainContent();

  /**
   * Return the bottom button bar
   *
   * @return the build button bar or null
   */
  protected abstract Widget getButtonBar();

  /**
   * Build the dialog layout from the top content, the main content and the button bar.
   *
   * @return the panel to use as DialogBox Widget
   */
  protected Widget buildLayout() {
    Widget top = getTopContent();
    if (top != null) {
      top.addStyleName("topContent");
      DialogCaption caption = (DialogCaption)getCaption();

      // The caption has always the caption panel at position 0, we must remove all additional children.
      while (caption.getWidgetCount() > 1) {
        // Repeated builds would otherwise stack several top contents under the caption.
        caption.remove(1);
      }
      // We put out content after the caption panel.
      caption.add(top);
    }

    Widget content = getMainContent();
    if (content != null) {
      content.addStyleName("mainContent");
    }

    FlowPanel rootPanel = new FlowPanel();
    rootPanel.add(content);
    Widget buttonBar = getButtonBar();
    if (buttonBar != null) {
      buttonBar.addStyleName("buttonBar");
      rootPanel.add(buttonBar);

      // DialogBox is not prepared for buttons in the bottom row,
      // so we get the internal table cell to contain our buttons...
      com.google.gwt.user.client.Element cell = getCellElement(2, 1);

      Widget buttonBarWidget = buttonBar.asWidget();
      // The cell is emptied first so that building twice leaves a single button bar.
      while (cell.getChildCount() > 0) {
        cell.removeChild(cell.getChild(0));
      }
      // Only the element moves; the widget stays a child of rootPanel as far as GWT is concerned.
      DOM.appendChild(cell, buttonBarWidget.getElement());
    }
    return rootPanel;
  }

  /**
   * null means no fixed size; the dialog keeps its natural size.
   */
  protected PreferredSize getPreferredSize() {
    return null;
  }

  /**
   * Provide a PreferredSize that is used to give the dialog a fixed size around the main content.
   */
  protected static class PreferredSize {
    private int width;

    private int height;

    // Provide JUST a Getter, consumers must know that the height changes after a call to show()
    // because show adds the caption and button bar sizes.
    public int getHeight() {
      return height;
    }

    // Set the final usabled height;
    public void setHeight(int height) {
      this.height = height;
    }

  }

  /**
   * Call this in your Dialogs MouseDown Handler to support Dragging.
   * Only the Caption area is used as draggable.
   *
   * @param event the event to begin drag
   */
  protected void beginDragging(MouseDownEvent event) {
    DialogCaption caption = (DialogCaption)getCaption();
    final Widget widget = caption.getCaptionPanel().asWidget();
      // Only presses within the height of the caption panel start a drag. The glass goes up first.
      if (event.getY() <= widget.getOffsetHeight()) {
        showGlassPane();
        onMouseDown(widget, event.getX(), event.getY());
      }
    }

  /**
   * Call in your Dialogs MouseMove Handler to support Dragging.
   *
   * @param event the event to continue dragging
   */
  protected void continueDragging(MouseMoveEvent event) {
    onMouseMove(((DialogCaption)getCaption()).getCaptionPanel().asWidget(), event.getX(), event.getY());
  }

  /**
   * Call in your Dialogs MouseUp Handler to support Dragging.
   *
   * @param event the event to end dialog dragging
   */
  protected void endDragging(MouseUpEvent event) {
    glassElement.removeFromParent();
    onMouseUp(((DialogCaption)getCaption()).getCaptionPanel().asWidget(), event.getX(), event.getY());
  }

  private void showGlassPane() {
    // Size is the larger of viewport and scroll size. With a 1024 px viewport and a 1600 px wide
    // document the glass is 1600 px wide and covers the scrolled part too.
    int width = Math.max(Window.getClientWidth(), Document.get().getScrollWidth());
    int height = Math.max(Window.getClientHeight(), Document.get().getScrollHeight());
    glassElement.getStyle().setHeight(height, Style.Unit.PX);
    glassElement.getStyle().setWidth(width, Style.Unit.PX);
    Document.get().getBody().appendChild(glassElement);
  }

}
