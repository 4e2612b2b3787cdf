/*
 * Stores and reads a user's lookup history and favorite terms in two SQLite tables managed by
 * SqlHelperMain. A caller constructs it, calls open() to get the writable database, and calls
 * close() when done; every query method uses the shared db field that open() sets. Each table has
 * matching add, list, substring search, delete-by-term, delete-all and bulk-import operations, and
 * list results come back as BasicTermModel objects carrying the term and its DictLang. The history
 * side also offers a row count and the date of the newest row.
 */
package com.sylavan.sozluk.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylavan.sozluk.models.BasicTermModel;
import com.sylavan.sozluk.models.DictLang;

import java.util.ArrayList;
import java.util.List;

public class DataSourceDb {
    /**
     * Helper that owns the database file and its schema; closing it also closes the handle held in
     * db.
     */
    SqlHelperMain bdb;
    /**
     * Null until open() runs; every method below dereferences it, so open() must come first.
     */
    SQLiteDatabase db;

    public DataSourceDb(Context context) {
        bdb = new SqlHelperMain(context);
    }

    /**
     * getWritableDatabase creates the file or runs SqlHelperMain's upgrade on first use, so this
     * call can do schema work.
     */
    public void open() {
        db = bdb.getWritableDatabase();
    }

    /**
     * After this, insertHistory sees a closed database through isOpen and does nothing, and
     * isFavoriteExists returns false.
     */
    public void close() {
        bdb.close();
    }


    ////////////////////////// HISTORY//////////////////////////

    public void insertHistory(String term, DictLang dictLang) {
        // Each call adds a new row, even for a term already in history; duplicates are merged only
        // when reading, by the group-by in the list queries. The date is wall-clock milliseconds
        // and the language is stored by its enum name.
        ContentValues values = new ContentValues();
        values.put(SqlHelperMain.COLUMN_TERM, term);
        values.put(SqlHelperMain.COLUMN_DATE_UNIT_TIME, System.currentTimeMillis());
        values.put(SqlHelperMain.COLUMN_DICT_LANG, dictLang.name());
        // If the database was closed, the entry is silently dropped.
        if (db.isOpen()) {
            db.insert(SqlHelperMain.TABLE_HISTORY, null, values);
        }
    }


    @SuppressLint("NewApi")
    public List<BasicTermModel> getAllHistory() {
        List<BasicTermModel> results = new ArrayList<>();

        String[] cols = new String[]{
                SqlHelperMain.COLUMN_TERM,
                SqlHelperMain.COLUMN_DICT_LANG
        };

        // Groups by term so a term looked up many times appears once, and orders by date
        // descending so recent terms come first.
        Cursor c = db.query(
                SqlHelperMain.TABLE_HISTORY,
                cols,
                null,
                null,
                SqlHelperMain.COLUMN_TERM,
                null,
                SqlHelperMain.COLUMN_DATE_UNIT_TIME + " desc",
                null);
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        c.moveToFirst();
        String term;
        String dictLangStr;
        while (!c.isAfterLast()) {
            term = c.getString(0);
            dictLangStr = c.getString(1);
            // The date is not read back, so every model gets 0; a null or unknown stored language
            // becomes entr through toDictLang.
            results.add(new BasicTermModel(term, 0, DictLang.toDictLang(dictLangStr)));
            c.moveToNext();
        }
        c.close();

        return results;
    }


    @SuppressLint("NewApi")
    public List<BasicTermModel> getSearchedHistory(String searchWord) {
        List<BasicTermModel> results = new ArrayList<BasicTermModel>();

        String[] cols = new String[]{
                SqlHelperMain.COLUMN_TERM,
                SqlHelperMain.COLUMN_DICT_LANG
        };

        // Wrapping the word in % makes this a substring match: 'ap' matches both 'apple' and
        // 'map'. SQLite LIKE ignores case for ASCII letters, and any % or _ inside searchWord acts
        // as a wildcard because no escape is set.
        String selection = SqlHelperMain.COLUMN_TERM + " like ?";

        String[] selectionArgs = new String[]{
                "%" + searchWord + "%"
        };

        // Same grouping and newest-first order as getAllHistory, limited to matching terms.
        Cursor c = db.query(
                SqlHelperMain.TABLE_HISTORY,
                cols,
                selection,
                selectionArgs,
                SqlHelperMain.COLUMN_TERM,
                null,
                SqlHelperMain.COLUMN_DATE_UNIT_TIME + " desc",
                null);
        c.moveToFirst();
        String term;
        String dictLangStr;
        while (!c.isAfterLast()) {
            term = c.getString(0);
            dictLangStr = c.getString(1);
            results.add(new BasicTermModel(term, 0, DictLang.toDictLang(dictLangStr)));
            c.moveToNext();
        }
        c.close();

        return results;
    }


