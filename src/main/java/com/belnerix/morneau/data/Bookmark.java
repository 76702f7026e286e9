/*
 * Keeps per-category lists of bookmark keys in the app's private SharedPreferences, storing each
 * list as one string under the category name with keys joined by "|". Only the three category
 * constants are accepted, ignoring case; any other category makes reads return null or false and
 * makes writes do nothing. saveBookmark calls containsKey first, so keys stay unique ignoring
 * case. Both write methods rebuild the string, commit it and then start a LoggingTask.
 */
package com.belnerix.morneau.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Bookmark {

    public static String BOOKMARK_CATEGORY_LIFE = "life";
    public static String BOOKMARK_CATEGORY_WORK = "work";
    public static String BOOKMARK_CATEGORY_HEALTH = "health";
    private static final String BOOKMARK_DELIMITER = "|";

    /**
     * Returns null rather than an empty list for an unknown category, a missing entry or an empty
     * stored string. StringTokenizer drops empty tokens, so "a||b" yields [a, b].
     */
    public static List<String> getBookMarks(Context context, String category){
        if(!(BOOKMARK_CATEGORY_HEALTH.equalsIgnoreCase(category) ||
                BOOKMARK_CATEGORY_LIFE.equalsIgnoreCase(category) ||
                BOOKMARK_CATEGORY_WORK.equalsIgnoreCase(category))){
            return null;
        }
        SharedPreferences sharedPrefs = context.getSharedPreferences("MyEAPGeneralUserData", Context.MODE_PRIVATE);
        String cat = sharedPrefs.getString(category, null);
        if (StringUtil.isNullorEmpty(cat)) {
            return null;
        }
        List<String> bookMarks = new ArrayList<>();
        StringTokenizer st = new StringTokenizer(cat, BOOKMARK_DELIMITER);
        while (st.hasMoreTokens()) {
            bookMarks.add(st.nextToken());
        }
        return bookMarks;
    }

    /**
     * Matching ignores case, so with "Tip|news" stored, key "tip" counts as present.
     */
    public static boolean containsKey(Activity activity, String category, String key){
        if(!(BOOKMARK_CATEGORY_HEALTH.equalsIgnoreCase(category) ||
                BOOKMARK_CATEGORY_LIFE.equalsIgnoreCase(category) ||
                BOOKMARK_CATEGORY_WORK.equalsIgnoreCase(category))){
            return false;
        }
        SharedPreferences sharedPrefs = activity.getSharedPreferences("MyEAPGeneralUserData", Context.MODE_PRIVATE);
        String cat = sharedPrefs.getString(category, null);
        if(StringUtil.isNullorEmpty(cat)){
            return false;
        }
        StringTokenizer st = new StringTokenizer(cat, BOOKMARK_DELIMITER);
        while(st.hasMoreTokens()){
            if(st.nextToken().equalsIgnoreCase(key)){
               return true;
            }
        }
        return false;
    }

    public static void saveBookmark(Activity activity, String category, String key){
        if(!(BOOKMARK_CATEGORY_HEALTH.equalsIgnoreCase(category) ||
                BOOKMARK_CATEGORY_LIFE.equalsIgnoreCase(category) ||
                BOOKMARK_CATEGORY_WORK.equalsIgnoreCase(category))){
            return;
        }
        if(containsKey(activity, category, key)){
            return;
        }
        SharedPreferences sharedPrefs = activity.getSharedPreferences("MyEAPGeneralUserData", Context.MODE_PRIVATE);
        String cat = sharedPrefs.getString(category , null);
        // The delimiter is added only when earlier keys exist, and null becomes "", so a first key
        // is stored alone. Example: "a|b" plus "c" gives "a|b|c", while nothing stored plus "c"
        // gives "c".
        if(!StringUtil.isNullorEmpty(cat)){
            cat = cat + BOOKMARK_DELIMITER;
        }
        if(cat == null){
            cat = "";
        }
        cat = cat + key;
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(category, cat);
        // commit writes synchronously, so a later getBookMarks call sees the new key.
        editor.commit();
       new LoggingTask().execute("AddFavourite ", "ArticleView", LoggingTask.LOGGING_URL);
    }

    public static void removeBookmark(Activity activity, String category, String key){
        if(!(BOOKMARK_CATEGORY_HEALTH.equalsIgnoreCase(category) ||
                BOOKMARK_CATEGORY_LIFE.equalsIgnoreCase(category) ||
                BOOKMARK_CATEGORY_WORK.equalsIgnoreCase(category))){
            return;
        }
        SharedPreferences sharedPrefs = activity.getSharedPreferences("MyEAPGeneralUserData", Context.MODE_PRIVATE);
        String cat = sharedPrefs.getString(category , null);
        if(StringUtil.isNullorEmpty(cat)){
            return;
        }
        // Rebuilds the list without any token equal to key ignoring case, then joins the rest with
        // the delimiter: "a|B|c" minus "b" gives "a|c". Removing the only key stores "", which
        // getBookMarks reports as null.
        List<String> bookMarks = new ArrayList<>();
        StringTokenizer st = new StringTokenizer(cat, BOOKMARK_DELIMITER);
        while(st.hasMoreTokens()){
            String nextKey = st.nextToken();
            if(!nextKey.equalsIgnoreCase(key)){
                bookMarks.add(nextKey);
            }
        }
        String newCat = "";
        for(int i=0; i<bookMarks.size(); i++){
            if(i > 0){
                newCat = newCat + BOOKMARK_DELIMITER;
            }
            newCat = newCat + bookMarks.get(i);
        }
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(category, newCat);
        editor.commit();
        new LoggingTask().execute("RemoveFavourite", "ArticleView", LoggingTask.LOGGING_URL);
    }

}
