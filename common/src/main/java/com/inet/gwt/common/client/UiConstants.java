package com.inet.gwt.common.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.HTML;

/**
 * Contains miscellaneous utility constants and helper methods for client-side functionality.
 * <p>
 * This class provides common utilities like unit constants, spacing elements, and utility
 * methods for client detection.
 */
public class UiConstants {
	public static final Style.Unit pointUnit = Style.Unit.PT;
	/**
	 * Created once by deferred binding. Module rules decide whether ClientBase or
	 * ProductionClientBase is instantiated.
	 */
	private static final ClientBase deferredImpl = GWT.create(ClientBase.class);

	/**
	 * A spacer element.
	 * Use this for nice spacing like this for example:
	 * <pre><code>
	 * Label lbl1 = new Label("Item1");
	 * Label lbl2 = new Label("Item2");
	 * HorizontalPanel horizontalPanel = new HorizontalPanel();
	 * horizontalPanel.add(lbl1);
	 * horizontalPanel.add(UiConstants.spacer);
	 * horizontalPanel.add(lbl2);
	 * </code></pre>
	 */
	public static final HTML spacer = new HTML("&nbsp;&nbsp;&nbsp;");

	/**
	 * Is this the production client?
	 *
	 * @return true if this is the production client
	 */
	public static boolean isProductionClient() {
		// True only when deferred binding produced ProductionClientBase or a subclass of it.
		return deferredImpl instanceof ProductionClientBase;
	}
}
