/*
 * Stores and reads the app's cached content in SQLite: lists of Section rows keyed by a section
 * name and a language, one JSON text per section id, per-language banner images, and a single row
 * of general settings. A caller must call open or openReadOnly first, because every other method
 * uses the database and dbHelper fields those calls set, and should call close when done. Writes
 * replace stored data rather than merge into it. Sections and banners are deleted for their key
 * and then reinserted, section data is deleted by id before its insert, and general data is
 * written with replace on the fixed row id 1. Reads turn cursor rows back into objects and close
 * the cursor in a finally block.
 */
package com.belnerix.morneau.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.data.Section;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAdapter implements ISectionDBAdapter, ISectionDataDBAdapter {

    /**
     * Both this and database are set only by open or openReadOnly, so any fetch, update or
     * resetData call made before opening has no database to work on.
     */
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Kept from the constructor so that each open call can build a fresh DatabaseHelper.
     */
    private Context context;


    public DatabaseAdapter(Context c) {
        super();

        this.context = c;

    }

    /**
     * Open a connection to the database
     * @return The DatabaseAdapter.
     * @throws SQLException if the database cannot be opened for reading or writing.
     */
    public DatabaseAdapter open() throws SQLException {
        dbHelper = new DatabaseHelper(context);

        // On first use, getWritableDatabase runs DatabaseHelper.onCreate to build the tables. When
        // the stored schema version is older, it runs onUpgrade before returning.
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Open a connection to the database in read only mode
     * @return The DatabaseAdapter.
     * @throws SQLException if the database cannot be opened for reading or writing.
     */
    public DatabaseAdapter openReadOnly() throws SQLException {
        dbHelper = new DatabaseHelper(context);

        // getReadableDatabase normally returns the same writable database and falls back to
        // read-only only when the file cannot be opened for writing, so this call does not by
        // itself stop the update methods from writing.
        database = dbHelper.getReadableDatabase();
        return this;
    }

    public void close() {
        // Closing the helper closes the database it opened, but the database field still holds the
        // closed object, so open must be called again before further use.
        dbHelper.close();
    }

    /**
     * Replaces the stored sections for the given section and language with the given ones.
     *
     * @param sections The values for the rows.
     * @param section The section for the rows.
     * @param language The language for the rows.
     */
    public void updateInsertSections(List<Section> sections, String section, String language) {
        // Placeholders are bound by position, so the argument array below must list language
        // before section to match this clause.
        String query = DatabaseConstants.SECTION_KEY_LANGUAGE + "= ? and "+
                DatabaseConstants.SECTION_KEY_SECTION +"= ?";
        // Deletes every existing row for this section and language first, so the table ends up
        // holding exactly the passed list for that pair, and an empty list simply clears it.
        // String.valueOf turns a null argument into the text "null", which matches only rows
        // storing that literal text.
        database.delete(DatabaseConstants.DATABASE_TABLE_SECTION, query,
                new String[] { String.valueOf(language), String.valueOf(section) });
        for(int x = 0; x < sections.size(); x++) {
            Section sectionItem = sections.get(x);
            ContentValues initialValues = createContentValues(sectionItem, section, language);
            // Writes the new row id back into the caller's Section. That id is the section _id
            // that sectionData rows reference through updateInsertSectionData and
            // fetchSectionData. SQLiteDatabase.insert returns -1 when the row could not be
            // inserted.
            sectionItem.setId(database.insert(DatabaseConstants.DATABASE_TABLE_SECTION, null, initialValues));

        }
    }

    public List<Section> fetchSections(String section, String language) {
        // Here section comes before language, so the argument array is ordered section then
        // language.
        String query = DatabaseConstants.SECTION_KEY_SECTION+"= ? and "+
                DatabaseConstants.SECTION_KEY_LANGUAGE+ "= ?";

        // The distinct flag cannot collapse any rows, because every selected row includes its
        // unique _id. The language and section columns are selected but are not copied into the
        // Section objects.
        Cursor mCursor = database.query(true,
                DatabaseConstants.DATABASE_TABLE_SECTION,
                new String[] { DatabaseConstants.SECTION_KEY_ROWID, DatabaseConstants.SECTION_KEY_LANGUAGE,
                        DatabaseConstants.SECTION_KEY_SECTION, DatabaseConstants.SECTION_KEY_TITLE,
                        DatabaseConstants.SECTION_KEY_TYPE, DatabaseConstants.SECTION_KEY_URL,
                        DatabaseConstants.SECTION_KEY_DESCRIPTION, DatabaseConstants.SECTION_KEY_BANNER_URL},
                query,
                new String[] { String.valueOf(section), String.valueOf(language) },
                null, null, null, null);

        // move cursor to first position
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        // Stays null when nothing matches: a missing or empty cursor is closed and null is
        // returned, not an empty list.
        List<Section>sections = null;

        if(mCursor == null || (mCursor != null && mCursor.getCount() <= 0)){
            if (mCursor != null) {
                try {
                    mCursor.close();
                } catch (Exception e) {
                }
            }
        } else {
            try {
                // Sized to the row count, since exactly one Section is added per row.
                sections = new ArrayList<Section>(mCursor.getCount());
                boolean more = true;

                // The cursor was moved to the first row above and holds at least one row, so the
                // first pass reads a valid row before advancing.
                while(more) {
                    Section sectionItem = new Section();


                    sectionItem.setId(mCursor.getLong(
                            mCursor.getColumnIndexOrThrow(DatabaseConstants.SECTION_KEY_ROWID)));
                    sectionItem.setTitle(mCursor.getString(
                            mCursor.getColumnIndexOrThrow(DatabaseConstants.SECTION_KEY_TITLE)));
                    sectionItem.setType(mCursor.getInt(
                            mCursor.getColumnIndexOrThrow(DatabaseConstants.SECTION_KEY_TYPE)));
                    sectionItem.setUrl(mCursor.getString(
                            mCursor.getColumnIndexOrThrow(DatabaseConstants.SECTION_KEY_URL)));
                    sectionItem.setDescription(mCursor.getString(
                            mCursor.getColumnIndexOrThrow(DatabaseConstants.SECTION_KEY_DESCRIPTION)));
                    sectionItem.setBannerUrl(mCursor.getString(
                            mCursor.getColumnIndexOrThrow(DatabaseConstants.SECTION_KEY_BANNER_URL)));

                    //mCursor.moveToNext will return false if there are no more rows.
                    more = mCursor.moveToNext();

                    // The item is added after moveToNext, and it is already filled by then, so the
                    // last row is still added. For example, with three rows the third pass sets
                    // more to false and still adds the third Section.
                    sections.add(sectionItem);

                }


            } finally {
                try {
                    // Closing in finally releases the cursor even when getColumnIndexOrThrow
                    // throws for a missing column; any exception from close itself is swallowed.
                    mCursor.close();
                } catch (Exception e) {

                }
            }
        }

        return sections;
    }

    /**
     * Uses the same row-to-Section mapping as fetchSections, but matches on section and title and
     * ignores language. A title stored under two languages therefore yields two Sections.
     */
    public List<Section> fetchTitle(String section, String title) {
        String query = DatabaseConstants.SECTION_KEY_SECTION+"= ? and "+
                DatabaseConstants.SECTION_KEY_TITLE+ "= ?";

        Cursor mCursor = database.query(true,
                DatabaseConstants.DATABASE_TABLE_SECTION,
                new String[] { DatabaseConstants.SECTION_KEY_ROWID, DatabaseConstants.SECTION_KEY_LANGUAGE,
                        DatabaseConstants.SECTION_KEY_SECTION, DatabaseConstants.SECTION_KEY_TITLE,
                        DatabaseConstants.SECTION_KEY_TYPE, DatabaseConstants.SECTION_KEY_URL,
                        DatabaseConstants.SECTION_KEY_DESCRIPTION, DatabaseConstants.SECTION_KEY_BANNER_URL},
                query,
                new String[] { String.valueOf(section), String.valueOf(title) },
                null, null, null, null);

        // move cursor to first position
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        List<Section>sections = null;

        if(mCursor == null || (mCursor != null && mCursor.getCount() <= 0)){
            if (mCursor != null) {
                try {
                    mCursor.close();
                } catch (Exception e) {
                }
            }
        } else {
            sections = new ArrayList<Section>();
            boolean more = true;

            try {
                while(more) {
                    Section sectionItem = new Section();


                    sectionItem.setId(mCursor.getLong(
                            mCursor.getColumnIndexOrThrow(DatabaseConstants.SECTION_KEY_ROWID)));
                    sectionItem.setTitle(mCursor.getString(
                            mCursor.getColumnIndexOrThrow(DatabaseConstants.SECTION_KEY_TITLE)));
                    sectionItem.setType(mCursor.getInt(
                            mCursor.getColumnIndexOrThrow(DatabaseConstants.SECTION_KEY_TYPE)));
                    sectionItem.setUrl(mCursor.getString(
                            mCursor.getColumnIndexOrThrow(DatabaseConstants.SECTION_KEY_URL)));
                    sectionItem.setDescription(mCursor.getString(
                            mCursor.getColumnIndexOrThrow(DatabaseConstants.SECTION_KEY_DESCRIPTION)));
                    sectionItem.setBannerUrl(mCursor.getString(
                            mCursor.getColumnIndexOrThrow(DatabaseConstants.SECTION_KEY_BANNER_URL)));

                    //mCursor.moveToNext will return false if there are no more rows.
                    more = mCursor.moveToNext();

                    sections.add(sectionItem);
                }
            } finally {
                try {
                    mCursor.close();
                } catch (Exception e) {
                }
            }

        }

        // Returns null when nothing matches, the same as fetchSections.
        return sections;
    }

    /**
     * Returns the raw image bytes of every banner stored for the language, or null when there are
     * none.
     */
    public List<byte[]> fetchBanner(String language){
        String query = DatabaseConstants.BANNER_LANGUAGE+"= ?";

        // Ordered by bannerId. Because updateInsertBanner leaves that column for SQLite to fill,
        // each new row normally gets an id above the existing ones, so the list comes back in the
        // order the banners were inserted.
        Cursor mCursor = database.query(true,
                DatabaseConstants.DATABASE_TABLE_BANNER,
                new String[] { DatabaseConstants.BANNER_KEY_ID,
                        DatabaseConstants.BANNER_DATA, DatabaseConstants.BANNER_LANGUAGE},
                query,
                new String[] { String.valueOf(language) },
                null, null, DatabaseConstants.BANNER_KEY_ID, null);

        // move cursor to first position
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        boolean more = true;
        List<byte[]> banners = null;

        try {
            // The list is created only when rows exist; otherwise banners stays null.
            if((mCursor != null
                    && mCursor.getCount() > 0)) {
                banners = new ArrayList<byte[]>(mCursor.getCount());


                while (more) {
                    byte[] banner = mCursor.getBlob(
                            mCursor.getColumnIndex(DatabaseConstants.BANNER_DATA));
                    banners.add(banner);

                    more = mCursor.moveToNext();
                }
            }

        } finally {
            try{

                mCursor.close();

            } catch (Exception e) {

            }
        }

        return banners;

    }

    public void updateInsertBanner(List<byte[]> banners, String language) {

        String query = DatabaseConstants.BANNER_LANGUAGE + "= ?";


        // wipe out the old banners for the language and put in the new ones
        database.delete(DatabaseConstants.DATABASE_TABLE_BANNER, query,
                new String[] { String.valueOf(language) });


        // Inserted in list order, which fetchBanner reproduces by sorting on the bannerId that
        // SQLite assigns to each insert.
        for(int x = 0; x < banners.size(); x++) {
            byte[] banner = banners.get(x);

            ContentValues initialValues = createContentValues(banner, language);
            database.insert(DatabaseConstants.DATABASE_TABLE_BANNER, null, initialValues);

        }

    }

    /**
     * If there is no data row in the db for a particular section then one will be added.
     * If there is already a row with the same section id overwrite that row.
     *
     * @param sectionId The id of the section.
     * @param sectionData The json data of the section.
     */
    public void updateInsertSectionData(long sectionId, String sectionData) {

        // The id is a long, so it is concatenated into the where clause rather than bound as an
        // argument. For example, sectionId 7 gives "sectionId=7".
        String query = DatabaseConstants.SECTION_DATA_KEY_SECTION_ID+"="+sectionId;

        final ContentValues initialValues = createContentValues(sectionId, sectionData);

        // clear out any old data of the section and save the new data
        database.delete(DatabaseConstants.DATABASE_TABLE_SECTION_DATA, query, null);
        // sectionId is the table's integer primary key. Without the delete above, inserting for an
        // existing id would hit the key conflict, insert would return -1, and the old data would
        // stay.
        database.insert(DatabaseConstants.DATABASE_TABLE_SECTION_DATA, null, initialValues);

    }

    /**
     * Returns the json data of the section in a String.
     *
     * @param sectionId The section for the data to return.
     * @return The json data of the section or an empty string if there is none.
     * @throws SQLException
     */
    public String fetchSectionData(long sectionId) throws SQLException
    {

        // Because sectionId is the primary key, at most one row matches, and only its data column
        // is selected.
        Cursor mCursor =
                database.query(true, DatabaseConstants.DATABASE_TABLE_SECTION_DATA, new String[]{
                        DatabaseConstants.SECTION_DATA_KEY_DATA}, DatabaseConstants.SECTION_DATA_KEY_SECTION_ID+"="+sectionId, null,
                        null, null, null, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        try {
            if (mCursor != null && mCursor.getCount() > 0)
            {
                // The string is read before the finally block closes the cursor, so the returned
                // value does not depend on the cursor.
                return mCursor.getString(
                        mCursor.getColumnIndexOrThrow(DatabaseConstants.SECTION_DATA_KEY_DATA));

            }


            // When there is no row for the id, the result is an empty string rather than null,
            // unlike the list fetches.
            return "";
        }finally {
            try {
                if(mCursor != null) {
                    mCursor.close();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Destroys all data in the database and creates all new tables.
     */
    public void resetData() {
        // Drops all four tables and recreates them through the helper's onCreate. This needs a
        // prior open, since dbHelper and database are set only there, and the DDL needs a writable
        // database.
        database.execSQL("DROP TABLE IF EXISTS "+DatabaseConstants.DATABASE_TABLE_SECTION);
        database.execSQL("DROP TABLE IF EXISTS "+DatabaseConstants.DATABASE_TABLE_SECTION_DATA);
        database.execSQL("DROP TABLE IF EXISTS "+DatabaseConstants.DATABASE_TABLE_GENERAL);
        database.execSQL("DROP TABLE IF EXISTS "+DatabaseConstants.DATABASE_TABLE_BANNER);
        dbHelper.onCreate(database);
    }

    public void updateInsertGeneral(GeneralData data) {
        ContentValues initialValues = createContentValues(data);
        // replace removes any row with the same _id before inserting. createContentValues always
        // sets _id to 1, so the general table holds at most one row, the one fetchGeneralData
        // reads.
        database.replace(DatabaseConstants.DATABASE_TABLE_GENERAL, null, initialValues);
    }

    /**
     * Get the general data.
     *
     * @return The data saved in the general data table. Or null if there is no data yet.
     */
    public GeneralData fetchGeneralData() {
        // Row 1 is the only row updateInsertGeneral writes.
        String query = DatabaseConstants.GENERAL_KEY_ROWID + "=1";
        Cursor mCursor = database.query(true, DatabaseConstants.DATABASE_TABLE_GENERAL,
                new String[]{DatabaseConstants.GENERAL_KEY_ROWID, DatabaseConstants.GENERAL_KEY_DISCLAIMER,
                        DatabaseConstants.GENERAL_KEY_HEALTH, DatabaseConstants.GENERAL_KEY_LIFE,
                        DatabaseConstants.GENERAL_KEY_WORK, DatabaseConstants.GENERAL_KEY_LANGUAGE,
                        DatabaseConstants.GENERAL_KEY_PUSH, DatabaseConstants.GENERAL_KEY_PUSH_PROMPT_SHOWN,
                        DatabaseConstants.GENERAL_KEY_REG_STATUS, DatabaseConstants.GENERAL_KEY_REG_STATUS_COUNT,
                        DatabaseConstants.GENERAL_KEY_FINANCE, DatabaseConstants.GENERAL_KEY_BANNER,
                        DatabaseConstants.GENERAL_KEY_CACHE,
                        DatabaseConstants.GENERAL_KEY_COUNTRY},
                query, null, null, null, null, null);

        // Stays null when row 1 does not exist yet, for example before the first
        // updateInsertGeneral.
        GeneralData generalData = null;

        try {
            if(mCursor != null && mCursor.getCount() != 0){
                mCursor.moveToFirst();

                generalData = new GeneralData();

                // Flags are stored as integers, and only a stored value of exactly 1 sets a flag;
                // any other value leaves the GeneralData default.
                if(mCursor.getInt(mCursor.getColumnIndexOrThrow(DatabaseConstants.GENERAL_KEY_DISCLAIMER)) == 1) {
                    generalData.setDisclaimerViewed(true);
                }

                generalData.setLanguage(mCursor.getString(mCursor.getColumnIndexOrThrow(DatabaseConstants.GENERAL_KEY_LANGUAGE)));
                generalData.setUserRegStatus(mCursor.getInt(mCursor.getColumnIndexOrThrow(DatabaseConstants.GENERAL_KEY_REG_STATUS)));
                generalData.setUserRegStatusCount(mCursor.getInt(mCursor.getColumnIndexOrThrow(DatabaseConstants.GENERAL_KEY_REG_STATUS_COUNT)));
                // The banner version is read as a double from the real column of the same name.
                generalData.setBannerVersion(mCursor.getDouble(mCursor.getColumnIndexOrThrow(DatabaseConstants.GENERAL_KEY_BANNER)));

                if(mCursor.getInt(mCursor.getColumnIndexOrThrow(DatabaseConstants.GENERAL_KEY_PUSH)) == 1) {
                    generalData.setReceivePush(true);
                }

                if(mCursor.getInt(mCursor.getColumnIndexOrThrow(DatabaseConstants.GENERAL_KEY_PUSH_PROMPT_SHOWN)) == 1) {
                    generalData.setPushPromptShown(true);
                }

                // The cache column stores the inverse of cacheDisabled, so 1 means caching is on.
                // For example, isCacheDisabled true is written as 0 by createContentValues, and
                // reading 0 here sets cacheDisabled back to true.
                if(mCursor.getInt(mCursor.getColumnIndexOrThrow(DatabaseConstants.GENERAL_KEY_CACHE)) == 1) {
                    generalData.setCacheDisabled(false);
                } else {
                    generalData.setCacheDisabled(true);
                }

                generalData.setCountry(mCursor.getString(mCursor.getColumnIndexOrThrow(DatabaseConstants.GENERAL_KEY_COUNTRY)));

            }
        } finally {
            try {
                if(mCursor != null) {
                    mCursor.close();
                }
            } catch (Exception e) {

            }
        }

        return generalData;
    }

    private ContentValues createContentValues(String key, String value, String language) {
        ContentValues values = new ContentValues();
        

        return values;
    }

    /**
     * Builds a section row from the Section's fields plus the grouping keys. The id is left out,
     * so SQLite assigns _id on insert.
     */
    private ContentValues createContentValues(Section section, String sectionName, String language){
        ContentValues values = new ContentValues();
        values.put(DatabaseConstants.SECTION_KEY_LANGUAGE, language);
        values.put(DatabaseConstants.SECTION_KEY_SECTION, sectionName);
        values.put(DatabaseConstants.SECTION_KEY_TITLE, section.getTitle());
        values.put(DatabaseConstants.SECTION_KEY_TYPE, section.getType());
        values.put(DatabaseConstants.SECTION_KEY_URL, section.getUrl());
        values.put(DatabaseConstants.SECTION_KEY_DESCRIPTION, section.getDescription());
        values.put(DatabaseConstants.SECTION_KEY_BANNER_URL, section.getBannerUrl());

        return values;
    }

    /**
     * No bannerId is put, so SQLite assigns it, and fetchBanner orders on that value.
     */
    private ContentValues createContentValues(byte[] banner, String language) {
        ContentValues values = new ContentValues();

        values.put(DatabaseConstants.BANNER_DATA, banner);
        values.put(DatabaseConstants.BANNER_LANGUAGE, language);

        return values;
    }

    private ContentValues createContentValues(GeneralData gData) {
        ContentValues values = new ContentValues();
        // Booleans become 0 or 1 because the columns are integers; fetchGeneralData reads them
        // back by comparing with 1.
        int disclaimerFlag = 0;

        if(gData.isDisclaimerViewed()) {
            disclaimerFlag = 1;
        }

        values.put(DatabaseConstants.GENERAL_KEY_DISCLAIMER, disclaimerFlag);
        // The health, work, life and finance columns are always written as 0, whatever GeneralData
        // holds.
        values.put(DatabaseConstants.GENERAL_KEY_HEALTH, 0);
        values.put(DatabaseConstants.GENERAL_KEY_WORK, 0);
        values.put(DatabaseConstants.GENERAL_KEY_LIFE, 0);
        values.put(DatabaseConstants.GENERAL_KEY_FINANCE, 0);
        values.put(DatabaseConstants.GENERAL_KEY_BANNER, gData.getBannerVersion());
        // The fixed row id 1 is what makes replace overwrite the single general row.
        values.put(DatabaseConstants.GENERAL_KEY_ROWID, 1);
        values.put(DatabaseConstants.GENERAL_KEY_LANGUAGE, gData.getLanguage());
        values.put(DatabaseConstants.GENERAL_KEY_COUNTRY, gData.getCountry());

        int push = 0;
        if(gData.isReceivePush()) {
            push = 1;
        }
        values.put(DatabaseConstants.GENERAL_KEY_PUSH, push);

        int pushShown = 0;
        if(gData.isPushPromptShown()) {
            pushShown = 1;
        }
        values.put(DatabaseConstants.GENERAL_KEY_PUSH_PROMPT_SHOWN, pushShown);

        values.put(DatabaseConstants.GENERAL_KEY_REG_STATUS,
                gData.getUserRegStatus());
        values.put(DatabaseConstants.GENERAL_KEY_REG_STATUS_COUNT,
                gData.getUserRegStatusCount());

        int cache = 0;
        // Written inverted: cache is 1 only when caching is not disabled.
        if(!gData.isCacheDisabled()) {
            cache = 1;
        }
        values.put(DatabaseConstants.GENERAL_KEY_CACHE, cache);

        return values;
    }

    /**
     * Create the json data to be stored in the db.
     *
     * @param sectionId The section that the data is associated with.
     * @param sectionData The json data for the section.
     * @return The content values.
     */
    private ContentValues createContentValues(long sectionId, String sectionData) {
        ContentValues values = new ContentValues();

        // sectionId becomes this row's primary key, tying the data to the section row with the
        // same _id.
        values.put(DatabaseConstants.SECTION_DATA_KEY_SECTION_ID, sectionId);
        values.put(DatabaseConstants.SECTION_DATA_KEY_DATA, sectionData);

        return values;
    }

}
