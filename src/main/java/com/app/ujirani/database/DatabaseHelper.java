/*
 * Opens the app's SQLite file and keeps its one notifications table: a new file gets the table
 * made, and a version change drops and remakes it. The public controller field stays null until
 * load() is called, which DatabaseController.initialize does right after construction.
 */
package com.app.ujirani.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.app.ujirani.controllers.NotificationController;
import com.app.ujirani.models.Notification;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "db_ujirani";
    /**
     * Raising this number makes onUpgrade run on existing installs, which discards every stored
     * notification.
     */
    private static final int DATABASE_VERSION = 3;
    public NotificationController notificationController;
    private Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public void load() {
        loadControllers();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        deleteTables(db);
        createTables(db);
    }

    /**
     * Loads available controllers.
     */
    private void loadControllers() {
        d("Loading controllers...");
        notificationController = new NotificationController(Notification.TABLE);
    }


    /**
     * Completely reset the db.
     */
    public synchronized void resetDatabase() {
        // Getting the writable handle may itself run onCreate or onUpgrade before the drop and
        // re-create below.
        SQLiteDatabase db = this.getWritableDatabase();
        deleteTables(db);
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        // Create all the tables
        db.execSQL(Notification.CREATE_TABLE);
    }

    private void deleteTables(SQLiteDatabase db) {
        // drop all the tables
        db.execSQL("DROP TABLE IF EXISTS " + Notification.TABLE);
    }

    public Context getContext() {
        return context;
    }
    /**
     * Logs to Log.d
     */
    private static void d(String o) {
        Log.d("UJIRANI", o);
    }
}
