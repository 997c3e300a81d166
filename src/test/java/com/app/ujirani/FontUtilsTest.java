package com.app.ujirani;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.graphics.Typeface;
import android.widget.TextView;

import com.app.ujirani.util.FontUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontUtilsTest {
    @Test
    public void loadsTheFiveFontsFromAssetsAndAppliesThem() {
        FontUtils fonts = new FontUtils(RuntimeEnvironment.getApplication());
        TextView[] views = new TextView[5];
        for (int i = 0; i < views.length; i++) {
            views[i] = new TextView(RuntimeEnvironment.getApplication());
        }
        fonts.setFontBlack(views[0]);
        fonts.setFontBold(views[1]);
        fonts.setFontLight(views[2]);
        fonts.setFontRegular(views[3]);
        fonts.setFontSemiBold(views[4]);
        for (int i = 0; i < views.length; i++) {
            assertNotNull(views[i].getTypeface());
            assertNotSame(Typeface.DEFAULT, views[i].getTypeface());
            for (int j = 0; j < i; j++) {
                assertNotSame(views[j].getTypeface(), views[i].getTypeface());
            }
        }
    }
}
