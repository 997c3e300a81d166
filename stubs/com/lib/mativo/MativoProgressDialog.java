// Stand-in for com.lib.mativo's progress dialog, the maker's own library: a plain spinner.
package com.lib.mativo;

import android.app.ProgressDialog;
import android.content.Context;

public class MativoProgressDialog extends ProgressDialog {
    public MativoProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setMessage("Loading...");
    }
}
