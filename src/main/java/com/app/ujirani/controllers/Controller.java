/*
 * Abstract base for table-backed controllers. The table-name constructor builds a select-all query
 * and an empty in-memory list. load and loadWithFilter open the shared database and leave a cursor
 * in the cursor field for subclasses to walk. close releases that cursor and then the shared
 * database. Every open must be paired with close, because db and cursor are fields that all
 * methods share.
 */
package com.app.ujirani.controllers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.app.ujirani.database.DatabaseController;
import com.app.ujirani.database.DatabaseHelper;
import com.lib.mativo.Utils;

import java.util.ArrayList;

public abstract class Controller<T> {
    protected DatabaseHelper databaseHelper;
    protected SQLiteDatabase db;
    protected String SELECT_ALL_QUERY;
    protected String TABLE_NAME;
    protected Cursor cursor;
    protected ArrayList<T> items;

    public Controller(final String tableName) {
        items = new ArrayList<>();
        TABLE_NAME = tableName;
        SELECT_ALL_QUERY = "SELECT * FROM " + TABLE_NAME;
        databaseHelper = DatabaseController.getDatabaseHelper();
    }

    /**
     * Leaves items, TABLE_NAME and databaseHelper null, so both load methods do nothing and
     * getItems returns null.
     */
    public Controller() {
    }

    protected void load() {
        Controller.d("Loading...");
        if (TABLE_NAME != null) {
            open();
            cursor = db.rawQuery(SELECT_ALL_QUERY, null);
        }
    }

    protected void loadWithFilter(final String whereClause) {
        Controller.d("Loading...");
        if (TABLE_NAME != null) {
            open();
            // whereClause is appended after a space and concatenated into the SQL text rather than
            // bound, so it must start with a keyword such as WHERE.
            cursor = db.rawQuery(SELECT_ALL_QUERY + " " + whereClause, null);
        }
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void delete(final boolean inMemory, final boolean onDisk) {
        if (inMemory) {
            items.clear();
        }
        if (onDisk) {
            open();
            // A where clause of "1" is true for every row, so the whole table is emptied; this
            // path never touches items.
            db.delete(TABLE_NAME, "1", null);
            close();
        }
    }

    public void runTask(final Utils.Task task, final String label) {
        Utils.runTask(task, label);
    }

    public static void d(final String string) {
        Log.d("UJIRANI", string);
    }

    protected void e(final String string) {
        Log.d("UJIRANI", string);
    }

    protected void open() {
        db = DatabaseController.getInstance().openDatabase();
    }

    public void close() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
        DatabaseController.getInstance().closeDatabase();
    }
}
