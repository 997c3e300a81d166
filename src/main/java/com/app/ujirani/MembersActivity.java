/*
 * Shows the members of the community whose id LoginActivity has stored, with a total count above
 * the list. onCreate sets up the toolbar and calls getMembers, which reads the Volley cache when
 * offline and otherwise queues a network request. Both paths turn the JSON array into Member
 * objects with NetworkUtils.getCommunityMembers and rebuild the adapter. loadMembers fetches the
 * same data through a NetworkUtils call inside an AsyncTask.
 */
package com.app.ujirani;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.app.ujirani.adapters.MembersListAdapter;
import com.app.ujirani.framework.AppController;
import com.app.ujirani.framework.BaseActivity;
import com.app.ujirani.models.Member;
import com.app.ujirani.util.MultiSwipeRefreshLayout;
import com.app.ujirani.util.NetworkUtils;
import com.lib.mativo.Utils;
import com.parse.ParseAnalytics;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MembersActivity extends BaseActivity {

    private Toolbar tlb;
    /**
     * Static, so the last loaded list is shared by all instances and kept after the activity
     * closes; it is replaced only when a fetch returns at least one member.
     */
    private static List<Member> members;
    private TextView listMembersTotal;
    private ListView list;
    private MultiSwipeRefreshLayout mSwipeLayout;
    private MembersListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members);

        // Logs an "open" event under "members" in Parse analytics each time the screen is created.
        Map<String, String> dimensions = new HashMap<String, String>();
        dimensions.put("category", "open");
        // Send the dimensions to Parse
        ParseAnalytics.trackEventInBackground("members", dimensions);

        listMembersTotal = (TextView) findViewById(R.id.listMembersTotal);
        list = (ListView) findViewById(R.id.listMembers);

        tlb = (Toolbar) findViewById(R.id.toolbar);
        // A menu item with id R.id.home finishes the activity, and every item is reported as
        // handled.
        tlb.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.home) {
                    finish();
                }
                return true;
            }
        });
        setSupportActionBar(tlb);
        // Shows the up arrow, whose clicks arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getMembers();

        mSwipeLayout = (MultiSwipeRefreshLayout) findViewById(R.id.viewRefresh);
    }

    /**
     * Builds a new adapter on the current members list each time, replacing the previous one.
     */
    private void initList() {
        adapter = new MembersListAdapter(this, members);
        list.setAdapter(adapter);
    }

    /**
     * Loads the community members, from the request cache when offline, otherwise from the server.
     */
    private void getMembers() {

        // show dialog
        showDialog(true);

        // E.g. a stored community id of 7 gives SERVER_URL + "communities/7/members"; with no id
        // stored that segment is empty.
        final String serverUrl = NetworkUtils.SERVER_URL + "communities/"
                + LoginActivity.getCommunityID(this) + "/members";

        // Volley keys cached GET responses by URL, so serverUrl finds the entry saved by an
        // earlier request.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(serverUrl);

        // The cache is used only when an entry exists and Utils.isConnected returns false; when
        // connected, or when there is no entry, the request goes to the network.
        if (entry != null && !Utils.isConnected(this)) {
            // fetch the data from cache
            try {
                // Cached bytes are decoded as UTF-8 and must parse as a JSON array; a decoding or
                // parse error only hides the dialog.
                String data = new String(entry.data, "UTF-8");
                Log.i("BaseActivity", "getMembers: " + data);


                JSONArray result = new JSONArray(data);
                showDialog(false);
                if (result != null) {
                    List<Member> fetched = NetworkUtils.getCommunityMembers(result);
                    // A null or empty conversion only shows a toast, and any list already on
                    // screen stays.
                    if (fetched != null && fetched.size() > 0) {
                        members = fetched;
                        initList();
                        listMembersTotal.setText("Total: " + fetched.size());

                    } else {
                        toast("Sorry, No members Found!");
                    }
                }


            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
                showDialog(false);
            }
        } else {
            // making fresh volley request and getting json

            String tag_json_obj = "json_obj_req";


            // Volley delivers these callbacks on the main thread, so the views are updated
            // directly.
            JsonArrayRequest jsonReg = new JsonArrayRequest(serverUrl, new Response.Listener<JSONArray>() {

                @Override
                public void onResponse(JSONArray result) {
                    showDialog(false);
                    if (result != null) {
                        List<Member> fetched = NetworkUtils.getCommunityMembers(result);
                        if (fetched != null && fetched.size() > 0) {
                            members = fetched;
                            listMembersTotal.setText("Total: " + fetched.size());
                            initList();

                        } else {
                            toast("Sorry, No members Found!");
                        }
                    }
                }
            }, new Response.ErrorListener() {

                // On failure the dialog is hidden and a toast is shown; members keeps its previous
                // value.
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("BaseActivity", "Error: " + error.getMessage());
                    // hide the progress dialog
                    showDialog(false);
                    toast("Sorry, could not load members, Please check your Network Connections");
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonReg, tag_json_obj);

        }


    }

    /**
     * Loads the same members in the background through NetworkUtils.getCommunityMembers with the
     * stored community id; unlike getMembers, it leaves the total label unchanged.
     */
    private void loadMembers() {
        new AsyncTask<Void, Void, List<Member>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showDialog(true);
            }

            @Override
            protected List<Member> doInBackground(Void... params) {
                return NetworkUtils.getCommunityMembers(LoginActivity.getCommunityID(MembersActivity.this));
            }

            @Override
            protected void onPostExecute(List<Member> aList) {
                super.onPostExecute(aList);
                showDialog(false);
                if (aList != null && aList.size() > 0) {
                    members = aList;
                    initList();

                } else {
                    toast("Sorry, No members Found!");
                }
            }

        }.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes the screen, and other items go to the superclass.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
