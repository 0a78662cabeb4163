package com.inet.gwt.common.client.widgets;

import com.google.gwt.event.logical.shared.ValueChangeEvent;

/**
 * An special type of the ValueChangeEvent fired in {@link DelayedTextBox}.
 *
 * @param <T> the value type
 */
public class TextValueChangeEvent<T> extends ValueChangeEvent<T> {
  /**
   * Creates a new event with the given value.
   *
   * @param value the given value.
   */
  public TextValueChangeEvent(T value) {
    // Being its own subtype lets handlers tell events from DelayedTextBox apart from other value
    // changes.
    super(value);
  }
}
