/*
 * Loads the list of neighbourhood communities from the network and shows their names, with a total
 * count, in a read-only list behind a toolbar whose up button closes the screen. onCreate records
 * an analytics event, wires the toolbar and views, then starts loadCommunities. Its AsyncTask
 * shows a blocking progress dialog, fetches the list off the main thread, and on the main thread
 * either builds the name adapter through setSearchAdapter and getCommunityList or shows a toast
 * when the result is null.
 */
package com.app.ujirani;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ujirani.framework.BaseActivity;
import com.app.ujirani.models.Community;
import com.app.ujirani.util.NetworkUtils;
import com.parse.ParseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Communities extends BaseActivity  {
    private Toolbar tlb;
    private TextView listCommunitiesTotal;
    private ListView list_estate;
    /**
     * Replaced by each load result, so it becomes null after a failed load.
     */
    private List<Community> communityList = new ArrayList<>();
    private ProgressDialog progress;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communities);

        Map<String, String> dimensions = new HashMap<String, String>();
        dimensions.put("category", "open");
        ParseAnalytics.trackEventInBackground("settings-communities", dimensions);

        tlb = (Toolbar) findViewById(R.id.toolbar);
        tlb.inflateMenu(R.menu.menu_estate);
        setSupportActionBar(tlb);
        // The up arrow shown here is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listCommunitiesTotal = (TextView) findViewById(R.id.listCommunitiesTotal);
        list_estate = (ListView) findViewById(R.id.listCommunities);
        loadCommunities();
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
                // Runs on a background thread; a null return is the only failure signal the UI
                // checks for.
                return NetworkUtils.getCommunitiesList();
            }
            protected void onPostExecute(List<Community> c) {
                showProgress(false, "");
                // Stored even when null, but only a non-null list reaches setSearchAdapter, so
                // getCommunityList never iterates a null list through this path.
                communityList = c;
                if (c != null)setSearchAdapter();
                else
                    Toast.makeText(Communities.this, "Sorry, could not load neighbouthoods, Please check your Network Connections", Toast.LENGTH_LONG).show();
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
    private void setSearchAdapter(){
        adapter = new ArrayAdapter<>(Communities.this,
                android.R.layout.simple_spinner_dropdown_item, getCommunityList());
        // If the field was never set, the view is looked up by the listEstate id rather than
        // listCommunities.
        if(list_estate == null)list_estate = (ListView)findViewById(R.id.listEstate);
        list_estate.setAdapter(adapter);

        // Counts every loaded community, for example "Total: 12" for a list of twelve.
        listCommunitiesTotal.setText("Total: "+ communityList.size());
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void showProgress(final boolean show, String message) {
        try {
            if(show) {
                // Each show call creates a new dialog and overwrites the field, so a later hide
                // dismisses only the most recent one.
                progress = new ProgressDialog(this);
                progress.setMessage(message);
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.show();
            }
            else{
                if(progress!=null)
                    progress.dismiss();
            }
        } catch (Exception ex) {
            e(ex, "Error while Showing Progress Bar. ");
        }
    }
}
