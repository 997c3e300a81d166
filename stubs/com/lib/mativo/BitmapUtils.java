// Stand-in for com.lib.mativo's bitmap helpers, the maker's own library.
package com.lib.mativo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public final class BitmapUtils {
    private static final int[] LETTER_COLORS = {
            0xFF1565C0, 0xFF2E7D32, 0xFF6A1B9A, 0xFFC62828, 0xFFEF6C00, 0xFF00838F};

    private BitmapUtils() {
    }

    public static int convertDpToPixel(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The drawable decoded, scaled to width x height and cut to the circle inside them. */
    public static Bitmap getRoundedShape(int resId, Context context, int width, int height) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Path path = new Path();
        path.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        canvas.clipPath(path);
        canvas.drawBitmap(scaled, 0, 0, null);
        return output;
    }

    /** The name's first letter, in white, on a circle (or square) whose colour follows the letter. */
    public static Bitmap getLetterBitmap(Context context, int size, boolean round, String name) {
        int px = convertDpToPixel(size, context);
        String letter = name == null || name.trim().isEmpty() ? "?" : name.trim().substring(0, 1).toUpperCase();
        Bitmap output = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(LETTER_COLORS[Math.abs(letter.hashCode()) % LETTER_COLORS.length]);
        if (round) {
            canvas.drawCircle(px / 2f, px / 2f, px / 2f, paint);
        } else {
            canvas.drawRect(0, 0, px, px, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(px / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(letter, px / 2f, px / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return output;
    }
}
