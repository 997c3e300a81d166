// Stand-in for the Facebook SDK's LoginManager: it signs in only the profile that the setting
// FacebookSdk.PROFILE_PROPERTY gives it, and reports a cancelled login when there is none.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The CallbackManager is ignored: the Facebook SDK delivers the result through
     * CallbackManager.onActivityResult after its login screen, while this stub calls the callback
     * itself.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String profile = System.getProperty(FacebookSdk.PROFILE_PROPERTY);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (profile == null || profile.isEmpty()) {
                    callback.onCancel();
                    return;
                }
                try {
                    callback.onSuccess(new LoginResult(new AccessToken(new JSONObject(profile))));
                } catch (JSONException e) {
                    callback.onError(new FacebookException(e.getMessage()));
                }
            }
        });
    }
}
