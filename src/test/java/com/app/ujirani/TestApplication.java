package com.app.ujirani;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import com.app.ujirani.database.DatabaseController;
import com.app.ujirani.framework.AppController;
import com.parse.Parse;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The app's Application as Robolectric runs it: the permissions and signature that a device gives
 * an installed app, and the static state of Parse and of the database layer cleared, since
 * Robolectric makes the Application again for each test.
 */
public class TestApplication extends AppController {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        try {
            Method destroy = Parse.class.getDeclaredMethod("destroy");
            destroy.setAccessible(true);
            destroy.invoke(null);
            Field helper = DatabaseController.class.getDeclaredField("databaseHelper");
            helper.setAccessible(true);
            helper.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
