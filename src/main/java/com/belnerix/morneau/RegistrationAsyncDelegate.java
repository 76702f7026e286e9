package com.belnerix.morneau;

import com.belnerix.morneau.data.ResultData;

/**
 * Receives the result of posting one e-counselling registration step.
 */
public interface RegistrationAsyncDelegate {
    void RegistrationTaskComplete(ResultData result);
}
