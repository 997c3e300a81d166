/*
 * Follows the launcher intent through the app's screens under Robolectric. It builds each activity
 * and lets its posted work run. If that activity finished, it follows the activity it started,
 * until one stays open. It then prints the server URL, the final screen's class name and the text
 * of every visible non-empty TextView. It has no assertions, so it serves as a run of the app
 * rather than a check.
 */
package com.app.ujirani;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (README): the API server stand-in runs, the launcher intent opens HomeActivity under
 * Robolectric, and the screen it lands on is printed.
 */
public class StartApp extends ServerTest {
    @Test
    public void launch() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        System.out.println("API server stand-in: " + com.app.ujirani.util.NetworkUtils.SERVER_URL);
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            // A condition that is already true idles the main looper exactly once, so work posted
            // during setup runs before isFinishing is read.
            waitFor(() -> true);
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree; otherwise non-empty
     * TextViews are printed depth-first.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
