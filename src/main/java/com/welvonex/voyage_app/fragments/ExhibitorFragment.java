/*
 * Shows the event's exhibitors from the local database in a list, lets the user filter it by
 * typing in a search box, and refreshes it from the web service on a swipe-down. onActivityCreated
 * finds the views, reads the session values and calls initSetter. initSetter binds the list
 * adapter and the search watcher, and onResume depends on both already being set. A refresh runs
 * Seprate_ExhibitorList, which rewrites the exhibitor table off the main thread and then calls
 * initSetter again. Tapping a row opens the detail screen only when the session flag is "1"; any
 * other value shows a registration prompt.
 */
package com.welvonex.voyage_app.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.ExhibitorDetailActivity;
import com.welvonex.voyage_app.MainActivity;
import com.welvonex.voyage_app.R;
import com.welvonex.voyage_app.adapters.ExhibitorListAdapter;
import com.welvonex.voyage_app.data.Exhibitors;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.ExhibitorParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ListView exhibitorsList;
    private ExhibitorListAdapter adapter;
    /**
     * Rows currently bound to the list. onResume, initSetter, the search watcher and the refresh
     * task each replace this list rather than editing it.
     */
    private List<Exhibitors> exhibitorsDBList;
    View rootView;
    Typeface typeFace;
    private EditText search_edit ;
    private String sperate_url;
    /**
     * Used by the refresh task together with db for the clear, insert and reload. The reads in
     * initSetter, onResume and the search watcher go through dbHelper instead.
     */
    private DBHelper welvonexDB;
    private DBHelper dbHelper;
    private SQLiteDatabase db;
    private ExhibitorParser exhibitorParser;
    /**
     * Holds the rows parsed from the latest successful refresh response until they are inserted
     * into the table.
     */
    private ArrayList<Exhibitors> exhibitorList = new ArrayList<Exhibitors>();
    private Constants constant;
    private ConnectionDetector cd;
    private ProgressDialog pDialog;
    SwipeRefreshLayout swipeLayout;
    /**
     * Session skip flag read once in onActivityCreated; the row click handler compares it against
     * "1".
     */
    String topMgmtFlag;
    String eventId;
    private String accessToken;
    SessionManagement session;
    MixpanelAPI mixpanel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String projectToken = Constants.PROJECT_TOKEN;
        // Gets the Mixpanel instance for the project token. The same instance is flushed in
        // onDestroyView.
        mixpanel = MixpanelAPI.getInstance(getActivity(), projectToken);

        try {
            // Event properties come from static fields on MainActivity. If one of them cannot be
            // added, the event is not sent but the view is still inflated.
            JSONObject props = new JSONObject();
            props.put("Name", MainActivity.sname);
            props.put("Designation", MainActivity.sdesig);
            props.put("Email", MainActivity.semail);
            props.put("City", MainActivity.scity);
            mixpanel.track("Exhibitor List Fragment Loaded", props);

        } catch (JSONException e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }

        rootView = inflater.inflate(R.layout.exhibitor_fragment, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The keyboard is drawn over the window without resizing it. This setting applies to the
        // whole activity window, not only to this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        session = new SessionManagement(getActivity().getApplicationContext());
        constant= new Constants();

        welvonexDB = new DBHelper(getActivity());
        // This writable handle is passed to insertExhibitorInfo by the refresh task.
        db= welvonexDB.getWritableDatabase();

        //Web service URL
        sperate_url = constant.WEBSERVICE_URL+constant.WEBSERVICE_FOLDER+constant.SEPERATE_EXHIBITOR_LIST;

        cd = new ConnectionDetector(getActivity());
        // All three values are read once here, so a later change in the session is not seen until
        // the fragment is recreated.
        topMgmtFlag = session.getSkipFlag();
        eventId = session.getEventId();
        accessToken = session.getAccessToken();

        /***************** Print Allocated Increased memory in run time **********/
        Runtime rt = Runtime.getRuntime();

        // The heap limit is only logged.
        long maxMemory = rt.maxMemory();
        Log.v("onCreate", "maxMemory:" + Long.toString(maxMemory));
        /***************** Print Allocated Increased memory in run time **********/

        swipeLayout = (SwipeRefreshLayout)getActivity().findViewById(R.id.swipe_container_exhibitor);
        swipeLayout.setEnabled(true);
        // Swipe-down calls onRefresh on this fragment.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.black);

        exhibitorsList =(ListView)getActivity(). findViewById(R.id.exhibitor_list);
        exhibitorsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long arg3) {
                // Only the exact flag "1", ignoring case, opens the details screen; "0" or any
                // other value falls through to the alert.
                if(topMgmtFlag.equalsIgnoreCase("1")) {
                    // The row is taken from the adapter, so it is the exhibitor shown at position
                    // even while a refresh or the search watcher replaces exhibitorsDBList.
                    Exhibitors specificExhibitor = (Exhibitors) parent.getItemAtPosition(position);

                    Intent exhibitorDetail = new Intent(getActivity(), ExhibitorDetailActivity.class);
                    exhibitorDetail.putExtra("fromActivity", "ExhibitorsList");
                    // The exhibitor is passed as an object extra, so Exhibitors must be Parcelable
                    // or Serializable for this putExtra overload to compile.
                    exhibitorDetail.putExtra("SpecificExhibitor", specificExhibitor);
                    getActivity().startActivity(exhibitorDetail);
                    // Called right after startActivity so that the slide animations apply to this
                    // transition.
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Register to access more.")
                            .setTitle("Unpaid User");
                    // The OK button only closes the dialog.
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User clicked OK button

                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
        // Must run after exhibitorsList is assigned, because initSetter binds the adapter to it.
        // It also creates dbHelper and search_edit, which onResume uses.
        initSetter();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing the box fires the search watcher, which already reloads the full list. The next
        // lines then load and bind it once more.
        search_edit.setText("");
        exhibitorsDBList=dbHelper.getExhibitorDetails();
        adapter= new ExhibitorListAdapter(getActivity(),exhibitorsDBList);
        exhibitorsList.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        mixpanel.flush();
        super.onDestroyView();
    }

    void initSetter(){
        // The font is loaded from assets on every call, including each refresh.
        typeFace= Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/FuturaStd-Medium.ttf");

        dbHelper= new DBHelper(getActivity());
        exhibitorsDBList= new ArrayList<Exhibitors>();
        // Overwrites the empty list created on the line above with the stored exhibitors.
        exhibitorsDBList=dbHelper.getExhibitorDetails();
        adapter= new ExhibitorListAdapter(getActivity(),exhibitorsDBList);
        exhibitorsList.setAdapter(adapter);
        // When the adapter has zero rows, the list is hidden and the android.R.id.empty view is
        // shown in its place.
        exhibitorsList.setEmptyView(getActivity().findViewById(android.R.id.empty));

        // A rerun (refresh) keeps the one watcher and applies the search box to the new list.
        if (search_edit == getActivity().findViewById(R.id.search_edit)) {
            // Setting the same text fires onTextChanged. The current query therefore runs again
            // against the refreshed table. For example, "ab" in the box leads to
            // getSearchExhibitorDetails("ab") and not the full list.
            search_edit.setText(search_edit.getText());
            return;
        }
        // Only the first call reaches this point, while search_edit is still null. The watcher
        // below is therefore added once.
        search_edit =(EditText)getActivity().findViewById(R.id.search_edit);
        search_edit.setTypeface(typeFace);

        search_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Reads the box itself rather than s; both hold the same text here.
                String searchString = search_edit.getText().toString();
                // equalsIgnoreCase(null) is always false, so this test reduces to "text is not
                // empty". Any non-empty text queries the search method, and an empty box restores
                // the full list.
                if (!searchString.equalsIgnoreCase("")&&(!searchString.equalsIgnoreCase(null))) {
                    exhibitorsDBList = dbHelper.getSearchExhibitorDetails(searchString);
                    // An empty result still gets bound below, so the list shows the empty view and
                    // a toast is also shown.
                    if (exhibitorsDBList.size() == 0) {
                        Toast.makeText(getActivity(), "No Exhibitor found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    exhibitorsDBList = dbHelper.getExhibitorDetails();
                }

                adapter = new ExhibitorListAdapter(getActivity(), exhibitorsDBList);
                exhibitorsList.setAdapter(adapter);

            }
        });

    }
    @Override
    public void onRefresh() {

        // Online, the table is rebuilt from the service. Offline, the list is reloaded from the
        // stored table and the spinner is stopped.
        if (cd.isConnectingToInternet()) {

            swipeLayout .setRefreshing(false);

            /************** AsyncTask For Fetching Sepereate Exhibitor List**********************/
            new Seprate_ExhibitorList().execute();
            /************** AsyncTask For Fetching Sepereate Exhibitor List**********************/


        } else {
            initSetter();
            swipeLayout .setRefreshing(false);
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Async task class to get json by making HTTP call for seprate exhibitor list
     * */
    private class Seprate_ExhibitorList extends AsyncTask<Void, Void, Void> {

        /**
         * status starts as "". If the response is null, or the JSON has no status field, it stays
         * "" and neither the table nor the list changes.
         */
        JSONObject jsonObj = null;
        String status = "",statusMsg="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created and set up here.
            pDialog = new ProgressDialog(getActivity(), R.style.Base_Theme_AppCompat_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The second call overrides the first, so the thread ends up one step above
            // THREAD_PRIORITY_BACKGROUND.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

            // The token and event id from the session identify the caller and the event to the
            // service.
            nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
            nameValuePair.add(new BasicNameValuePair("event_id", eventId));

            // Making a POST request to url and getting response
            String jsonStr = sh.makeServiceCall(sperate_url, ServiceHandler.POST, nameValuePair);

            Log.d("Response: ", "> " + jsonStr);

            // A JSONException is only printed. Any status already read is kept, so a reply with
            // "status" but no "msg" still counts as success.
            if (jsonStr != null) {
                try {
                    jsonObj = new JSONObject(jsonStr);
                    status = jsonObj.getString("status");
                    statusMsg = jsonObj.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Runs on the worker thread and writes the fragment's fields and the table before
            // onPostExecute runs on the main thread.
            if (status.equalsIgnoreCase("success")) {

                exhibitorParser = new ExhibitorParser();
                exhibitorList = exhibitorParser.Exhibitor_Parser(jsonStr);

                // The whole table is cleared before the insert, so the table holds exactly the
                // rows from this response.
                welvonexDB.clearExhibitorTable();

                welvonexDB.insertExhibitorInfo(exhibitorList,db);
                // The reloaded list is replaced again by initSetter in onPostExecute.
                exhibitorsDBList= welvonexDB.getExhibitorDetails();

                welvonexDB.getReadableDatabase();

            }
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

            // Stops the spinner whether or not the fragment is still attached.
            swipeLayout.setRefreshing(false);
            // The user may have left the list before the reply came; there is then nothing to update.
            if (!isAdded()) {
                return;
            }

            if (status.equalsIgnoreCase("success")) {

                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
                // Rebinds the list from the new table and reapplies any search text.
                initSetter();
            }
            else if(status.equalsIgnoreCase("error")){
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
            }

        }

    }

}
