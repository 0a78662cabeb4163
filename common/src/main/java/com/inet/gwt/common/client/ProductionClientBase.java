package com.inet.gwt.common.client;

/**
 * It is empty because deferred binding can't bind with an interface.
 */
public class ProductionClientBase extends ClientBase {
    //we need a class that is not the owner of an interface
}
