/*
 * Shows one event's details from the local event-info cache, plus a map marker at the event's
 * coordinates. onCreate records a Mixpanel page-load event and calls initializeGUI, which reads
 * the cached rows and calls uiUpdate to fill the text views and logo. It then sets up the MapView.
 * When a connection is reported, Seprate_EventInfo posts the access token and event id in the
 * background. On success it replaces the cached table with the parsed response and calls uiUpdate
 * again on the UI thread. The map link and a tap on the map both open a geo: URI built from the
 * latitude and longitude that uiUpdate stores.
 */
package com.welvonex.voyage_app;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.data.Events;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.EventInfoParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EventInfoActivity extends Activity implements View.OnClickListener{
	private ImageView back_edt_eventinfo,event_image_organizer;
	private LinearLayout back_edt_eventinfo_layout;
	private Typeface typeFace;
	private Constants constant;
	/**
	 * Built in onCreate before the task is started, and read by the task as its POST target.
	 */
	private String sperate_url="";
	private ConnectionDetector cd;
	private ProgressDialog pDialog;
	private String accessToken;
	/**
	 * Comes from the session; it is sent as event_id and added to the tracked properties.
	 */
	String eventId;
	private DBHelper dbHelper,welvonexDB;
	private SQLiteDatabase db;
	private EventInfoParser eventParser;
	private ArrayList<Events> eventsList = new ArrayList<Events>();
	/**
	 * Filled by getEventInfo in initializeGUI, in the offline branch and in the task; uiUpdate
	 * reads only its first row.
	 */
	private List<Events> eventsDBList;
	private TextView event_info_heading,event_desc,event_date,event_venue,event_email,event_website,event_sub;
	/**
	 * uiUpdate assigns these only when a cached row exists, so an empty list leaves them as they
	 * were: null on the first call, or the previous values otherwise.
	 */
	private String uri,eventInfoHeading,eventDesc,eventDate,eventVenue,eventEmail,eventWebsite,eventSubHeading,eventLogoURL;
	private Date d,d1;
	SessionManagement session;
	private Fragment mapFragment;
	private GoogleMap googleMap;
	MapView mMapView;
	private TextView click_map_link;
    LatLng eventLocation;
  //-----mixpanel----
	MixpanelAPI mixpanel;
	/**
	 * These stay null until uiUpdate loads a row; the map link and map tap concatenate them into
	 * the geo URI.
	 */
	private Double latitude,longitude;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_info);
		
		 // The Mixpanel instance is shared for the app token, and onDestroy flushes its queued
		 // events.
		 String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(),
				projectToken);
		constant = new Constants();
		cd = new ConnectionDetector(getApplicationContext());
		welvonexDB = new DBHelper(EventInfoActivity.this);
		db = welvonexDB.getWritableDatabase();
		session = new SessionManagement(getApplicationContext());
		accessToken = session.getAccessToken();
		eventId = session.getEventId();
		
		// The properties come from static fields of MainActivity. If any put throws, track is
		// skipped and the error is only logged.
		try {
			JSONObject props = new JSONObject();
			props.put("Name",MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email",MainActivity.semail);
			props.put("City",MainActivity.scity);
			props.put("EventId",eventId);
			mixpanel.track("Event Info Page Loaded", props);
        } catch (JSONException e) {
               Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }
		
		// The endpoint is the base URL, then the service folder, then the event-info path.
		this.sperate_url = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER+ Constants.SEPRATE_EVENT_INFO;
		// Cached data is shown immediately, before the map is set up or any network refresh
		// starts.
		initializeGUI();
		OpenMapView(savedInstanceState);
		// The task runs asynchronously, so the initializeGUI call right after it still sees the
		// old cache; the refreshed rows reach the screen through onPostExecute.
		if (cd.isConnectingToInternet()) {
			new Seprate_EventInfo().execute();
			initializeGUI();
		} else {
			welvonexDB = new DBHelper(EventInfoActivity.this);
			db = welvonexDB.getReadableDatabase();
			eventsDBList = welvonexDB.getEventInfo();
			initializeGUI();
		}
	}
	private void initializeGUI(){
		// The font is loaded from assets again on every call, and only this local typeface is
		// applied.
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/FuturaStd-Medium.ttf");
		back_edt_eventinfo_layout = (LinearLayout)findViewById(R.id.back_edt_eventinfo_layout);
		back_edt_eventinfo_layout.setOnClickListener(this);
		back_edt_eventinfo = (ImageView)findViewById(R.id.back_edt_eventinfo);
		back_edt_eventinfo.setOnClickListener(this);
		
		
		event_info_heading = (TextView)findViewById(R.id.event_info_heading);
		event_info_heading.setTypeface(typeFace);
		
		event_desc = (TextView)findViewById(R.id.event_desc);
		event_desc.setTypeface(typeFace);
		
		event_date = (TextView)findViewById(R.id.event_date);
		event_date.setTypeface(typeFace);
		
		event_venue = (TextView)findViewById(R.id.event_venue);
		event_venue.setTypeface(typeFace);
		
		event_email = (TextView)findViewById(R.id.event_email);
		event_email.setTypeface(typeFace);
		
		event_website = (TextView)findViewById(R.id.event_website);
		event_website.setTypeface(typeFace);
		
		event_sub = (TextView)findViewById(R.id.event_sub);
		event_sub.setTypeface(typeFace);
		
		event_image_organizer = (ImageView)findViewById(R.id.event_image_organizer);
		// The logo view starts hidden, although uiUpdate still loads the image into it.
		event_image_organizer.setVisibility(View.GONE);
		
		click_map_link = (TextView) findViewById(R.id.click_map_link);
		click_map_link.setOnClickListener(this);

		// Each initializeGUI call rereads the cache, so uiUpdate always works from the table's
		// current contents.
		welvonexDB = new DBHelper(EventInfoActivity.this);
		db = welvonexDB.getReadableDatabase();
		eventsDBList = welvonexDB.getEventInfo();
		
		uiUpdate();
	}
	
	void uiUpdate(){
		
		
		// Fields are filled only when the cache has a row; a missing field leaves its label empty
		// after the prefix. Only row 0 is read even if more rows exist.
		if (eventsDBList.size() > 0) {
			// Dates are stored as yyyy-MM-dd and shown as day, abbreviated month and four-digit
			// year; the start and end dates are joined with " - ".
			SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd");
			try {
				d = f1.parse(eventsDBList.get(0).getEvent_start());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Converting to milliseconds and back yields the same instant, so only the output
			// pattern changes.
			long millisecondsStart = d.getTime();
			SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
			String finalStartDate = formatter.format(new Date(millisecondsStart));
			SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd");
			try {
				d1 = f2.parse(eventsDBList.get(0).getEvent_end());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			long millisecondsEnd = d1.getTime();
			SimpleDateFormat formatter1 = new SimpleDateFormat("dd MMM yyyy");
			String finalEndDate = formatter1.format(new Date(millisecondsEnd));
			
			eventInfoHeading = eventsDBList.get(0).getEvent_name();
			eventDesc = eventsDBList.get(0).getEvent_description();
			eventDate = finalStartDate+" - "+finalEndDate;
			eventVenue = eventsDBList.get(0).getEvent_city();
			eventEmail = eventsDBList.get(0).getContact_email();
			eventWebsite = eventsDBList.get(0).getWebsite();
			eventSubHeading = eventsDBList.get(0).getEvent_location();
			// The coordinates are stored as strings, so a non-numeric value makes parseDouble
			// throw NumberFormatException.
			latitude = Double.parseDouble(eventsDBList.get(0).getEvent_latitude());
			longitude = Double.parseDouble(eventsDBList.get(0).getEvent_longitude());
			// The map callback places a marker only if this is set before it runs.
			eventLocation=new LatLng(Double.parseDouble(eventsDBList.get(0).getEvent_latitude()),Double.parseDouble(eventsDBList.get(0).getEvent_longitude()));
			// The logo URL is the base URL, then the logo path, then the stored file name.
			eventLogoURL = constant.WEBSERVICE_URL+ constant.EVENT_LOGO_URL+eventsDBList.get(0).getEvent_logo();
			
			
		}
		event_info_heading.setText(eventInfoHeading);
		event_desc.setText(eventDesc);
		event_date.setText(eventDate);
		event_venue.setText(eventVenue);
		// A null value shows just the prefix, for example "Email: ".
		event_email.setText("Email: "+(eventEmail == null ? "" : eventEmail));
		event_website.setText("Website: "+(eventWebsite == null ? "" : eventWebsite));
		event_sub.setText("Venue: "+(eventSubHeading == null ? "" : eventSubHeading));
		// Glide loads the image asynchronously and sets it on the view when it arrives.
		Glide.with(this).load(eventLogoURL).into(event_image_organizer);
		
	}
	@Override
	public void onClick(View view) {
		// Both the back arrow and its surrounding layout close the screen with a slide-out
		// animation.
		if(view==back_edt_eventinfo || view == back_edt_eventinfo_layout){
			finish();
			overridePendingTransition(R.anim.pull_in_left,
					R.anim.pull_out_right);
		}
		else if(view == click_map_link){
			 String label = "";
		        // For example, latitude 12.5 and longitude 77.25 give
		        // geo:12.5,77.25?q=12.5%2C77.25()&z=16, because Uri.encode encodes the comma but
		        // leaves the parentheses as they are.
		        String uriBegin = "geo:" + latitude + "," + longitude;
		        String query = latitude + "," + longitude + "(" + label + ")";
		        String encodedQuery = Uri.encode(query);
		        String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
		        Uri uri = Uri.parse(uriString);
		        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
		        startActivity(intent);
		}
		
	}
	
	
	private void OpenMapView(Bundle savedInstanceState) {
		Log.d("test", "in open Map view");
        try {
            mMapView = (MapView) findViewById(R.id.mapView);
            // MapView needs its lifecycle forwarded, so onCreate and onResume are called directly
            // on it here.
            mMapView.onCreate(savedInstanceState);
            mMapView.onResume();
            
            try {
                // Initialization must happen before CameraUpdateFactory is used in the callback. A
                // failure is only printed.
                MapsInitializer.initialize(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap map) {

                googleMap = map;
                	
                	// getMapAsync calls back once, so a marker appears only if uiUpdate had
                	// already set eventLocation from the cache by then; later refreshes do not add
                	// one.
                	if (eventLocation != null) {
                		
                		try {
                            googleMap
                                    .addMarker(
                                            new MarkerOptions()
                                                    .position(eventLocation))
                                    .setVisible(true);

                            // The camera jumps to zoom 15 on the event, then animates to zoom 16
                            // over 2000 ms.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(eventLocation, 15));
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
                            googleMap.getUiSettings().setZoomControlsEnabled(false);
                            googleMap.getUiSettings().setCompassEnabled(false);
                            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
							// A tap anywhere on the map opens the same geo URI as the link and
							// ignores the tapped point.
							googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
                                @Override
                                public void onMapClick(LatLng arg0) {
                                    String label = "";
                                    String uriBegin = "geo:" + String.valueOf(latitude) + "," + String.valueOf(longitude);
                                    String query = String.valueOf(latitude) + "," + String.valueOf(longitude) + "(" + label + ")";
                                    String encodedQuery = Uri.encode(query);
                                    String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
                                    Uri uri = Uri.parse(uriString);
                                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            });
                            
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

            }
        });
	}
	@Override
	protected void onDestroy() {
		// Queued analytics events are sent, and the dialog is dismissed so its window is not left
		// attached to a destroyed activity.
		mixpanel.flush();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Posts the token and event id, then parses the reply. On "success" it replaces the cached
	 * table and refreshes the screen. The status fields start empty, so a null reply or bad JSON
	 * leaves the cache untouched.
	 */
	private class Seprate_EventInfo extends AsyncTask<Void, Void, Void> {
		JSONObject jsonObj = null;
		String status = "", statusMsg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(EventInfoActivity.this,R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			// A cancelable dialog can be dismissed with back, but the task keeps running.
			pDialog.setCancelable(true);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// The second call overrides the first, leaving the thread one step above background
			// priority.
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair
					.add(new BasicNameValuePair("api_access_token", accessToken));
			nameValuePair.add(new BasicNameValuePair("event_id",eventId));
			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(sperate_url,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			// The status and msg keys are both required; a missing key throws JSONException, which
			// leaves status empty.
			if (jsonStr != null) {
				try {
					jsonObj = new JSONObject(jsonStr);

					status = jsonObj.getString("status");
					statusMsg = jsonObj.getString("msg");

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// The table is cleared before the insert, so the cache holds only this response.
			// Reloading eventsDBList here gives onPostExecute the new rows to show.
			if (status.equalsIgnoreCase("success")) {

				eventParser = new EventInfoParser();
				eventsList = eventParser.EventInfo_Parser(jsonStr);

				welvonexDB.clearEventInfoTable();
				welvonexDB.insertEventInfo(eventsList,db);
				eventsDBList = welvonexDB.getEventInfo();
				welvonexDB.getReadableDatabase();
				
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The dialog is dismissed on every outcome here, so the later null checks in both
			// branches find it already gone.
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
			if (status.equalsIgnoreCase("success")) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}

				// This runs on the UI thread with the list reloaded in doInBackground.
				uiUpdate();

			} else if (status.equalsIgnoreCase("error")) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
			}
		}
	}

}
