package com.belnerix.morneau;

import com.belnerix.morneau.data.ResultData;

/**
 * Receives the result of sending an e-counselling message.
 */
public interface MessageSendDelegate {
    void messageSent(ResultData result);
}
