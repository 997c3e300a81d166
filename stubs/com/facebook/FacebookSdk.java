// Stand-in for the Facebook SDK, which no registry here serves: a sign-in service is not rebuilt.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /**
     * The setting (a system property) that holds the one profile this stand-in signs in, as the
     * Graph "me" JSON: id, name, email and picture.data.url. With none set, a login is cancelled.
     */
    public static final String PROFILE_PROPERTY = "ujirani.facebook.profile";

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
