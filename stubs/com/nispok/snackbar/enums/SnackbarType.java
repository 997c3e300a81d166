// Stand-in for this app's modified copy of the nispok snackbar library (the served one lacks
// NOTIFICATION_LINE): how many lines of text a snackbar shows.
package com.nispok.snackbar.enums;

public enum SnackbarType {
    MULTI_LINE(2), NOTIFICATION_LINE(1);

    private final int maxLines;

    SnackbarType(int maxLines) {
        this.maxLines = maxLines;
    }

    public int getMaxLines() {
        return maxLines;
    }
}
