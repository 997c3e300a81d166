// Stand-in for this app's modified copy of the nispok snackbar library: one snackbar at a time.
package com.nispok.snackbar;

public final class SnackbarManager {
    private static Snackbar current;

    private SnackbarManager() {
    }

    public static void show(Snackbar snackbar) {
        if (current != null) {
            current.dismiss();
        }
        current = snackbar;
        snackbar.show();
    }
}