    public long getHistoryCount() {
        // count(*) always yields exactly one row, so moveToFirst and getLong(0) are valid even on
        // an empty table; the count includes repeated rows of the same term.
        Cursor c = db.rawQuery("select count(*) from " + SqlHelperMain.TABLE_HISTORY + ";", null);
        c.moveToFirst();
        long count = c.getLong(0);
        c.close();
        return count;
    }


    public long getLastHistoryDate() {
        long lastDate = 0;
        // The highest id is the most recently inserted row, since id autoincrements; that row's
        // date is returned, not the largest date in the table.
        Cursor c = db.rawQuery(
                "select "
                        + SqlHelperMain.COLUMN_ID + ", "
                        + SqlHelperMain.COLUMN_DATE_UNIT_TIME
                        + " from " + SqlHelperMain.TABLE_HISTORY
                        + " order by "
                        + SqlHelperMain.COLUMN_ID + " desc limit 1;",
                null);
        c.moveToFirst();
        // An empty table yields no row, so 0 is returned.
        if (c.getCount() != 0) {
            // Column 1 is the date; column 0 is the id used only for ordering. Rows added by
            // insertHistoryListTransaction carry counter values here, not clock time.
            lastDate = c.getLong(1);
        }
        c.close();

        return lastDate;
    }


    public void deleteHistoryByTerm(String term) {
        String whereClause = SqlHelperMain.COLUMN_TERM + "=?";
        String[] whereArgs = new String[]{
                term
        };
        // Removes every row with exactly this term, in all languages, so all repeated entries
        // disappear together.
        db.delete(SqlHelperMain.TABLE_HISTORY, whereClause, whereArgs);
    }


    public void deleteAllHistory() {
        db.delete(SqlHelperMain.TABLE_HISTORY, null, null);
    }


    /**
     * Imports a list of terms under one language in a single transaction, so either all of them
     * are kept or, when an exception occurs, none are.
     */
    public void insertHistoryListTransaction(List<String> historyList, DictLang dictLang) {
        db.beginTransaction();
        try {

            // Dates come from this fixed counter, rising by one per term, so imported rows keep
            // their list order; with newest-first reads the last item of the list is shown first.
            long i = 873873003;
            for (String term : historyList) {
                ContentValues values = new ContentValues();
                values.put(SqlHelperMain.COLUMN_TERM, term);
                values.put(SqlHelperMain.COLUMN_DATE_UNIT_TIME, i++);
                values.put(SqlHelperMain.COLUMN_DICT_LANG, dictLang.name());
                // insert reports a failed row by returning -1 rather than throwing, so such a row
                // is skipped while the rest still commit.
                db.insert(SqlHelperMain.TABLE_HISTORY, null, values);
            }

            // Reached only if the loop did not throw; without this mark endTransaction rolls back
            // every insert made above.
            db.setTransactionSuccessful();

        } catch (Exception ignored) {
        } finally {
            // Runs in every case, committing or rolling back and ending the transaction.
            db.endTransaction();
        }
    }

    ////////////////////////// HISTORY//////////////////////////

    ////////////////////////// FAVORITE//////////////////////////

    public void insertFavorite(String term, DictLang dictLang) {
        // Adds a row even if the term is already a favorite; isFavoriteExists lets callers check
        // first, and reads merge duplicates by term.
        ContentValues values = new ContentValues();
        values.put(SqlHelperMain.COLUMN_TERM, term);
        values.put(SqlHelperMain.COLUMN_DATE_UNIT_TIME, System.currentTimeMillis());
        values.put(SqlHelperMain.COLUMN_DICT_LANG, dictLang.name());
        db.insert(SqlHelperMain.TABLE_FAVORITE, null, values);
    }


