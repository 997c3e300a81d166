package com.app.ujirani.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide holder for one DatabaseHelper and one shared SQLiteDatabase handle whose lifetime
 * is governed by a reference count.
 */
public class DatabaseController {
    private static final String TAG = DatabaseController.class.getSimpleName();

    private static final String ERROR_INITIALIZATION = "DatabaseController.initialize(context) was not called!";

    private static DatabaseController databaseController;
    private static DatabaseHelper databaseHelper;

    private AtomicInteger openCounter = new AtomicInteger();
    private SQLiteDatabase db;

    /**
     * Only the first call makes the controller and helper; later calls keep them, so handles that
     * are open and their count stay valid.
     */
    public synchronized static void initialize(Context context) {
        if (databaseHelper != null)
            return;
        Log.i(TAG, "Initializing database...");
        databaseController = new DatabaseController();
        databaseHelper = new DatabaseHelper(context.getApplicationContext());
        databaseHelper.load();
    }

    public synchronized static DatabaseController getInstance() {
        if (databaseController == null)
            throw new IllegalStateException(ERROR_INITIALIZATION);
        return databaseController;
    }

    public synchronized static DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null)
            throw new IllegalStateException(ERROR_INITIALIZATION);
        return databaseHelper;
    }

    /**
     * Only the first of overlapping opens creates the handle; later callers share it. Every call
     * must be paired with one closeDatabase call.
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Open database only if not open
        if (openCounter.incrementAndGet() == 1)
            db = databaseHelper.getWritableDatabase();
        return db;
    }

    /**
     * The handle is closed only when the last caller that opened it has closed.
     */
    public synchronized void closeDatabase() {
        // Close database only when no one is using it any more
        if (openCounter.decrementAndGet() == 0)
            db.close();
    }
}
