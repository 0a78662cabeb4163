package com.inet.gwt.common.client;

/**
 * It is empty because deferred binding can't bind with an interface.
 */
public class ClientBase {
}
