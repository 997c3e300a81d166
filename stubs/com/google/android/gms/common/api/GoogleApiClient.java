// Stand-in for Google Play services' GoogleApiClient, a sign-in service that is not rebuilt: it
// connects only the account that the setting ACCOUNT_PROPERTY gives it, else it fails without a
// resolution. Both answers come on the main thread, as Play services gives them.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleApiClient {
    /** A system property: the account as JSON with email, id, displayName and image (a URL). */
    public static final String ACCOUNT_PROPERTY = "ujirani.google.account";

    private ConnectionCallbacks connectionCallbacks;
    private OnConnectionFailedListener failedListener;
    private JSONObject account;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListener = listener;
            return this;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    public void connect() {
        final String setting = System.getProperty(ACCOUNT_PROPERTY);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (setting != null && !setting.isEmpty()) {
                        account = new JSONObject(setting);
                        connectionCallbacks.onConnected(null);
                        return;
                    }
                } catch (JSONException e) {
                    account = null;
                }
                failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_FAILED));
            }
        });
    }

    public void disconnect() {
        account = null;
    }

    /** The connected account, or null: what Plus reads. */
    public JSONObject getConnectedAccount() {
        return account;
    }
}
