/*
 * Lets the user move to another neighbourhood community, share a download link and pick the
 * notification sound. onCreate loads the community list, either from Volley's cache or from a
 * fresh JSON array request, and feeds the names into an autocomplete field. The editor action, or
 * onInvite, matches the typed text against that list and runs a background join. On success the
 * join stores the setup status, the community name and the community id through LoginActivity,
 * then finishes with RESULT_OK. The ringtone button opens the system picker with request code 3,
 * and onActivityResult stores the chosen URI; each action also logs a "settings" analytics event.
 */
package com.app.ujirani;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.app.ujirani.framework.AppController;
import com.app.ujirani.framework.BaseActivity;
import com.app.ujirani.models.Community;
import com.app.ujirani.util.NetworkUtils;
import com.parse.ParseAnalytics;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SettingsActivity extends BaseActivity {

    private Toolbar tlb;
    /**
     * Read by the editor action listener: only while this is false does the keyboard action
     * trigger onInvite and report the event as handled.
     */
    private boolean isinvite;

    private AutoCompleteTextView searchCommunity;
    private ArrayAdapter<String> adapter;
    /**
     * Starts empty so that getCommunityList and searchCommunityInList can iterate before any data
     * arrives; it is replaced as a whole when a non-empty list is loaded, never appended to.
     */
    private List<Community> communityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        
        Map<String, String> dimensions = new HashMap<String,String>();
        dimensions.put("category", "open");
        ParseAnalytics.trackEventInBackground("settings", dimensions);

        tlb = (Toolbar) findViewById(R.id.toolbar);

        // The menu is inflated onto the toolbar before it becomes the support action bar.
        tlb.inflateMenu(R.menu.menu_estate);

        setSupportActionBar(tlb);
        // Shows the up arrow, whose android.R.id.home click is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchCommunity = (AutoCompleteTextView) findViewById(R.id.editSearchCommunity);

        // Starts loading before the listeners are attached; on the network path the adapter is set
        // later, so suggestions appear only once the response arrives.
        getCommunities();

        searchCommunity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
               boolean handled = false;
                // Returning true consumes the editor action, while false lets the keyboard's
                // default action run.
                if (!isinvite) {
                    i("search community, searching.....: " + id);
                    // The view argument is passed as null because onInvite reads only the text
                    // field.
                    onInvite(null);
                    handled = true;
                }
                return handled;
            }
        });
        
        final String link = "http://app-link.example/download";
        final String content = "Hey, am using Ujirani app to get notifications in my neighbourhood, click "+link+" to download";

        findViewById(R.id.cardShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> dimensions = new HashMap<String,String>();
                dimensions.put("category", "share");
                ParseAnalytics.trackEventInBackground("settings", dimensions);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                sendIntent.setType("text/plain");
                // createChooser shows the app chooser on every share rather than reusing a default
                // app.
                startActivity(Intent.createChooser(sendIntent, "Share With Friends"));
            }
        });

        findViewById(R.id.buttonSelectRingtone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> dimensions = new HashMap<String,String>();
                dimensions.put("category", "changing ringtone");
                ParseAnalytics.trackEventInBackground("settings", dimensions);

                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "CHOOSE NOTIFICATION SOUND");

                // If no ringtone has been stored, Uri.parse receives null and throws
                // NullPointerException, and the catch opens the picker with nothing preselected.
                try {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(LoginActivity.getRingtone(SettingsActivity.this)));
                } catch (NullPointerException e) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
                }
                // Request code 3 is the value onActivityResult checks for.
                startActivityForResult (intent,3);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results of any other request; a cancelled picker (not RESULT_OK) leaves the
        // stored ringtone unchanged.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {

                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // "Silent" in the picker yields no URI
                if (uri != null) {
                    String path = uri.toString();

                    d("selected Path: " + path);

                    // Stored as a string, which is what the picker launch reads back through
                    // getRingtone to preselect the current sound.
                    LoginActivity.setRingtone(path, SettingsActivity.this);
                }
            }
        }
    }

    private void setSearchAdapter() {
        // A new adapter is built from the current list each time, so suggestions always reflect
        // the latest communityList.
        adapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_dropdown_item, getCommunityList());
        searchCommunity.setAdapter(adapter);
    }

    public void onInvite(View view) {
        String name = searchCommunity.getText().toString();
        // Needs a whole-name match ignoring case: with a community "North", typing "north" joins
        // it, but "Nor" shows the toast below.
        Community c = searchCommunityInList(name);

        if (c != null) {
            doJoin(c, LoginActivity.getMyID(SettingsActivity.this));
        } else {
            Toast.makeText(SettingsActivity.this, "Please confirm if you've selected an existing community", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the join off the main thread; the dialog stays up from onPreExecute until
     * onPostExecute.
     */
    private void doJoin(final Community c, final String id) {
        AsyncTask<Void, Void, Boolean> joinTask = new AsyncTask<Void, Void, Boolean>() {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showDialog(true);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // The user id comes from onInvite and the community id from the matched list
                // entry.
                return NetworkUtils.joinCommunity(id, c.id);
            }

            @Override
            protected void onPostExecute(final Boolean joined) {
                super.onPostExecute(joined);
                showDialog( false);
                if (joined) {
                    Map<String, String> dimensions = new HashMap<String,String>();
                    dimensions.put("category", "change neighbourhood");
                    dimensions.put("status", "success");
                    ParseAnalytics.trackEventInBackground("settings", dimensions);

                    i("Joined Community: " + c.name);

                    // Saved before finishing so screens that read the stored community see the new
                    // one.
                    LoginActivity.storeSetUpStatus(true, SettingsActivity.this);
                    LoginActivity.storeCommunityName(c.name, SettingsActivity.this);
                    LoginActivity.storeCommunityID(c.id, SettingsActivity.this);

                    // RESULT_OK tells the calling screen the community changed; back or up instead
                    // finish with the default RESULT_CANCELED.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Map<String, String> dimensions = new HashMap<String,String>();
                    dimensions.put("category", "change neighbourhood");
                    dimensions.put("status", "fail");
                    ParseAnalytics.trackEventInBackground("settings", dimensions);
                    Toast.makeText(SettingsActivity.this, "Sorry, could not add you to " + c.name + " Community, Please try again!", Toast.LENGTH_LONG).show();
                }
            }
        };
        joinTask.execute();
    }

    /**
     * Tries Volley's cache first, keyed by the request URL, and only makes a network request when
     * no entry exists.
     */
    private void getCommunities() {
        showDialog( true);
        String serverUrl = NetworkUtils.SERVER_URL + "communities";

        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        // A cached entry is used as-is, with no expiry check, so while one exists no request is
        // sent.
        Cache.Entry entry = cache.get(serverUrl);
        if (entry != null) {
            try {
                // The cached bytes are decoded as UTF-8 before being parsed as a JSON array.
                String data = new String(entry.data, "UTF-8");
                Log.i("BaseActivity", "getCommunities: "+data);
                JSONArray result = new JSONArray(data);
                // The dialog is closed here and in each catch, so a bad cache entry does not leave
                // it showing.
                showDialog(false);
                if (result!=null) {
                    List<Community> communities = NetworkUtils.getCommunitiesList(result);
                    // A null or empty result shows a toast and leaves the current list, and any
                    // adapter, untouched.
                    if (communities!=null && communities.size()>0) {
                        communityList = communities;

                        setSearchAdapter();
                    } else {
                        toast("Sorry, No Communities Found!");
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                showDialog(false);
            } catch (JSONException e) {
                e.printStackTrace();
                showDialog(false);
            }
        } else {
            // making fresh volley request and getting json
            String tag_json_obj = "json_obj_req";
            // Same handling as the cached path, run on the main thread through Volley's response
            // listener.
            JsonArrayRequest jsonReg = new JsonArrayRequest(serverUrl,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray result) {
                            showDialog( false);
                            if (result!=null) {
                                List<Community> communities = NetworkUtils.getCommunitiesList(result);
                                if (communities!=null && communities.size()>0) {
                                    communityList = communities;

                                    setSearchAdapter();
                                } else {
                                    toast("Sorry, No Communities Found!");
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("BaseActivity", "Error: " + error.getMessage());
                    // On error only the dialog is closed; the list stays as it was, so with no
                    // data every lookup ends in the "existing community" toast.
                    showDialog( false);
                }
            });
            AppController.getInstance().addToRequestQueue(jsonReg, tag_json_obj);
        }
    }

    /**
     * An alternative loader that calls the list method with no arguments on a background thread
     * and shows a progress message; it assigns the result even when null but sets the adapter only
     * for a non-null list.
     */
    private void loadCommunities() {
        AsyncTask<Void, Void, List<Community>> loadTask = new AsyncTask<Void, Void, List<Community>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true, "Loading Communities...");
            }

            @Override
            protected List<Community> doInBackground(Void... params) {
                return NetworkUtils.getCommunitiesList();
            }

            @Override
            protected void onPostExecute(final List<Community> c) {
                showProgress(false, "");
                communityList = c;
                if (c!=null) {
                    setSearchAdapter();
                }
            }
        };
        loadTask.execute();
    }

    /**
     * Maps the list in order to display names for the adapter; an empty list gives an empty
     * dropdown.
     */
    private List<String> getCommunityList() {
        List<String> names = new ArrayList<>();

        for (Community c: communityList) {
            names.add(c.name);
            Log.i("COMM", c.name);
        }
        return names;
    }

    /**
     * Linear scan that stops at the first match, so if two communities share a name ignoring case,
     * the earlier one is joined.
     */
    private Community searchCommunityInList(String name) {
        Community result = null;

        for (Community community: communityList) {
            if (community.name.equalsIgnoreCase(name)) {
                result = community;
                i("Found Community: " + community.name);
                break;
            }
        }
        return result;
    }


    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
