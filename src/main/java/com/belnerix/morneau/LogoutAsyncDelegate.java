package com.belnerix.morneau;

import com.belnerix.morneau.data.ResultData;

/**
 * Receives the result of a logout once the background task finishes.
 */
public interface LogoutAsyncDelegate {
    void LogoutTaskComplete(ResultData result);
}
