/*
 * Base for dialog fragments: shortcuts that cast views found under root, which a subclass must
 * assign before any getter runs, plus toasts and logging.
 */
package com.app.ujirani.framework;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.mativo.Utils;

public class BaseDialog extends DialogFragment {
    protected View root;

    public BaseActivity getParent() {
        // The host activity must be a BaseActivity, or the cast throws.
        return ((BaseActivity) getActivity());
    }

    public EditText getEd(int res) {
        return (EditText) root.findViewById(res);
    }

    public Button getBt(int res) {
        return (Button) root.findViewById(res);
    }


    public TextView getTv(int res) {
        return (TextView) root.findViewById(res);
    }

    public Spinner getSp(int res) {
        return (Spinner) getView(res);
    }

    /**
     * An overload taking an id; the inherited no-argument getView is untouched.
     */
    public View getView(int res) {
        return root.findViewById(res);
    }

    public void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void toast(String msg, int length) {
        // Uses the host activity as context, so call only while the dialog is attached.
        Toast.makeText(getParent(), msg, length).show();
    }

    public void d(String msg) {
        Utils.d(this, msg);
    }

    public void e(String msg) {
        Utils.e(this, msg);
    }
}
