/*
 * Single-method interface for passing an action to be run as doIt.
 */
package com.syvoria.guibuilder.ui;

public interface Callback {
    /**
     * Callback method
     */
    void doIt();
}
