package com.belnerix.morneau.database;

/**
 * Narrow view for saving one section's data. Only one row is stored per section id.
 */
public interface ISectionDataDBAdapter {

    /**
     * If there is no data row in the db for a particular section then one will be added.
     * If there is already a row with the same section id overwrite that row.
     *
     * @param sectionId The id of the section.
     * @param sectionData The json data of the section.
     */
    public void updateInsertSectionData(long sectionId, String sectionData);

}
