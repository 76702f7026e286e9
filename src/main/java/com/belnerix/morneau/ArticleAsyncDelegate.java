/*
 * Callback with one method that receives the ResultData of a download.
 */
package com.belnerix.morneau;

import com.belnerix.morneau.data.ResultData;

public interface ArticleAsyncDelegate {
    void downloadComplete(ResultData resultData);
}
