// Stand-in for com.lib.mativo, the maker's own helper library, which no registry serves.
package com.lib.mativo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public final class Utils {
    private Utils() {
    }

    public interface Task {
        void run();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Runs the task on a background thread named by the label. */
    public static void runTask(final Task task, String label) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        }, label).start();
    }

    public static void d(Object caller, String message) {
        Log.d(caller.getClass().getSimpleName(), message);
    }

    public static void e(Object caller, String message) {
        Log.e(caller.getClass().getSimpleName(), message);
    }
}
