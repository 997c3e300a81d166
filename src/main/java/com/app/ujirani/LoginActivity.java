/*
 * Signs the user in through either Facebook or Google+, then registers the resulting name, email
 * and photo with the server and opens EstateActivity. Both routes end in authenticate, which calls
 * NetworkUtils.signup off the main thread. When the response has a true "status", authenticate
 * saves the returned id, the setup flag and the photo before switching screens. Facebook results
 * and Google resolution results both come back through onActivityResult, which forwards them to
 * the callback manager and reconnects the Google client for RC_SIGN_IN. The static helpers read
 * and write one private SharedPreferences file named after this class, so other screens use them
 * as a shared settings store.
 */
package com.app.ujirani;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.app.ujirani.framework.BaseActivity;
import com.app.ujirani.util.NetworkUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.lib.mativo.Utils;
import com.parse.ParseAnalytics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Google API client callbacks itself, and onCreate registers this instance for both
 * connection success and connection failure.
 */
public class LoginActivity extends BaseActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code used for the Google sign-in resolution and for the Play services error dialog;
     * onActivityResult matches it only after first passing every result to the Facebook callback
     * manager.
     */
    private static final int RC_SIGN_IN = 0;
    private static final String TAG = "LOGIN";
    private LoginManager loginManager;
    private CallbackManager callbackManager;
    /**
     * Keys in the shared preference file; each pairs with one store or get helper below, e.g.
     * MY_ID with storeMyID and getMyID.
     */
    public final static String MY_ID = "my_id";
    public static final String MY_SETUP_STATUS = "my_setup_status";
    private static final String MY_COMMUNITY_ID = "my_community_id";
    private static final String MY_COMMUNITY_NAME = "my_community_name";

    public static String MY_PROFILE_PHOTO = "my_profile_photo";
    public static final String MY_SIGNUP_STATUS = "my_signup_status";
    private static final String MY_DIRECTION_ONE = "direction_one";


    private static final String MY_DIRECTION_TWO = "direction_two";
    /**
     * True while a resolution activity started by onConnectionFailed is open, so repeated failure
     * callbacks don't launch a second one; onActivityResult clears it.
     */
    private boolean mIsResolving = false;
    /**
     * Google display name passed to authenticate as the name; it is set only when getCurrentPerson
     * returns a person, otherwise it keeps its previous value (null at first).
     */
    private String userDisplayName;
    /**
     * Set by a sign-in click and tells onConnectionFailed to attempt resolution; a non-OK
     * resolution result, a cancelled error dialog, a non-recoverable error or a successful
     * connection clears it, so later failures just show a toast.
     */
    private boolean mShouldResolve = false;
    /* Client used to interact with Google APIs. */
    private GoogleApiClient mGoogleApiClient;
    /**
     * One progress dialog reused by the Facebook profile request and by authenticate; it is
     * created hidden and shown or dismissed around each request.
     */
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The Facebook SDK is initialised before the callback manager and login manager are
        // created below.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        // Records the app-open event in Parse analytics, passing the launching intent.
        ParseAnalytics.trackAppOpenedInBackground(getIntent());


        // Computes the "SHA" digest of each signing certificate of this package, Base64-encodes it
        // and logs it under "KeyHash:"; lookup or algorithm failures are only printed and onCreate
        // carries on.
        try {
            PackageInfo info;
            info = getPackageManager().getPackageInfo(
                    "com.app.ujirani",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


        // Built hidden here; getFacebookProfile and authenticate show it later.
        progress = new ProgressDialog(this);
        progress.setMessage("Loading...");
        progress.setIndeterminate(true);
        progress.hide();

        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();


        // Facebook login results reach these callbacks only when onActivityResult forwards them to
        // callbackManager.
        loginManager.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    // Sends a Parse "login" event with status success, then uses the access token
                    // to fetch the profile.
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Map<String, String> dimensions = new HashMap<String, String>();
                        dimensions.put("category", "facebook");
                        dimensions.put("status", "success");
                        // Send the dimensions to Parse
                        ParseAnalytics.trackEventInBackground("login", dimensions);

                        Toast.makeText(LoginActivity.this, "Facebook Login successful", Toast.LENGTH_LONG).show();
                        AccessToken accessToken =
                                loginResult.getAccessToken();
                        getFacebookProfile(accessToken);
                    }

                    // Cancelling only shows a toast and sends no Parse event.
                    @Override
                    public void onCancel() {
                        Toast.makeText(LoginActivity.this, "Facebook Login failed", Toast.LENGTH_LONG).show();
                    }

                    // An error sends a Parse "login" event with status fail but shows no toast.
                    @Override
                    public void onError(FacebookException exception) {

                        Map<String, String> dimensions = new HashMap<String, String>();
                        dimensions.put("category", "facebook");
                        dimensions.put("status", "fail");
                        // Send the dimensions to Parse
                        ParseAnalytics.trackEventInBackground("login", dimensions);
                    }
                });


        // The Google client is built but not connected here; connect is called on a sign-in click
        // and again after a resolution result, and onStop disconnects it.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(new Scope("profile"))
                .build();
    }

    /**
     * Requests the signed-in Facebook user's id, name, email and picture through the Graph "me"
     * request and, when the response parses, hands the name, email and photo URL to authenticate
     * with an empty device id.
     */
    private void getFacebookProfile(AccessToken accessToken) {
        progress.show();
        GraphRequest req = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Log.d(TAG, "JSONObject: " + object);
                // The dialog is dismissed before parsing; authenticate shows it again if signup
                // goes ahead.
                progress.dismiss();
                if (object != null) {
                    try {
                        // getString and getJSONObject throw JSONException when a field is absent,
                        // for example when no email comes back, and the catch below then reports a
                        // failed login instead of calling authenticate.
                        String facebookName = object.getString("name");
                        String facebookID = object.getString("id");
                        String facebookEmail = object.getString("email");
                        // The photo URL sits nested as picture.data.url in the response.
                        String facebookPhoto = object.getJSONObject("picture").getJSONObject("data").getString("url");
                        Log.i(TAG, "DETAILS: " + facebookID + ", " + facebookName + ", " + facebookEmail + ", " + facebookPhoto);
                        // Connectivity is checked again at this point, after the asynchronous
                        // Graph call, before starting signup.
                        if (Utils.isConnected(LoginActivity.this)) {
                            authenticate(facebookName, facebookEmail, "", facebookPhoto);
                        } else {
                            Toast.makeText(LoginActivity.this, "No Network Connection!", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, "Facebook Login failed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "Facebook Login failed", Toast.LENGTH_LONG).show();
                }

            }
        });
        Bundle parameters = new Bundle();
        // Graph fields to fetch; picture is requested so the nested data.url can be read in
        // onCompleted.
        parameters.putString("fields", "id,name, email, picture");
        req.setParameters(parameters);
        // Returns at once; onCompleted runs when the response arrives.
        req.executeAsync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callback manager first, and RC_SIGN_IN results are
        // then handled for the Google client.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // A non-OK result, such as a cancelled resolution, stops further resolution attempts,
            // so a repeat failure shows the toast instead of launching resolution again.
            if (resultCode != RESULT_OK) {
                mShouldResolve = false;
            }

            // The resolution is over either way; reconnecting either reaches onConnected or fails
            // back into onConnectionFailed.
            mIsResolving = false;
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects the Google client whenever the activity stops.
        mGoogleApiClient.disconnect();
    }

    /**
     * Facebook read permissions requested at login: public_profile, plus email, which
     * getFacebookProfile reads from the response.
     */
    private List getPermissions() {
        List<String> readPermissions = new ArrayList<String>();
        readPermissions.add("public_profile");
        readPermissions.add("email");
        return readPermissions;
    }

    /**
     * Click handler shared by both login buttons, dispatching on view id; each route first checks
     * Utils.isConnected and shows a toast when it returns false.
     */
    public void onLogin(View v) {
        switch (v.getId()) {
            case R.id.buttonLoginFacebook:
                if (Utils.isConnected(this)) {
                    loginManager.logInWithReadPermissions(this, getPermissions());
                } else {
                    Toast.makeText(this, "No Network Connection!", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.buttonLoginGoogle:
                if (Utils.isConnected(this)) {
                    onSignInClicked();
                } else {
                    Toast.makeText(this, "No Network Connection!", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets mShouldResolve before connecting, so onConnectionFailed knows this attempt came from a
     * click and may resolve it.
     */
    private void onSignInClicked() {

        mShouldResolve = true;
        mGoogleApiClient.connect();
        // Paired with showDialog(false) in onConnected and in the failure paths of
        // onConnectionFailed.
        showDialog(true);

    }

    /**
     * Registers the user through NetworkUtils.signup on a background thread and moves to
     * EstateActivity on success; both callers shown pass "" as deviceId.
     */
    private void authenticate(final String name, final String email, final String deviceId, final String photo) {
        AsyncTask<Void, Void, Bundle> mAuthenticate = new AsyncTask<Void, Void, Bundle>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Any exception from show is printed and the task still goes on to signup.
                try {
                    progress.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            protected Bundle doInBackground(Void... params) {
                // Runs off the main thread; the returned Bundle, possibly null, goes to
                // onPostExecute.
                return NetworkUtils.signup(name, email, deviceId, photo);
            }

            @Override
            protected void onPostExecute(Bundle b) {
                if (progress != null) progress.dismiss();
                // Success needs a non-null bundle whose "status" key holds true; a missing key, a
                // false value or a null bundle all lead to the failure toast.
                if (b != null && b.containsKey("status") && b.getBoolean("status")) {
                    Toast.makeText(LoginActivity.this, "Signup Successful", Toast.LENGTH_LONG).show();
                    // Saves the server's "id" string, the setup flag later read by isSetup, and
                    // the photo URL from the login provider rather than one from the server.
                    storeMyID(b.getString("id"), LoginActivity.this);
                    storeSetUpStatus(true, LoginActivity.this);
                    storeProfilePhoto(photo, LoginActivity.this);
                    // finish() removes this screen so Back from EstateActivity won't return here;
                    // the lines below still run, and the whole response bundle is passed on as
                    // extras.
                    finish();
                    Intent i = new Intent(LoginActivity.this, EstateActivity.class);
                    i.putExtras(b);
                    startActivity(i);
                } else {
                    Toast.makeText(LoginActivity.this, "Sorry, Sign up Failed, Please check your network connection. ", Toast.LENGTH_LONG).show();
                }
            }
        };
        mAuthenticate.execute();

    }


    /**
     * Runs once Google sign-in connects: collects the account name and person details and sends
     * them to authenticate.
     */
    @Override
    public void onConnected(Bundle bundle) {
        d("onConnected:" + bundle);
        // Connected, so no further resolution is needed, and the dialog from onSignInClicked is
        // hidden.
        mShouldResolve = false;
        showDialog(false);
        String googleProfileId = null;
        String googleProfileName = Plus.AccountApi.getAccountName(mGoogleApiClient);
        String googleProfileImage = null;

        // When getCurrentPerson returns null, only the account name is known: the image stays null
        // and userDisplayName keeps its earlier value.
        Person p = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
        if (p != null) {
            googleProfileId = p.getId();
            googleProfileImage = p.getImage().getUrl();
            if (googleProfileImage != null) {
                // Appends sz=256 to the image URL, e.g. a URL with no query gains ?sz=256 and one
                // with a query gains &sz=256; an existing sz parameter is not replaced.
                googleProfileImage = Uri.parse(googleProfileImage).buildUpon().appendQueryParameter("sz", "256").build().toString();
            }
            userDisplayName = p.getDisplayName();
            Person.Cover cover = p.getCover();
            if (cover != null) {
                Person.Cover.CoverPhoto coverPhoto = cover.getCoverPhoto();
                if (coverPhoto != null) {
                    String coverUrl = coverPhoto.getUrl();

                }
            }
        }
        d("Login: " + googleProfileName + ", " + userDisplayName + ", " + googleProfileImage);

        // Passes the display name as name, the account name in the email position, an empty device
        // id and the resized image as photo.
        authenticate(userDisplayName, googleProfileName, "", googleProfileImage);
    }

    /**
     * Suspension is ignored; no flag or dialog changes.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }


    /**
     * Decides how to handle a failed connection using mIsResolving and mShouldResolve.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        d("onConnectionFailed:" + connectionResult);

        // Resolution is tried only when a click asked for it and none is already open; otherwise,
        // e.g. after a non-OK result cleared mShouldResolve, the dialog is hidden and a toast is
        // shown.
        if (!mIsResolving && mShouldResolve) {
            if (connectionResult.hasResolution()) {
                try {
                    // Launches the resolution, whose result returns to onActivityResult with
                    // RC_SIGN_IN.
                    connectionResult.startResolutionForResult(this, RC_SIGN_IN);
                    mIsResolving = true;
                } catch (IntentSender.SendIntentException e) {
                    e(e, "Could not resolve ConnectionResult.");
                    // If the resolution intent can't be sent, the flag is reset and a plain
                    // reconnect is tried, which may fail back into this method.
                    mIsResolving = false;
                    mGoogleApiClient.connect();
                }
            } else {
                // Could not resolve the connection result, show the user an
                // error dialog.
                showErrorDialog(connectionResult);
                showDialog(false);
            }
        } else {
            showDialog(false);
            Toast.makeText(this, "Google Sign In Failed", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Shows the Play services recovery dialog when the error code is user-recoverable, otherwise a
     * short toast; cancelling the dialog and the non-recoverable case both clear mShouldResolve,
     * so later failures are not resolved again.
     */
    private void showErrorDialog(ConnectionResult connectionResult) {
        int errorCode = connectionResult.getErrorCode();

        if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
            // Show the default Google Play services error dialog which may still start an intent
            // on our behalf if the user can resolve the issue.
            GooglePlayServicesUtil.getErrorDialog(errorCode, this, RC_SIGN_IN,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mShouldResolve = false;
                        }
                    }).show();
        } else {
            // No default Google Play Services error, display a message to the user.
            String errorString = "Google Sign In Failed";
            Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show();

            mShouldResolve = false;
        }
    }

    /**
     * Each preference helper opens the private file named by LoginActivity.class.getSimpleName()
     * and writes with commit(), which saves synchronously before returning.
     */
    public static void storeMyID(String id, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(MY_ID, id);
        editor.commit();
    }

    /**
     * Returns "" when no id has been stored yet.
     */
    public static String getMyID(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        return prefs.getString(MY_ID, "");
    }

    public static void storeSetUpStatus(boolean status, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(MY_SETUP_STATUS, status);
        editor.commit();
    }

    /**
     * False until storeSetUpStatus(true, ...) has run, e.g. after a successful authenticate.
     */
    public static boolean isSetup(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(MY_SETUP_STATUS, false);
    }

    /**
     * Separate from the setup flag; authenticate sets only the setup flag.
     */
    public static void storeSignupStatus(boolean status, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(MY_SIGNUP_STATUS, status);
        editor.commit();
    }

    public static boolean isSignup(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(MY_SIGNUP_STATUS, false);
    }

    public static void storeCommunityID(String id, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(MY_COMMUNITY_ID, id);
        editor.commit();
    }

    public static void storeCommunityName(String n, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(MY_COMMUNITY_NAME, n);
        editor.commit();
    }

    /**
     * The community getters return "" when nothing has been stored.
     */
    public static String getCommunityID(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        return prefs.getString(MY_COMMUNITY_ID, "");
    }

    public static String getCommunityNAME(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        return prefs.getString(MY_COMMUNITY_NAME, "");
    }

    /**
     * Two independent boolean flags, each read as false until set.
     */
    public static void setDirectionOne(boolean b, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(MY_DIRECTION_ONE, b);
        editor.commit();
    }

    public static void setDirectionTwo(boolean b, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(MY_DIRECTION_TWO, b);
        editor.commit();
    }

    public static boolean isFirstDirection(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(MY_DIRECTION_ONE, false);
    }

    public static boolean isSecondDirection(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(MY_DIRECTION_TWO, false);
    }

    /**
     * Stores the current time in milliseconds under "updated" for isUpdated to compare against.
     */
    public static void setUpdated(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("updated", new Date().getTime());
        editor.commit();
    }

    /**
     * True when no time is stored (0) or at least two whole minutes have passed since setUpdated,
     * false inside that window. Minutes use integer division: 90,000 ms gives 1 (false) and
     * 125,000 ms gives 2 (true). A stored time later than now gives a negative count and so false.
     */
    public static boolean isUpdated(Context c) {
        boolean answer = true;
        SharedPreferences prefs = c.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        long date = prefs.getLong("updated", 0);
        if (date != 0) {
            try {
                int min = (int) ((new Date().getTime() - date) / 1000 / 60);
                if (min < 2) {
                    answer = false;
                }
            } catch (Exception e) {
                answer = false;
            }
        }
        return answer;
    }

    /**
     * Flag stored under "notification_cleared"; isCleared reads false until it is set.
     */
    public static void setIsCleared(boolean b, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("notification_cleared", b);
        editor.commit();
    }

    public static boolean isCleared(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        return prefs.getBoolean("notification_cleared", false);
    }



    /**
     * Holds the photo URL saved by authenticate; getProfilePhoto returns "" if none has been
     * stored.
     */
    public static void storeProfilePhoto(String p, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(MY_PROFILE_PHOTO, p);
        editor.commit();
    }

    public static String getProfilePhoto(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        return prefs.getString(MY_PROFILE_PHOTO, "");
    }

    /**
     * Tone string stored under "tone"; getRingtone returns "" when unset.
     */
    public static void setRingtone(String tone, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tone", tone);
        editor.commit();
    }

    public static String getRingtone(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        return prefs.getString("tone", "");
    }
}
