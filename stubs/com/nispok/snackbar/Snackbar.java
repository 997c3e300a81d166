// Stand-in for this app's modified copy of the nispok snackbar library: a bar of text laid over
// the activity's content at the top or bottom, removed after its duration.
package com.nispok.snackbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nispok.snackbar.enums.SnackbarType;

public class Snackbar {
    public enum SnackbarPosition {
        TOP, BOTTOM
    }

    protected final Context context;
    /**
     * The default type here is MULTI_LINE, whereas the public library defaults to SINGLE_LINE.
     */
    private SnackbarType type = SnackbarType.MULTI_LINE;
    /**
     * The default here is 3000 ms, whereas the public library defaults to its long duration of
     * 3500 ms.
     */
    private long duration = 3000;
    private SnackbarPosition position = SnackbarPosition.BOTTOM;
    private CharSequence text;
    private View view;

    protected Snackbar(Context context) {
        this.context = context;
    }

    public static Snackbar with(Context context) {
        return new Snackbar(context);
    }

    public Snackbar type(SnackbarType type) {
        this.type = type;
        return this;
    }

    public Snackbar duration(long duration) {
        this.duration = duration;
        return this;
    }

    public Snackbar position(SnackbarPosition position) {
        this.position = position;
        return this;
    }

    public Snackbar text(CharSequence text) {
        this.text = text;
        return this;
    }

    /** The bar's content: its text, in as many lines as its type allows. */
    protected LinearLayout createView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(0xFF323232);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setMaxLines(type.getMaxLines());
        layout.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return layout;
    }

    void show() {
        ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        view = createView();
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, position == SnackbarPosition.TOP ? Gravity.TOP : Gravity.BOTTOM));
        // This stub adds and removes the bar with no animation, unlike the public library, which
        // slides it in and out by default.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, duration);
    }

    public void dismiss() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
