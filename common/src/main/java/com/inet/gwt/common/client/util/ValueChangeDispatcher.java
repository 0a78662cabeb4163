package com.inet.gwt.common.client.util;

import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.inet.gwt.common.client.widgets.TextValueChangeEvent;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Can be used to handle {@link ValueChangeHandler}s. <br>
 * Contains a list for the handlers and fires a value change event to all handlers in the list
 *
 * @param <T> the type of the {@link ValueChangeHandler}
 */
public class ValueChangeDispatcher<T> {

    /**
     * A LinkedList keeps insertion order, so handlers are notified in the order they were added.
     */
    private Collection<ValueChangeHandler<T>> handlers = new LinkedList<>();

    /**
     * Adds a handler that is told of each value change.
     *
     * @param handler the handler
     */
    public void addValueChangeHandler(ValueChangeHandler<T> handler) {
        handlers.add(handler);
    }

    /**
     * On a value change fire a value change event with the new value
     *
     * @param newValue the new value
     */
    public void fireValueChange(T newValue) {
        // Avoids creating an event when nobody listens.
        if (handlers.isEmpty()) {
            return;
        }
        // One event instance is shared by all handlers. Changing the list while it is dispatching
        // throws ConcurrentModificationException.
        TextValueChangeEvent<T> e = new TextValueChangeEvent<>(newValue);
        for (ValueChangeHandler<T> hdl : handlers) {
            hdl.onValueChange(e);
        }
    }
}
