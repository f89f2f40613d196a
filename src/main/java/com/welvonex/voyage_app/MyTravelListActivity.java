/*
 * Shows the user's travel information: the hotel or room detail from their profile and a list of
 * travel documents, each of which opens as a PDF when tapped. onCreate reads the token and event
 * id from the session, builds three endpoint URLs and sends a Mixpanel page-load event. Online,
 * GetProfileDetails refreshes the stored profile and shows the room detail, then starts
 * GetGalleryDetails, which loads the document list into galleryImageList and fills the list view
 * or shows the empty view. Offline, only the stored room detail is shown and no list is fetched.
 * The item click handler indexes galleryImageList, the same list given to the adapter, so the two
 * must stay in step.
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
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.adapters.MyTravelAdapter;
import com.welvonex.voyage_app.data.Gallery;
import com.welvonex.voyage_app.data.UserProfile;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.TravelParser;
import com.welvonex.voyage_app.parsers.UserProfileParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTravelListActivity extends Activity implements View.OnClickListener {
    private SQLiteDatabase db;
    private UserProfile userData;
    private MyTravelAdapter adapter;
    private ProgressDialog pDialog;
    /**
     * accessToken and eventId come from the session and are the values sent by both background
     * requests.
     */
    String accessToken;
    String eventId;
    private ConnectionDetector cd;
    TextView hotel_name, room_no;
    private SessionManagement session;
    private String EventId;
    private String accesstoken;
    private DBHelper dbHelper;
    private String profile_url;
    Constants constant;
    private UserProfileParser userParser;
    private DBHelper welvonexDB;
    private ImageView back_img_mytravel;
    private TravelParser galleryParser;
    private ListView galleryListView;
    /**
     * Replaced by the parser result in GetGalleryDetails and then given to the adapter, so list
     * positions map to its items.
     */
    private ArrayList<Gallery> galleryDBList;
    private String getGalleryUrl = "";
    private List<Gallery> galleryList = new ArrayList<Gallery>();
    private ArrayList<Gallery> galleryImageList = new ArrayList<Gallery>();
    MixpanelAPI mixpanel;
    private LinearLayout back_mytravel_layout;


    /**
     * A document's file name is appended to this base to form the path passed to the PDF viewer.
     */
    private String viewPDfUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_travel_list);

        cd = new ConnectionDetector(getApplicationContext());
        welvonexDB = new DBHelper(MyTravelListActivity.this);
        // Opened writable because GetProfileDetails clears and reinserts the profile through this
        // database handle.
        db = welvonexDB.getWritableDatabase();
        // The stored profile is the offline source of the room detail and the fallback when a
        // refresh yields nothing.
        userData = welvonexDB.getUserProfile();
        session = new SessionManagement(getApplicationContext());
        eventId = session.getEventId();
        accessToken = session.getAccessToken();

        constant = new Constants();
        // Three endpoints, all built from the base URL: profile and gallery under the service
        // folder, and document files directly under the base.
        profile_url = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.EDIT_PROFILE_SEPRATE;
        getGalleryUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.TRAVEL_GALLERY_URL;
        viewPDfUrl = constant.WEBSERVICE_URL + constant.TRAVEL_LIST;

        String projectToken = Constants.PROJECT_TOKEN;
        // One Mixpanel instance per project token; its queued events are flushed in onDestroy.
        mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);
        try {
            JSONObject props = new JSONObject();
            // The properties are copied from MainActivity's static fields as they are when this
            // screen loads.
            props.put("Name", MainActivity.sname);
            props.put("Designation", MainActivity.sdesig);
            props.put("Email", MainActivity.semail);
            props.put("City", MainActivity.scity);
            mixpanel.track("My Travel Page Loaded", props);
        } catch (JSONException e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }


        dbHelper = new DBHelper(MyTravelListActivity.this);
        back_img_mytravel = (ImageView) findViewById(R.id.back_img_mytravel);
        back_img_mytravel.setOnClickListener(this);
        back_mytravel_layout = (LinearLayout) findViewById(R.id.back_mytravel_layout);
        back_mytravel_layout.setOnClickListener(this);
        hotel_name = (TextView) findViewById(R.id.hotel_name);
        galleryListView = (ListView) findViewById(R.id.gallery_list);
        galleryListView.setScrollingCacheEnabled(false);
        galleryListView.setAnimationCacheEnabled(false);
        // The list is fetched only online, because GetGalleryDetails is started only from
        // GetProfileDetails.
        if (cd.isConnectingToInternet()) {

            new GetProfileDetails().execute();
        } else {
            // Offline, the stored room detail is shown as it is, without the "NA" substitution
            // used online.
            hotel_name.setText("Hotel Name : " + userData.getRoom_detail());

        }

        galleryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent pdfViewIntent = new Intent(MyTravelListActivity.this, PdfViewerActivity.class);
                // The path is the document base URL plus the tapped item's file name, passed as
                // the "path" extra.
                pdfViewIntent.putExtra("path", viewPDfUrl + galleryImageList.get(position).getFile_name());
                startActivity(pdfViewIntent);
            }
        });




    }

    @Override
    public void onClick(View v) {
        if (v == back_mytravel_layout||v==back_img_mytravel) {
            finish();

        }

    }

    @Override
    protected void onDestroy() {
        // Sends queued analytics events before the activity goes away.
        mixpanel.flush();
        super.onDestroy();
    }


    private class GetProfileDetails extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MyTravelListActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
            // The request sends only the access token.
            String jsonStr = sh.makeServiceCall(profile_url, ServiceHandler.POST, nameValuePair);
            Log.d("Response: ", "> " + jsonStr);
            userParser = new UserProfileParser();
            // If the fetch or parsing fails, userData is empty, and onPostExecute keeps the stored one.
            userData = userParser.UserData_Parser(jsonStr);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An empty email marks a failed refresh; only a profile with an email replaces the
            // stored one.
            if (userData.getEmail().length() > 0) {
                // The table is cleared before the insert, so the new profile is not stored
                // alongside the old one.
                welvonexDB.clearUserProfileTable();
                welvonexDB.insertUserData(userData, db);
            }
            // Reading back from the database makes the display use the stored profile whether or
            // not the refresh succeeded.
            userData = welvonexDB.getUserProfile();
            // The server may send the literal string "null" for a missing room, and the parser stores
            // a blank one as " ", so "null" and blank show "NA".
            if (!userData.getRoom_detail().equalsIgnoreCase("null") && !userData.getRoom_detail().trim().equalsIgnoreCase("")) {
                hotel_name.setText("Hotel Name : " + userData.getRoom_detail());
            } else {
                hotel_name.setText("Hotel Name :  NA ");
            }

            // Chaining here makes the gallery request start only after the profile step has
            // finished.
            new GetGalleryDetails().execute();
            Log.d("Created URL : ", ">>>>> " + profile_url);
        }
    }


    private class GetGalleryDetails extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MyTravelListActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
            nameValuePair.add(new BasicNameValuePair("event_id", eventId));
            String jsonStr = sh.makeServiceCall(getGalleryUrl, ServiceHandler.POST, nameValuePair);
            Log.d("Response: ", "> " + jsonStr);
            galleryParser = new TravelParser();
            // The parsed list replaces the old one on the background thread; the adapter only sees
            // it in onPostExecute.
            galleryImageList = galleryParser.Gallery_Parser(jsonStr);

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
            // Relies on the layout containing a view with the platform id android.R.id.empty.
            TextView empty = (TextView) findViewById(android.R.id.empty);
            // An empty result hides the list and shows the empty view instead; a non-empty one
            // gets a new adapter built from the list.
            if (galleryImageList.size() > 0) {
                adapter = new MyTravelAdapter(MyTravelListActivity.this, galleryImageList);
                galleryListView.setAdapter(adapter);
                empty.setVisibility(View.GONE);
                galleryListView.setVisibility(View.VISIBLE);
            } else {
                empty.setVisibility(View.VISIBLE);
                galleryListView.setVisibility(View.GONE);
            }


            Log.d("Created URL : ", ">>>>> " + getGalleryUrl);
        }
    }


}
