package com.inet.gwt.common.client.widgets.popup;

import com.google.gwt.user.client.ui.HasValue;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Model, to select a value from a popup window or set free text 
 */
public abstract class AbstractSelectorModel<E> implements PopupValueSelector<E>{

	/** Widgets, which need updates, if textbox or selector updates a value */
	private ArrayList<HasValue<String>> outputWidgets = new ArrayList<HasValue<String>>();

	/**
	 * Update all registered Widgets with new value.
	 * 
	 * @param fireEvent Fire change event for registered items. 
	 */
	public void updateOutputWidget(boolean fireEvent){

		for(Iterator<HasValue<String>> iterator = outputWidgets.iterator(); iterator.hasNext();){
			HasValue<String> w = iterator.next();
			// Every registered widget receives the same display text. fireEvent decides whether
			// they fire change events.
			w.setValue(getDisplayValue(), fireEvent); 
		}
	}

	/**
	 * Register widget, which will be updated if selector/textbox state change
	 * 
	 * @param w Widget to be updated
	 */
	public void addOutputWidget(HasValue<String> w){
		
		outputWidgets.add(w);
		// A newly registered widget immediately shows the current value, without firing an event.
		updateOutputWidget(false);
	}

}
