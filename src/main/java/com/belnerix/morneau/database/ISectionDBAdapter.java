package com.belnerix.morneau.database;

import com.belnerix.morneau.data.Section;

import java.util.List;

/**
 * Lets callers replace stored sections for a section and language without depending on the rest of
 * DatabaseAdapter.
 */
public interface ISectionDBAdapter {

    /**
     * Replaces the stored sections for the given section and language with the given ones.
     *
     * @param sections The values for the rows.
     * @param sectionType The section for the rows.
     * @param language The language for the rows.
     */
    void updateInsertSections(List<Section> sections, String sectionType, String language);
}
