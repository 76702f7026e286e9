/*
 * Callback contract with three notification methods: two pass a ResultData and one passes
 * GeneralData.
 */
package com.belnerix.morneau;

import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.data.ResultData;

public interface AppStartUpAsyncDelegate {
    void versionValidated(ResultData resultData);
    void generalDataFetched(GeneralData generalData);
    void articlesUpdated(ResultData resultData);
}
