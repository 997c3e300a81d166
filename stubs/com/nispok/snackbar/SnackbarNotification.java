// Stand-in for this app's modified copy of the nispok snackbar library: a snackbar that shows a
// sender's photo and name above the message, with an action label that calls its listener.
package com.nispok.snackbar;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.squareup.picasso.Picasso;

public class SnackbarNotification extends Snackbar {
    private CharSequence title;
    private String imageUrl;
    private CharSequence actionLabel;
    private int actionColor = 0xFFFFFFFF;
    private ActionClickListener actionListener;

    private SnackbarNotification(Context context) {
        super(context);
    }

    public static SnackbarNotification with(Context context) {
        return new SnackbarNotification(context);
    }

    @Override
    public SnackbarNotification type(SnackbarType type) {
        super.type(type);
        return this;
    }

    @Override
    public SnackbarNotification duration(long duration) {
        super.duration(duration);
        return this;
    }

    @Override
    public SnackbarNotification position(SnackbarPosition position) {
        super.position(position);
        return this;
    }

    @Override
    public SnackbarNotification text(CharSequence text) {
        super.text(text);
        return this;
    }

    public SnackbarNotification title(CharSequence title) {
        this.title = title;
        return this;
    }

    public SnackbarNotification image(String url, Context context) {
        this.imageUrl = url;
        return this;
    }

    public SnackbarNotification actionLabel(CharSequence actionLabel) {
        this.actionLabel = actionLabel;
        return this;
    }

    public SnackbarNotification actionColorResource(int colorResId) {
        this.actionColor = context.getResources().getColor(colorResId);
        return this;
    }

    public SnackbarNotification actionListener(ActionClickListener listener) {
        this.actionListener = listener;
        return this;
    }

    @Override
    protected LinearLayout createView() {
        LinearLayout bar = super.createView();
        TextView message = (TextView) bar.getChildAt(0);
        bar.removeView(message);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(message.getCurrentTextColor());
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        texts.addView(titleView);
        texts.addView(message, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        int size = Math.round(40 * context.getResources().getDisplayMetrics().density);
        ImageView photo = new ImageView(context);
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(context).load(imageUrl).resize(size, size).into(photo);
        }
        bar.addView(photo, new LinearLayout.LayoutParams(size, size));
        bar.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        if (!TextUtils.isEmpty(actionLabel)) {
            TextView action = new TextView(context);
            action.setText(actionLabel);
            action.setTextColor(actionColor);
            action.setTypeface(Typeface.DEFAULT_BOLD);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onActionClicked(SnackbarNotification.this);
                    }
                    dismiss();
                }
            });
            bar.addView(action);
        }
        return bar;
    }
}
