/*
 * Callback with one method that receives the ResultData of a finished task.
 */
package com.belnerix.morneau;

import com.belnerix.morneau.data.ResultData;

public interface GenericWithDataAsyncDelegate {
    void taskComplete(ResultData resultData);
}
