/*
 * Defines the schema of the database file main_db at version 2, with two identically shaped tables
 * for history and favorites, and migrates version 1 files by adding the language column.
 * DataSourceDb builds every query from these table and column constants.
 */
package com.sylavan.sozluk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlHelperMain extends SQLiteOpenHelper {
    public static final String TABLE_HISTORY = "history";
    public static final String TABLE_FAVORITE = "favorite";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TERM = "term";
    public static final String COLUMN_DATE_UNIT_TIME = "date_unit_time";
    public static final String COLUMN_DICT_LANG = "dict_lang";


    public SqlHelperMain(Context context) {
        super(context, "main_db", null, 2);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The language column defaults to 'entr', the name of DictLang.entr, so rows inserted
        // without a language read back as that pair.
        db.execSQL("create table " + TABLE_HISTORY +
                " (" + COLUMN_ID + " integer primary key autoincrement," +
                COLUMN_TERM + " text, " +
                COLUMN_DATE_UNIT_TIME + " integer default 0, "+
                COLUMN_DICT_LANG + " text default 'entr'" +
                "  )");

        db.execSQL("create table " + TABLE_FAVORITE +
                " (" + COLUMN_ID + " integer primary key autoincrement," +
                COLUMN_TERM + " text, " +
                COLUMN_DATE_UNIT_TIME + " integer default 0, "+
                COLUMN_DICT_LANG + " text default 'entr'" +
                "  )");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from 1 to 2 is handled; any other version pair leaves the tables
        // untouched. Existing rows get 'entr' from the column default.
        if(oldVersion == 1 && newVersion == 2){
            db.execSQL("alter table "
                    +TABLE_HISTORY
                    +" add column "
                    +COLUMN_DICT_LANG
                    +" text default 'entr'" );
            db.execSQL("alter table "
                    +TABLE_FAVORITE
                    +" add column "
                    +COLUMN_DICT_LANG
                    +" text default 'entr'" );
        }
    }
}
