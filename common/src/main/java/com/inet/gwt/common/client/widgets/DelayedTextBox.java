package com.inet.gwt.common.client.widgets;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.TextBox;
import com.inet.gwt.common.client.util.ValueChangeDispatcher;

/**
 * A variant of a TextBox that fires a ValueChangeEvent when its text changes, optionally delayed.
 *
 */
public class DelayedTextBox extends TextBox {

  /**
   * Text as it was at the first key press of the current keystroke; stays null until a key goes
   * down, so a key-up with no matching key-down fires nothing.
   */
  private String lastValue = null;

  /**
   * -1 means fire at once; any other value is the delay in milliseconds before the event fires.
   */
  private int delayMillis = -1;

  private boolean dirty = false;

  /**
   * Fires with the text current when it runs, not the text when it was scheduled.
   */
  private Timer timer = new Timer() {
    public void run() {
      TextValueChangeEvent<String> event = new TextValueChangeEvent<String>(DelayedTextBox.this.getValue());
      DelayedTextBox.this.fireEvent(event);
    }
  };
  private ValueChangeDispatcher<String> valueChangeDispatcher = new ValueChangeDispatcher<String>();

  /**
   * Create a new DelayedTextBox
   */
  public DelayedTextBox() {
    super();
    init();
  }

  /**
   * Paste is sunk so that onBrowserEvent sees it; key events alone miss text pasted from the menu.
   */
  private void init() {
    sinkEvents(Event.ONPASTE);
    hookNative(getElement());
    addKeyDownHandler(new KeyDownHandler() {

      @Override
      public void onKeyDown(KeyDownEvent event) {
        // Only the first key-down since the last key-up records the old text, so held-down repeats
        // still compare against the text before the key.
        if (!dirty) {
          lastValue = ((DelayedTextBox)event.getSource()).getValue();
          dirty = true;
        }
      }
    });
    addKeyUpHandler(new KeyUpHandler() {
      @Override
      public void onKeyUp(KeyUpEvent event) {
        dirty = false;
        // Fires only when the text really changed; keys that leave it unchanged send no event.
        if (lastValue != null && !lastValue.equals(getValue())) {
          fireChange();
        }
      }
    });
    addBlurHandler(new BlurHandler() {
      @Override
      public void onBlur(BlurEvent event) {
        // Losing focus drops any delayed event still waiting.
        if (timer != null) {
          timer.cancel();
        }
      }
    });
  }

  /**
   * Called to fire the value change event or if a delay was set use a timer for fire the event.
   */
  protected void fireChange() {
    if (delayMillis == -1) {
      fireEvent(new TextValueChangeEvent<String>(getValue()));
    } else {
      // Restarting the timer folds a burst of keystrokes into one event, sent once the delay
      // passes with no further typing.
      timer.cancel();
      timer.schedule(delayMillis);
    }
    // The dispatcher is told at once, even when the event itself is delayed.
    valueChangeDispatcher.fireValueChange(getValue());
  }

  @Override
  public void onBrowserEvent(Event event) {
    super.onBrowserEvent(event);
    switch (event.getTypeInt()) {
      case Event.ONPASTE:
        // the value is the old one at this point but after the delay it is
        // the new pasted value.
        new Timer() {
          @Override
          public void run() {
            fireChange();
          }
        }.schedule(5);
        break;
      default:break;
    }
  }

  /**
   * A paste restarts the shared timer with a fixed 250 ms delay, whatever delayMillis holds.
   */
  private native void hookNative(com.google.gwt.dom.client.Element el) /*-{
		var self = this;

		var paste = function() {
			self.@com.inet.gwt.common.client.widgets.DelayedTextBox::timer.@com.google.gwt.user.client.Timer::cancel()();
			self.@com.inet.gwt.common.client.widgets.DelayedTextBox::timer.@com.google.gwt.user.client.Timer::schedule(I)(250);
		};
		el.onpaste = paste;
  }-*/;
}
