package com.inet.gwt.common.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * Helper class to add reload handling to client/server communication errors
 *
 * @param <T> the type of the result transferred from the server
 */
public abstract class ErrorHandlingCallback<T> implements AsyncCallback<T> {

    /**
     * Final, so subclasses cannot bypass the reload check and must handle errors in handleError
     * instead.
     */
    @Override
    public final void onFailure(Throwable caught) {
        // Runs first. handleError is still called even when a page reload was started.
        ReloadHandler.reloadOnLoadFailure(caught);
        handleError(caught);
    }

    /**
     * Error handling
     *
     * @param caught the exception
     */
    public abstract void handleError(Throwable caught);
}
