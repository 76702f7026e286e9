package com.belnerix.morneau;

/**
 * Signals that the stored data has been reset.
 */
public interface ResetAsyncDelegate {
    void resetComplete();
}
