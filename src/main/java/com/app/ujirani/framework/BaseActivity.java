/*
 * Common screen base that prepares the database layer in onCreate and offers helpers for short
 * toasts, logging under one tag, and two kinds of blocking progress dialog. Subclasses must call
 * super.onCreate before touching databaseHelper, since the static field is only filled there.
 */
package com.app.ujirani.framework;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.app.ujirani.database.DatabaseController;
import com.app.ujirani.database.DatabaseHelper;
import com.lib.mativo.MativoProgressDialog;

/**
 * Base for the app's screens: every creation makes sure the database layer is initialized before
 * subclasses run their own setup.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public static final String TAG = "BaseActivity";
    /**
     * Static and shared by all subclasses: the one helper of the database layer.
     */
    public static DatabaseHelper databaseHelper;
    private MativoProgressDialog pDialog;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every activity creation; only the first makes the process-wide controller and
        // helper.
        DatabaseController.initialize(this);
        databaseHelper = DatabaseController.getDatabaseHelper();
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void toast(int id) {
        // Resolves the string resource id first, so an unknown id makes the resource lookup throw.
        toast(getResources().getString(id));
    }


    public void i(String message) {
        Log.i("UJIRANI", message);
    }

    public void d(String message) {
        Log.d("UJIRANI", message);
    }

    public void e(String message) {
        Log.e("UJIRANI", message);
    }

    public void e(Throwable throwable, String message) {
        Log.e("UJIRANI", message, throwable);
    }


    /**
     * Each show builds a fresh non-cancelable dialog and keeps only the newest in the field, so a
     * second show before a hide leaves the earlier one on screen; a hide with no prior show does
     * nothing.
     */
    public void showDialog(boolean show) {
        try {
            if (show) {
                pDialog = new MativoProgressDialog(this);
                pDialog.setCancelable(false);
                pDialog.show();
            } else {
                if (pDialog != null)
                    pDialog.dismiss();
            }
        } catch (Exception e) {
            // Errors here are printed and not rethrown, so callers never see a dialog failure.
            e.printStackTrace();
        }
    }

    /**
     * Same show and hide pattern as showDialog, using the platform indeterminate spinner with the
     * given message.
     */
    public void showProgress(boolean show, String msg) {
        try {
            if (show) {
                progress = new ProgressDialog(this);
                progress.setMessage(msg);
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.show();
            } else {
                if (progress != null)
                    progress.dismiss();
            }
        } catch (Exception exp) {
            e(exp, "Error while Showing Progress Bar. ");
        }
    }
}
