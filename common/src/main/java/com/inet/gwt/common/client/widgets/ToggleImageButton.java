package com.inet.gwt.common.client.widgets;

import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.PushButton;

/**
 * An image button that remember it's state.
 *
 */
public class ToggleImageButton extends PushButton {
  /**
   * Fixed when the button is built, so a button never changes its selected state after
   * construction.
   */
  private final boolean selected;

  /**
   * Create a new {@link ToggleImageButton}.
   *
   * @param img the image or null
   * @param selected <code>true</code> if the button is highlighted as selected
   */
  public ToggleImageButton(Image img, boolean selected) {
    super(img);
    this.selected = selected;
  }

  /**
   * Empty public ctor
   */
  public ToggleImageButton() {
    // The no-argument form has no image and is never selected.
    this.selected = false;
  }

  /**
   * Get if the button was selected.
   *
   * @return true if the button is highlighted as selected
   */
  public boolean isSelected() {
    return selected;
  }

}
