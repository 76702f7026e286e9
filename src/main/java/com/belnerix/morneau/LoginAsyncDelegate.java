package com.belnerix.morneau;

import com.belnerix.morneau.data.ResultData;

/**
 * Receives the result of a login or mailbox refresh once the background task finishes.
 */
public interface LoginAsyncDelegate {
    void LoginTaskComplete(ResultData result);
}
