/*
 * Loads five Roboto typefaces from the app's assets once per instance and applies them to
 * TextView, Button, EditText and RadioButton widgets. The constructor calls setup, which fills the
 * typeface fields that every setter then reads. Each weight has single-view setters, and most have
 * varargs setters that loop and delegate to the single-view form.
 */
package com.app.ujirani.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class FontUtils {

    /**
     * These stay null until setup fills them, and every setter below reads them without checking.
     */
    private Typeface tf_semibold;
    private Typeface tf_regular;
    private Typeface tf_light;
    private Typeface tf_bold;
    private Typeface tf_black;

    /**
     * Paths are relative to the app's assets folder; the semibold weight is loaded from the
     * Roboto-Medium file.
     */
    private String font_Black = "fonts/Roboto-Black.ttf";
    private String font_Bold = "fonts/Roboto-Bold.ttf";
    private String font_Light = "fonts/Roboto-Light.ttf";
    private String font_Regular = "fonts/Roboto-Regular.ttf";
    private String font_SemiBold = "fonts/Roboto-Medium.ttf";

    /**
     * Calling setup here means an instance's setters get loaded typefaces rather than null ones.
     */
    public FontUtils(Context context){
        setup(context);
    }

    /**
     * Only fields that are still null are loaded, so calling setup again does not reload anything,
     * and a later call with another Context has no effect once all five are set.
     */
    public void setup(Context context){
        if ( tf_black == null)
            tf_black = Typeface.createFromAsset(context.getAssets(), font_Black);

        if ( tf_bold == null)
            tf_bold = Typeface.createFromAsset(context.getAssets(), font_Bold);

        if ( tf_light == null)
            tf_light = Typeface.createFromAsset(context.getAssets(), font_Light);

        if ( tf_regular == null)
            tf_regular = Typeface.createFromAsset(context.getAssets(), font_Regular);

        if ( tf_semibold == null)
            tf_semibold = Typeface.createFromAsset(context.getAssets(), font_SemiBold);
    }

    public void setFontBlack(TextView view){
        view.setTypeface(tf_black);
    }

    public void setFontBlack(Button view){
        view.setTypeface(tf_black);
    }

    public void setFontBlack(EditText view){
        view.setTypeface(tf_black);
    }

    public void setFontBold(TextView view){
        view.setTypeface(tf_bold);
    }

    public void setFontBold(Button view){
        view.setTypeface(tf_bold);
    }

    public void setFontBold(EditText view){
        view.setTypeface(tf_bold);
    }

    public void setFontLight(TextView view){
        view.setTypeface(tf_light);
    }

    /**
     * Inside the loop each call resolves to the single TextView overload, because Java picks
     * fixed-arity methods before varargs ones, so this does not recurse. An empty array does
     * nothing.
     */
    public void setFontLight(TextView... views){
        for (TextView view : views) setFontLight(view);
    }

    public void setFontLight(Button view){
        view.setTypeface(tf_light);
    }

    public void setFontLight(Button... views){
        for (Button view : views) setFontLight(view);
    }

    public void setFontLight(EditText view){
        view.setTypeface(tf_light);
    }

    public void setFontLight(EditText... views){
        for (EditText view : views) setFontLight(view);
    }

    public void setFontRegular(TextView view){
        view.setTypeface(tf_regular);
    }

    public void setFontRegular(TextView... views){
        for (TextView view : views) setFontRegular(view);
    }

    /**
     * There is no single RadioButton overload, so each element resolves to setFontRegular(Button),
     * since RadioButton is a Button subclass, and gets the regular typeface.
     */
    public void setFontRegular(RadioButton... views){
        for (RadioButton view : views) setFontRegular(view);
    }

    public void setFontRegular(Button view){
        view.setTypeface(tf_regular);
    }

    public void setFontRegular(Button... views){
        for (Button view : views) setFontRegular(view);
    }

    public void setFontRegular(EditText view){
        view.setTypeface(tf_regular);
    }

    public void setFontRegular(EditText... views){
        for (EditText view : views) setFontRegular(view);
    }

    public void setFontSemiBold(TextView view){
        view.setTypeface(tf_semibold);
    }

    public void setFontSemiBold(TextView... views){
        for (TextView view : views) setFontSemiBold(view);
    }

    public void setFontSemiBold(Button view){
        view.setTypeface(tf_semibold);
    }

    public void setFontSemiBold(Button... views){
        for (Button view : views) setFontSemiBold(view);
    }

    public void setFontSemiBold(EditText view){
        view.setTypeface(tf_semibold);
    }

    /**
     * A null element fails at setTypeface with a NullPointerException, and views later in the
     * array are left unchanged.
     */
    public void setFontSemiBold(EditText... views){
        for (EditText view : views) setFontSemiBold(view);
    }

}
