/*
 * Callback that receives the list of Sections once a download has completed.
 */
package com.belnerix.morneau;

import com.belnerix.morneau.data.Section;

import java.util.List;

public interface SectionAsyncDelegate {
    void downloadComplete(List<Section> sections);
}
