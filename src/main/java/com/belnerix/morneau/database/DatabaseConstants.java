/*
 * Table and column names shared by DatabaseHelper, which builds the schema from them, and
 * DatabaseAdapter, which uses them in queries and ContentValues, so renaming a constant changes
 * both the CREATE statements and every query at once. Existing installs keep their old column
 * names until DATABASE_VERSION is raised, because only onCreate or onUpgrade rebuilds the tables.
 * The constants are grouped by table: general, banner, section and sectionData.
 */
package com.belnerix.morneau.database;

public class DatabaseConstants {

    public static final String DATABASE_TABLE_GENERAL = "general";
    /**
     * Both the general and section tables name their key _id, and each name applies only within
     * its own table.
     */
    public static final String GENERAL_KEY_ROWID = "_id";
    public static final String GENERAL_KEY_DISCLAIMER = "disclaimerViewed";

    public static final String GENERAL_KEY_CACHE = "cache";

    public static final String GENERAL_KEY_LIFE = "life";

    public static final String GENERAL_KEY_WORK = "work";

    public static final String GENERAL_KEY_HEALTH = "health";

    public static final String GENERAL_KEY_FINANCE = "finance";

    public static final String GENERAL_KEY_COUNTRY= "country";

    /**
     * Holds the banner version as a real number; the image bytes live in the banner table.
     */
    public static final String GENERAL_KEY_BANNER = "banner";
    public static final String GENERAL_KEY_LIFE_URL = "lifeUrl";
    public static final String GENERAL_KEY_WORK_URL = "workUrl";
    public static final String GENERAL_KEY_HEALTH_URL = "healthUrl";
    public static final String GENERAL_KEY_FINANCE_URL = "financeUrl";
    public static final String GENERAL_KEY_BANNER_URL = "bannerUrl";
    public static final String GENERAL_KEY_LANGUAGE = "language";
    public static final String GENERAL_KEY_PUSH = "push";
    public static final String GENERAL_KEY_PUSH_PROMPT_SHOWN = "pushPromptShown";
    public static final String GENERAL_KEY_REG_STATUS = "regStatus";
    public static final String GENERAL_KEY_REG_STATUS_COUNT = "regStatusCount";


    public static final String DATABASE_TABLE_BANNER = "banner";
    public static final String BANNER_KEY_ID="bannerId";
    public static final String BANNER_DATA = "data";
    /**
     * Banner rows are grouped by this language column, which is the unit updateInsertBanner
     * replaces.
     */
    public static final String BANNER_LANGUAGE = "language";

    public static final String DATABASE_TABLE_SECTION = "section";
    public static final String SECTION_KEY_ROWID = "_id";
    public static final String SECTION_KEY_SECTION = "section";
    public static final String SECTION_KEY_TITLE = "title";
    public static final String SECTION_KEY_TYPE = "type";
    public static final String SECTION_KEY_URL = "url";
    public static final String SECTION_KEY_LANGUAGE = "language";
    public static final String SECTION_KEY_DESCRIPTION = "description";
    /**
     * The section's banner URL column is named "banner", the same text as the banner table and the
     * general banner column; they sit in different tables, so the names do not clash.
     */
    public static final String SECTION_KEY_BANNER_URL = "banner";

    public static final String DATABASE_TABLE_SECTION_DATA = "sectionData";
    public static final String SECTION_DATA_KEY_SECTION_ID = "sectionId";
    /**
     * Same column text as BANNER_DATA, but in the sectionData table, where it holds the section's
     * JSON.
     */
    public static final String SECTION_DATA_KEY_DATA = "data";
}
