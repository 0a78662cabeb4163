package com.inet.gwt.common.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.Image;

/**
 * A renderer for {@link Image}s.
 *
 */
public class ImageRenderer {

  /**
   * The singleton instance.
   */
  public static final ImageRenderer INSTANCE = GWT.create(ImageRenderer.class);

  /** Protected Ctor */
  protected ImageRenderer() {
  }

  /**
   * Render an Image so it can be converted to a PushButton or CellWidget.
   *
   * @param img the Image
   * @return the build SafeHtml
   */
  public SafeHtml renderImage(Image img) {
    SafeHtmlBuilder sb = new SafeHtmlBuilder();
    // Style name and URL are escaped because the string is handed over as trusted HTML. tabindex
    // -1 keeps the image out of the tab order. A null image throws here.
    String s = "<img class=\"" + SafeHtmlUtils.htmlEscape(img.getStylePrimaryName()) + "\" src=\""
        + SafeHtmlUtils.htmlEscape(img.getUrl()) + "\" tabindex=\"-1\" //>";
    sb.appendHtmlConstant(s);
    return sb.toSafeHtml();
  }
}
