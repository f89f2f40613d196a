/*
 * Shows the event's poll list and opens a chosen poll in LivePollActivity. onCreate logs a
 * Mixpanel page event and then picks a source for the list. When the device is online,
 * GetPollDetails posts to the poll URL on a background thread, parses the reply, refreshes the
 * SQLite poll table and fills the list from that table. When offline, the list is filled from the
 * table at once. On either path the adapter is the one the item click handler reads, and pollsList
 * carries the parsed polls from the background step to onPostExecute.
 */
package com.welvonex.voyage_app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.adapters.PollListAdapter;
import com.welvonex.voyage_app.data.LivePoll;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.PollParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PollActivity extends Activity implements View.OnClickListener{

    /**
     * Built on whichever path fills the list. The click handler reads it, and a ListView with no
     * adapter has no rows to tap, so it is set before any row can be clicked.
     */
    private PollListAdapter adapter;
    LinearLayout back_edt_layout;
    ImageView back_edt_poll;

    private ConnectionDetector cd;
    Constants constant;
    private DBHelper dbHelper;
    private SQLiteDatabase db;
    private DBHelper welvonexDB;

    private List<LivePoll> pollDBList;
    private PollParser pollParser;
    private ProgressDialog pDialog;

    private ListView pollList;

    String pollUrl = "";
    /**
     * Written by doInBackground and read in onPostExecute. AsyncTask runs onPostExecute only after
     * doInBackground returns, so the list is complete when it is read.
     */
    private ArrayList<LivePoll> pollsList = new ArrayList<LivePoll>();

    MixpanelAPI mixpanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll);

        String projectToken = Constants.PROJECT_TOKEN;
        mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);

        // A JSONException here only skips the event; the rest of the screen still loads.
        try {
            // The user details come from static fields of MainActivity, so they hold whatever that
            // screen last stored.
            JSONObject props = new JSONObject();
            props.put("Name", MainActivity.sname);
            props.put("Designation",MainActivity.sdesig );
            props.put("Email", MainActivity.semail);
            props.put("City",MainActivity.scity);
            mixpanel.track("Poll List Page Loaded", props);
        } catch (JSONException e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }

        cd = new ConnectionDetector(getApplicationContext());
        constant = new Constants();

        // The three constants are joined with no separator added, so any slashes must already be
        // part of them.
        pollUrl = constant.WEBSERVICE_URL
                + constant.WEBSERVICE_FOLDER+ constant.POLL_LIST;

        dbHelper = new DBHelper(this);
        pollDBList = new ArrayList<LivePoll>();

        back_edt_layout = (LinearLayout) findViewById(R.id.back_edt_layout);
        back_edt_layout.setOnClickListener(this);

        back_edt_poll = (ImageView) findViewById(R.id.back_edt_poll);
        back_edt_poll.setOnClickListener(this);


        pollList = (ListView) findViewById(R.id.poll_list);
        pollList.setScrollingCacheEnabled(false);
        pollList.setAnimationCacheEnabled(false);

        // Online, the table is rebuilt before it is shown. Offline, the list shows whatever the
        // table holds from the last stored fetch.
        if (cd.isConnectingToInternet()) {
            new GetPollDetails().execute();
        } else {
            pollDBList  = dbHelper.getPollList();
            adapter = new PollListAdapter(PollActivity.this, pollDBList);
            pollList.setAdapter(adapter);
        }



        pollList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes the adapter's list, which was read back from the table, so
                // the poll URL comes from the stored copy.
                LivePoll specificPoll = adapter.getPollFromList(position);
                Intent pollIntent = new Intent(PollActivity.this,
                        LivePollActivity.class);
                pollIntent.putExtra("pollUrl", specificPoll.getPoll_url());
                startActivity(pollIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
    }

    @Override
    public void onDestroy() {
        // flush sends Mixpanel's queued events now, before the activity is torn down.
        mixpanel.flush();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if(v == back_edt_layout || v == back_edt_poll)
        {
            // finish() only marks the screen for closing, so the startActivity call after it still
            // runs from this context and opens MainActivity with the left-pull animation.
            finish();
            Intent mainIntent=new Intent(PollActivity.this, MainActivity.class);
            startActivity(mainIntent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
        }
    }


    /**
     * Fetches the poll list off the main thread and replaces the stored copy with it when it got any.
     */
    private class GetPollDetails extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog can't be cancelled, so the list can't be touched until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(PollActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {


            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

            // A POST with an empty form body; the reply text goes straight to the parser without a
            // status check here.
            String jsonStr = sh.makeServiceCall(pollUrl,
                    ServiceHandler.POST, nameValuePair);

            Log.d("Response: ", "> " + jsonStr);

            pollParser = new PollParser();

            pollsList = pollParser.LivePoll_Parser(jsonStr);
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismiss the progress dialog
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }

            // Clearing before inserting keeps polls removed on the server from lingering in the
            // offline copy; a failed fetch keeps the stored list. The list is then re-read from the
            // table so online and offline views show the same data.
            if (pollsList.size() > 0) {
                dbHelper.clearPollTable();
                dbHelper.insertPollData(pollsList, dbHelper.getWritableDatabase());
            }
            pollDBList = dbHelper.getPollList();
            adapter = new PollListAdapter(PollActivity.this, pollDBList);

            pollList.setAdapter(adapter);
            // The empty view is set only on this path, so android.R.id.empty appears for an empty
            // list after a fetch but not when the list is loaded offline.
            pollList.setEmptyView(findViewById(android.R.id.empty));

            Log.d("Created URL : ", ">>>>> " + pollUrl);
        }
    }
}
