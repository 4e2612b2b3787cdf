/*
 * Exercises DataSourceDb, the SQLite store of history and favorite terms with their dictionary
 * language, under Robolectric. One test walks the insert, ordering, search, delete and
 * import-rollback rules on a fresh database, from open through close. The other writes a
 * schema-version-1 database file by hand and checks that opening DataSourceDb upgrades it and
 * keeps its rows.
 */
package com.sylavan.sozluk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sylavan.sozluk.models.BasicTermModel;
import com.sylavan.sozluk.models.DictLang;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataSourceDbTest {

    /**
     * Keeps the query order, so assertions can compare term lists directly.
     */
    static List<String> terms(List<BasicTermModel> models) {
        List<String> terms = new ArrayList<>();
        for (BasicTermModel model : models)
            terms.add(model.term);
        return terms;
    }

    /** An import list whose second element cannot be read: the whole import must roll back. */
    static final List<String> BROKEN_LIST = new AbstractList<String>() {
        // Index 0 reads fine and index 1 throws, so one row may already be written when the import
        // fails; the counts after each import show that none is kept.
        public String get(int i) {
            if (i == 1)
                throw new IllegalStateException();
            return "half";
        }

        public int size() {
            return 2;
        }
    };

    @Test
    public void historyAndFavoriteRules() {
        DataSourceDb db = new DataSourceDb(RuntimeEnvironment.getApplication());
        db.open();
        // A new, empty history reports 0 as its last date.
        assertEquals(0, db.getLastHistoryDate());

        db.insertHistory("apple", DictLang.entr);
        assertTrue(db.getLastHistoryDate() > System.currentTimeMillis() - 60000);
        // imported rows sort below searched ones, later list items first; the last-date rule
        // takes the highest id, so the import counts as latest
        db.insertHistoryListTransaction(Arrays.asList("pear", "book"), DictLang.ende);
        // The asserted value is the date stored for imported rows, not the clock. It is older than
        // apple's date, yet it is still the one reported.
        assertEquals(873873004L, db.getLastHistoryDate());
        db.insertHistory("apple", DictLang.ende);
        // Four rows, because apple is stored again under a second language; getAllHistory below
        // still lists apple once, beside pear and book.
        assertEquals(4, db.getHistoryCount());
        List<BasicTermModel> all = db.getAllHistory();
        assertEquals(Arrays.asList("apple", "book", "pear"), terms(all));
        assertEquals(DictLang.ende, all.get(1).getDictLang());
        // The search matches anywhere inside the term, so "p" finds apple as well as pear.
        assertEquals(Arrays.asList("apple", "pear"), terms(db.getSearchedHistory("p")));

        // Deleting by term removes both apple rows, leaving 4 - 2 = 2.
        db.deleteHistoryByTerm("apple");
        assertEquals(2, db.getHistoryCount());
        db.insertHistoryListTransaction(BROKEN_LIST, DictLang.entr);
        assertEquals(2, db.getHistoryCount());
        db.deleteAllHistory();
        assertEquals(0, db.getHistoryCount());
        assertEquals(0, db.getLastHistoryDate());

        db.insertFavoriteListTransaction(Arrays.asList("x", "y"), DictLang.enfr);
        db.insertFavorite("z", DictLang.entr);
        // The second insert of z adds no row. The list below holds three favorites, newest first,
        // with later import items before earlier ones.
        db.insertFavorite("z", DictLang.entr);
        all = db.getAllFavorites();
        assertEquals(Arrays.asList("z", "y", "x"), terms(all));
        assertEquals(DictLang.enfr, all.get(1).getDictLang());
        assertEquals(Arrays.asList("y"), terms(db.getSearchedFavorites("y")));
        assertTrue(db.isFavoriteExists("x"));
        db.deleteFavoriteByTerm("z");
        assertFalse(db.isFavoriteExists("z"));
        db.insertFavoriteListTransaction(BROKEN_LIST, DictLang.entr);
        assertEquals(Arrays.asList("y", "x"), terms(db.getAllFavorites()));
        db.deleteAllFavorites();
        assertTrue(db.getAllFavorites().isEmpty());
        db.insertFavorite("x", DictLang.entr);
        db.close();
        // Once closed, the store answers false even for a term inserted just before the close.
        assertFalse(db.isFavoriteExists("x"));
    }

    @Test
    public void upgradesFromSchemaVersion1() {
        Context app = RuntimeEnvironment.getApplication();
        // This is the file name DataSourceDb opens, so open() finds version 1 and upgrades it.
        File file = app.getDatabasePath("main_db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String table : new String[]{"history", "favorite"}) {
            // Version-1 tables have no language column; after the upgrade, their old rows read
            // back as entr.
            old.execSQL("create table " + table + " (id integer primary key autoincrement, term text, date_unit_time integer default 0)");
            old.execSQL("insert into " + table + " (term, date_unit_time) values ('old', 5)");
        }
        old.setVersion(1);
        old.close();

        DataSourceDb db = new DataSourceDb(app);
        db.open();
        db.insertHistory("new", DictLang.ende);
        db.insertFavorite("new", DictLang.ende);
        for (List<BasicTermModel> rows : Arrays.asList(db.getAllHistory(), db.getAllFavorites())) {
            // new sorts first because the old row kept its date of 5.
            assertEquals(Arrays.asList("new", "old"), terms(rows));
            assertEquals(DictLang.ende, rows.get(0).getDictLang());
            assertEquals(DictLang.entr, rows.get(1).getDictLang());
        }
        db.close();
    }
}