    @SuppressLint("NewApi")
    public List<BasicTermModel> getAllFavorites() {
        List<BasicTermModel> results = new ArrayList<BasicTermModel>();

        String[] cols = new String[]{
                SqlHelperMain.COLUMN_TERM,
                SqlHelperMain.COLUMN_DICT_LANG
        };

        // Same shape as getAllHistory: one entry per term, newest first.
        Cursor c = db.query(
                SqlHelperMain.TABLE_FAVORITE,
                cols,
                null,
                null,
                SqlHelperMain.COLUMN_TERM,
                null,
                SqlHelperMain.COLUMN_DATE_UNIT_TIME + " desc",
                null);
        c.moveToFirst();
        String term;
        String dictLangStr;
        while (!c.isAfterLast()) {
            term = c.getString(0);
            dictLangStr = c.getString(1);
            results.add(new BasicTermModel(term, 0, DictLang.toDictLang(dictLangStr)));
            c.moveToNext();
        }
        c.close();

        return results;
    }


    @SuppressLint("NewApi")
    public List<BasicTermModel> getSearchedFavorites(String searchWord) {
        List<BasicTermModel> results = new ArrayList<BasicTermModel>();

        String[] cols = new String[]{
                SqlHelperMain.COLUMN_TERM,
                SqlHelperMain.COLUMN_DICT_LANG
        };

        // Substring match on favorite terms, with the same LIKE rules as getSearchedHistory.
        String selection = SqlHelperMain.COLUMN_TERM + " like ?";

        String[] selectionArgs = new String[]{
                "%" + searchWord + "%"
        };

        Cursor c = db.query(
                SqlHelperMain.TABLE_FAVORITE,
                cols,
                selection,
                selectionArgs,
                SqlHelperMain.COLUMN_TERM,
                null,
                SqlHelperMain.COLUMN_DATE_UNIT_TIME + " desc",
                null);
        c.moveToFirst();
        String term;
        String dictLangStr;
        while (!c.isAfterLast()) {
            term = c.getString(0);
            dictLangStr = c.getString(1);
            results.add(new BasicTermModel(term, 0, DictLang.toDictLang(dictLangStr)));
            c.moveToNext();
        }
        c.close();

        return results;
    }


    public boolean isFavoriteExists(String term) {
        // A closed database reports the term as not a favorite instead of failing.
        if (!db.isOpen()) {
            return false;
        }

        String[] projection = {
                SqlHelperMain.COLUMN_TERM
        };


        // Exact, case-sensitive comparison that ignores language, so a term saved under any
        // DictLang counts.
        String selection = SqlHelperMain.COLUMN_TERM + " = ?";
        String[] selectionArgs = {term};

        Cursor cursor = db.query(
                SqlHelperMain.TABLE_FAVORITE,  // The table to query
                projection,    // The columns to return
                selection,     // The columns for the WHERE clause
                selectionArgs, // The values for the WHERE clause
                null,          // don't group the rows
                null,          // don't filter by row groups
                null           // The sort order
        );
        // Any number of matching rows, duplicates included, gives true.
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }


    public void deleteFavoriteByTerm(String term) {
        String whereClause = SqlHelperMain.COLUMN_TERM + "=?";
        String[] whereArgs = new String[]{
                term
        };
        // Deletes all copies of the term across languages.
        db.delete(SqlHelperMain.TABLE_FAVORITE, whereClause, whereArgs);
    }


    public void deleteAllFavorites() {
        db.delete(SqlHelperMain.TABLE_FAVORITE, null, null);
    }


    /**
     * Same transactional import as insertHistoryListTransaction, including the counter-based
     * dates, writing into the favorite table.
     */
    public void insertFavoriteListTransaction(List<String> favList, DictLang dictLang) {
        db.beginTransaction();
        try {

            long i = 873873003;
            for (String term : favList) {
                ContentValues values = new ContentValues();
                values.put(SqlHelperMain.COLUMN_TERM, term);
                values.put(SqlHelperMain.COLUMN_DATE_UNIT_TIME, i++);
                values.put(SqlHelperMain.COLUMN_DICT_LANG, dictLang.name());
                db.insert(SqlHelperMain.TABLE_FAVORITE, null, values);
            }

            db.setTransactionSuccessful();

        } catch (Exception ignored) {
        } finally {
            db.endTransaction();
        }
    }


    ////////////////////////// FAVORITE//////////////////////////


}
