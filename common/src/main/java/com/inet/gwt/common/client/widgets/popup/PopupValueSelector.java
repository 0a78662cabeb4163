package com.inet.gwt.common.client.widgets.popup;

import com.google.gwt.user.client.ui.HasValue;

/**
 * A selector whose value is stepped by doUp and doDown between a lower and an upper border and
 * shown in each added output widget. getValue returns an E, while getDisplayValue returns text.
 */
public interface PopupValueSelector<E> {

    /**
     * Set the text in the textboxes.
     * 
     * @param value
     * @param fire
     * @throws IllegalArgumentException
     */
    void setValue( Object value, boolean fire ) throws IllegalArgumentException;

    /**
     * Return the text of the textboxes.
     * 
     * @return value
     */
    String getDisplayValue();

    /**
     * Return the text of the value widget
     */
    E getValue();

    /**
     * The up click handler for the selector
     */
    void doUp();

    /**
     * The down click handler for the selector
     */
    void doDown();

    /**
     * Return true if the outputField is editable
     */
    boolean allowEditableTextbox();

    /**
     * Return true if the lower border is reach
     */
    boolean reachLowerBorder();

    /**
     * Return true if the upper border is reach
     */
    boolean reachUpperBorder();

    /**
     * Add an output widget to this selector. The output widget displays the current value of this selector.
     * 
     * @param out HasValue
     */
    void addOutputWidget( HasValue<String> out );
}
