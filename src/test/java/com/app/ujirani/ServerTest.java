package com.app.ujirani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.app.ujirani.push.GcmIntentService;
import com.app.ujirani.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import apiserver.ApiServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Base of the tests: the API server stand-in from stubs/ runs on this machine, and the app's
 * server setting points at it before NetworkUtils is first read.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    static ApiServer server;
    private static int users;

    static synchronized void startServer() throws Exception {
        if (server == null) {
            server = new ApiServer(0, "stubs/apiserver/communities.json");
            System.setProperty("ujirani.server", "http://127.0.0.1:" + server.getPort() + "/api/v1/");
        }
    }

    @Before
    public void setUpServer() throws Exception {
        startServer();
        // The simulated device's clock shows the real time, as the server's timestamps do.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        HomeActivity.isopen = false;
        MessagesActivity.isopen = false;
    }

    Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new user signed up on the server, in the community, and stored as set up; returns the id. */
    String setUpUser(String communityId, String communityName) {
        String name = "Neighbour " + (++users);
        String id = NetworkUtils.signup(name, "n" + users + "@example.org", "", "").getString("id");
        assertTrue(NetworkUtils.joinCommunity(id, communityId));
        LoginActivity.storeMyID(id, context());
        LoginActivity.storeSetUpStatus(true, context());
        LoginActivity.storeCommunityID(communityId, context());
        LoginActivity.storeCommunityName(communityName, context());
        return id;
    }

    /** Runs the main looper, where background work posts its results, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** GCM delivers the RECEIVE broadcast; the receiver's wakeful service start is then run. */
    void push(Intent extras) {
        context().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(context()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's members of a community, and a contact, as its API answers them. */
    static JSONArray members(String community) throws Exception {
        return new JSONArray(new String(get("communities/" + community + "/members"), "UTF-8"));
    }

    static JSONObject contact(String id) throws Exception {
        return new JSONObject(new String(get("contacts/" + id), "UTF-8"));
    }

    /** What the server answers for a GET of this path below /api/v1/. */
    static byte[] get(String path) throws Exception {
        try (InputStream in = new URL(NetworkUtils.SERVER_URL + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
