/*
 * Creates and versions the SQLite file behind DatabaseAdapter through SQLiteOpenHelper. The first
 * getWritableDatabase or getReadableDatabase call runs onCreate, which executes the four CREATE
 * TABLE statements built from DatabaseConstants, and a stored version below DATABASE_VERSION
 * triggers onUpgrade. An upgrade from version 21 tries to keep data by adding the country column,
 * while any other older version loses all cached data because its tables are dropped and rebuilt.
 * DatabaseAdapter.resetData also calls onCreate directly after dropping the tables.
 */
package com.belnerix.morneau.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name passed to SQLiteOpenHelper; changing it makes the app open a new, empty database
     * instead of the existing one.
     */
    private static final String DATABASE_NAME = "MyEAPData";

    /**
     * This is used to decide if any changes need to be made to the database structure.
     * If so, update the number. And look to see if the onUpgrade method needs to do anything.
     */
    private static final int DATABASE_VERSION = 22;

    /**
     * Because _id is autoincrement, ids from deleted section rows are never handed to new rows, so
     * section data stored under an old id is not matched by a newly inserted section.
     */
    private static final String DATABASE_CREATE_SECTION = "create table "+
            DatabaseConstants.DATABASE_TABLE_SECTION+" ("+

            DatabaseConstants.SECTION_KEY_ROWID +
            " integer primary key autoincrement, "+
            DatabaseConstants.SECTION_KEY_SECTION +
            " text, "+
            DatabaseConstants.SECTION_KEY_TITLE +
            " text, "+
            DatabaseConstants.SECTION_KEY_TYPE +
            " integer, "+
            DatabaseConstants.SECTION_KEY_URL +
            " text, "+
            DatabaseConstants.SECTION_KEY_LANGUAGE +
            " text, "+
            DatabaseConstants.SECTION_KEY_DESCRIPTION +
            " text, "+
            DatabaseConstants.SECTION_KEY_BANNER_URL +
            " text);";

    /**
     * _id is declared autoincrement, but DatabaseAdapter always writes 1 through replace, which
     * keeps the table to a single row.
     */
    private static final String DATABASE_CREATE_GENERAL_DATA = "create table "+
            DatabaseConstants.DATABASE_TABLE_GENERAL+" ("+
            DatabaseConstants.GENERAL_KEY_ROWID +
            " integer primary key autoincrement, "+
            DatabaseConstants.GENERAL_KEY_DISCLAIMER +
            " integer, "+
            
            DatabaseConstants.GENERAL_KEY_COUNTRY +
            " text, "+
            DatabaseConstants.GENERAL_KEY_LIFE +
            " real, "+
            DatabaseConstants.GENERAL_KEY_WORK +
            " real, "+
            DatabaseConstants.GENERAL_KEY_HEALTH +
            " real, "+
            DatabaseConstants.GENERAL_KEY_FINANCE +
            " real, "+
            DatabaseConstants.GENERAL_KEY_BANNER +
            " real, "+
            DatabaseConstants.GENERAL_KEY_LIFE_URL +
            " text, "+
            DatabaseConstants.GENERAL_KEY_WORK_URL +
            " text, "+
            DatabaseConstants.GENERAL_KEY_HEALTH_URL +
            " text, "+
            DatabaseConstants.GENERAL_KEY_FINANCE_URL +
            " text, "+
            DatabaseConstants.GENERAL_KEY_BANNER_URL +
            " text, "+
            DatabaseConstants.GENERAL_KEY_LANGUAGE + " text, "+
            DatabaseConstants.GENERAL_KEY_PUSH + " integer, "+
            DatabaseConstants.GENERAL_KEY_PUSH_PROMPT_SHOWN + " integer, "+
            DatabaseConstants.GENERAL_KEY_REG_STATUS_COUNT + " integer, "+
            DatabaseConstants.GENERAL_KEY_CACHE + " integer, "+
            DatabaseConstants.GENERAL_KEY_REG_STATUS + " integer" +


            ") ;";

    /**
     * sectionId is the primary key, so each section has at most one data row, and it references
     * section._id.
     */
    private static final String DATABASE_CREATE_SECTION_DATA = "create table "+
            DatabaseConstants.DATABASE_TABLE_SECTION_DATA+"("+
            DatabaseConstants.SECTION_DATA_KEY_SECTION_ID+ " integer primary key, "+
            DatabaseConstants.SECTION_DATA_KEY_DATA + " text, "+
            " FOREIGN KEY ("+DatabaseConstants.SECTION_DATA_KEY_SECTION_ID+
            ") REFERENCES "+ DatabaseConstants.DATABASE_TABLE_SECTION+" ("+
            DatabaseConstants.SECTION_KEY_ROWID + ") ON DELETE CASCADE);";

    /**
     * bannerId is a plain integer primary key; rows inserted without it get an id from SQLite,
     * which fetchBanner sorts on.
     */
    private static final String DATABASE_CREATE_BANNER="create table "+DatabaseConstants.DATABASE_TABLE_BANNER+
            "("+ DatabaseConstants.BANNER_KEY_ID+" integer primary key, "+
            DatabaseConstants.BANNER_LANGUAGE+" text, "+
            DatabaseConstants.BANNER_DATA+" blob"+" );";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_SECTION);
        db.execSQL(DATABASE_CREATE_SECTION_DATA);
        db.execSQL(DATABASE_CREATE_GENERAL_DATA);
        db.execSQL(DATABASE_CREATE_BANNER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
                          int newVersion) {
        // This warning is logged on every upgrade, including the version 21 path that keeps data.
        Log.w(DatabaseHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");

        // Only an upgrade that starts exactly at 21 tries the in-place ALTER. For example, an
        // upgrade from 20 to 22 takes the else branch and loses all rows.
        if(oldVersion == 21) {
            try{
                database.execSQL("ALTER TABLE "+
                        DatabaseConstants.DATABASE_TABLE_GENERAL +
                        " ADD COLUMN "+ DatabaseConstants.GENERAL_KEY_COUNTRY + " real");

            } catch (Exception e) {
                // If the ALTER throws, for example because the column already exists, the same
                // full drop and rebuild as the else branch runs.
                database.execSQL("DROP TABLE IF EXISTS "+DatabaseConstants.DATABASE_TABLE_SECTION);
                database.execSQL("DROP TABLE IF EXISTS "+DatabaseConstants.DATABASE_TABLE_SECTION_DATA);
                database.execSQL("DROP TABLE IF EXISTS "+DatabaseConstants.DATABASE_TABLE_GENERAL);
                database.execSQL("DROP TABLE IF EXISTS "+DatabaseConstants.DATABASE_TABLE_BANNER);
                onCreate(database);
            }
        } else {
            // IF EXISTS keeps a missing table from aborting the upgrade before onCreate rebuilds
            // all four tables.
            database.execSQL("DROP TABLE IF EXISTS "+DatabaseConstants.DATABASE_TABLE_SECTION);
            database.execSQL("DROP TABLE IF EXISTS "+DatabaseConstants.DATABASE_TABLE_SECTION_DATA);
            database.execSQL("DROP TABLE IF EXISTS "+DatabaseConstants.DATABASE_TABLE_GENERAL);
            database.execSQL("DROP TABLE IF EXISTS "+DatabaseConstants.DATABASE_TABLE_BANNER);
            onCreate(database);
        }

    }
}
