/*
 * Lets a user pick a neighbourhood community and join it. onCreate works out the user id, wires a
 * search box that filters the list, and starts loadCommunities, whose AsyncTask fetches the
 * communities and builds the filterable name adapter. Tapping a name passes it to onInvite, which
 * maps it back to a Community with searchCommunityInList and, when a user id is known, runs
 * doJoin. A successful join stores the setup status and the community name and id through
 * LoginActivity, then replaces this screen with HomeActivity; a failure leaves the user here to
 * retry. Analytics events mark the joining, joined and failed states.
 */
package com.app.ujirani;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.app.ujirani.framework.BaseActivity;
import com.app.ujirani.models.Community;
import com.app.ujirani.util.FontUtils;
import com.app.ujirani.util.NetworkUtils;
import com.parse.ParseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EstateActivity extends BaseActivity {
    private FontUtils font;
    private EditText searchCommunity;
    private ListView list_estate;
    private List<Community> communityList = new ArrayList<>();

    /**
     * User id sent with the join request; it stays null when neither the intent nor the stored
     * login supplies one, and onInvite then refuses to join.
     */
    private String id;
    private ArrayAdapter<String> adapter;
    private boolean isinvite = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_estate);

        Map<String, String> dimensions = new HashMap<String, String>();
        dimensions.put("category", "open");
        ParseAnalytics.trackEventInBackground("neighbourhood_screen", dimensions);

        // An id passed in the intent takes precedence over the stored login id; an empty stored id
        // is treated the same as none.
        if (getIntent() != null && getIntent().hasExtra("id")) {
            this.id = getIntent().getStringExtra("id");
        } else if (LoginActivity.getMyID(EstateActivity.this) != null && !LoginActivity.getMyID(EstateActivity.this).equals("")) {
            id = LoginActivity.getMyID(EstateActivity.this);
        }

        searchCommunity = (EditText) findViewById(R.id.editSearchCommunity);
        searchCommunity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The adapter only exists once the communities have loaded
                if (EstateActivity.this.adapter != null)
                    EstateActivity.this.adapter.getFilter().filter(charSequence);
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        list_estate = (ListView) findViewById(R.id.listEstate);
        list_estate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // The index is a position in the filtered adapter, so the name is read from the
                // adapter rather than from communityList, whose order no longer matches once a
                // filter is active.
                String comm = EstateActivity.this.list_estate.getAdapter().getItem(index).toString();
                onInvite(comm);
            }
        });
        loadCommunities();
    }
    private void setSearchAdapter(){
        adapter = new ArrayAdapter<>(EstateActivity.this,
                android.R.layout.simple_spinner_dropdown_item, getCommunityList());
        if(list_estate == null)list_estate = (ListView)findViewById(R.id.listEstate);
        list_estate.setAdapter(adapter);
    }

    public void onInvite(String com){
        Map<String, String> dimensions = new HashMap<String, String>();
        dimensions.put("category", "join");
        dimensions.put("status", "joining");
        ParseAnalytics.trackEventInBackground("neighbourhood_screen", dimensions);
        // The tapped name is mapped back to its Community so its id can be sent with the join
        // request.
        final Community comm = searchCommunityInList(com);
        // Both a matching community and a non-empty user id are needed; if either is missing,
        // nothing is sent and a toast asks the user to check the selection.
        if(comm != null && id != null && !id.equals("")){
            doJoin(comm,id);
        } else {
            Toast.makeText(EstateActivity.this, "Please confirm if you've selected an existing community", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The id parameter shadows the field, so the background task uses the value checked in
     * onInvite.
     */
    private void doJoin(final Community c,final String id){
        AsyncTask<Void, Void, Boolean> joinTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showDialog(true);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Sends the user id together with the community's own id, not its name.
                return NetworkUtils.joinCommunity(id, c.id);
            }

            protected void onPostExecute(Boolean status) {
                super.onPostExecute(status);
                showDialog(false);
                if (status) {
                    Map<String, String> dimensions = new HashMap<String, String>();
                    dimensions.put("category", "join");
                    dimensions.put("status", "joined");
                    ParseAnalytics.trackEventInBackground("neighbourhood_screen", dimensions);

                    i("Joined Community: " + c.name);
                    Toast.makeText(EstateActivity.this, "You have joined " + c.name + " Community", Toast.LENGTH_LONG).show();
                    // Setup status, name and id are saved before leaving, so the next screen can
                    // read which community was joined.
                    LoginActivity.storeSetUpStatus(true, EstateActivity.this);
                    LoginActivity.storeCommunityName(c.name, EstateActivity.this);
                    LoginActivity.storeCommunityID(c.id, EstateActivity.this);
                    // Finishing before starting HomeActivity takes this screen off the back stack,
                    // so back from Home does not return to the picker.
                    finish();
                    startActivity(new Intent(EstateActivity.this, HomeActivity.class));
                } else {
                    Toast.makeText(EstateActivity.this, "Sorry, could not add you to "+c.name+" Community, Please try again!", Toast.LENGTH_LONG).show();

                    Map<String, String> dimensions = new HashMap<String, String>();
                    dimensions.put("category", "join");
                    dimensions.put("status", "join failed");
                    ParseAnalytics.trackEventInBackground("neighbourhood_screen", dimensions);
                }
            }
        };
        joinTask.execute();
    }

    private void loadCommunities(){
        AsyncTask<Void, Void, List<Community>> loadTask = new AsyncTask<Void, Void, List<Community>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true, "Loading neighbourhoods...");
            }
            @Override
            protected List<Community> doInBackground(Void... params) {
                return NetworkUtils.getCommunitiesList();
            }
            protected void onPostExecute(List<Community> c) {
                showProgress(false, "");
                // A null result is stored as well, but the adapter is built only for a non-null
                // list; after a failure the list stays empty and cannot be tapped.
                communityList = c;
                if (c != null)setSearchAdapter();
                else
                    Toast.makeText(EstateActivity.this, "Sorry, could not load neighbouthoods, Please check your Network Connections", Toast.LENGTH_LONG).show();
            }
        };
        loadTask.execute();
    };

    private List<String> getCommunityList(){
        List<String> l = new ArrayList<>();
        for(Community c:communityList) {
            l.add(c.name);
            Log.i("COMM",c.name);
        }
        return l;
    }
    /**
     * Compares names ignoring case and returns the first match, so when two communities share a
     * name the earlier one in the loaded list is chosen; returns null when none matches.
     */
    private Community searchCommunityInList(String c){
        for(Community comm:communityList)
            if(comm.name.equalsIgnoreCase(c)) {
                i("Found Community: "+comm.name);
                return comm;
            }
        return null;
    }
}
