/*
 * Callback with one no-argument method that signals a task is done.
 */
package com.belnerix.morneau;

public interface GenericAsyncDelegate {
    void taskComplete();
}
