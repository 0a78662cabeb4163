package com.inet.gwt.common.client.widgets;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.ButtonBase;

/**
 * An Anchor with a user-configurable URL.
 *
 */
public class AnchorButton extends ButtonBase {
  private static Element anchor;
  /**
   * Ctor
   *
   * @param href the initial href
   */
  public AnchorButton(String href) {
    // The anchor has to be assigned inside the super call, because nothing can run before super.
    super(anchor = DOM.createAnchor());
    anchor.setAttribute("href", href);
  }
}
