// Stand-in for this app's modified copy of the nispok snackbar library: its two-method listener.
package com.nispok.snackbar.listeners;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarNotification;

public interface ActionClickListener {
    void onActionClicked(Snackbar snackbar);

    void onActionClicked(SnackbarNotification snackbar);
}
