/*
 * Tests the Facebook and Google sign-in buttons on LoginActivity. The profile or account is given
 * as JSON through system properties keyed by constants on FacebookSdk and GoogleApiClient. signOut
 * clears both after every test, so one test's profile never carries into the next. On success the
 * tests expect a server signup, the stored id and EstateActivity started with that id. On failure
 * they expect a toast while the login screen stays open.
 */
package com.app.ujirani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.FacebookSdk;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends ServerTest {
    @After
    public void signOut() {
        System.clearProperty(FacebookSdk.PROFILE_PROPERTY);
        System.clearProperty(GoogleApiClient.ACCOUNT_PROPERTY);
    }

    /**
     * Both outcomes arrive asynchronously, so it waits for either finishing or any toast and
     * returns in both cases.
     */
    private LoginActivity tap(int button) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    /** Signup reached the server with this email, stored the id it answered, and opened the picker. */
    private void assertSignedUp(LoginActivity login, String email) throws Exception {
        // Waits for finishing specifically, so a path that only toasted fails here with a timeout.
        waitFor(login::isFinishing);
        String id = LoginActivity.getMyID(login);
        // Reading the contact back from the server confirms the signup carried the profile's
        // email.
        assertEquals(email, contact(id).getString("email"));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(EstateActivity.class.getName(), next.getComponent().getClassName());
        // The picker receives the stored id in the "id" extra that EstateActivity reads.
        assertEquals(id, next.getStringExtra("id"));
    }

    @Test
    public void facebookSignInReachesThePicker() throws Exception {
        System.setProperty(FacebookSdk.PROFILE_PROPERTY, "{\"id\":\"fb1\",\"name\":\"Amina Otieno\","
                + "\"email\":\"amina@example.org\",\"picture\":{\"data\":{\"url\":\"\"}}}");
        assertSignedUp(tap(R.id.buttonLoginFacebook), "amina@example.org");
    }

    @Test
    public void facebookWithoutProfileFails() throws Exception {
        LoginActivity login = tap(R.id.buttonLoginFacebook);
        assertEquals("Facebook Login failed", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A failed sign-in starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aFacebookProfileThatCannotBeReadClosesTheProgress() throws Exception {
        // This profile has no email or picture; the test expects the failure toast and the
        // progress dialog closed.
        System.setProperty(FacebookSdk.PROFILE_PROPERTY, "{\"id\":\"fb2\",\"name\":\"Chebet\"}");
        LoginActivity login = tap(R.id.buttonLoginFacebook);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Facebook Login failed", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void googleSignInReachesThePicker() throws Exception {
        System.setProperty(GoogleApiClient.ACCOUNT_PROPERTY, "{\"email\":\"baraka@example.org\","
                + "\"id\":\"g1\",\"displayName\":\"Baraka Mwangi\",\"image\":\"\"}");
        assertSignedUp(tap(R.id.buttonLoginGoogle), "baraka@example.org");
    }

    @Test
    public void googleWithoutAccountFails() throws Exception {
        LoginActivity login = tap(R.id.buttonLoginGoogle);
        assertEquals("Google Sign In Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
