package com.welvonex.voyage_app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.data.MenuList;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.MenuParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a web page whose address comes from the first entry of the server's menu list.
 */
public class My_Credit_Score_Activity extends Activity implements View.OnClickListener {
	private ImageView back_edt_survey;
	private LinearLayout back_edt_survey_layout;
	private WebView browser;
	private ProgressDialog pDialogDownload;
	private ConnectionDetector cd;
	Constants constant;
	private ProgressDialog pDialog;
	private ProgressDialog pDialog1;
	private MenuParser menuParser;
	private SQLiteDatabase db;
	private DBHelper welvonexDB;
	private String getMenuUrl;
	private ArrayList<MenuList> menuList = new ArrayList<MenuList>();
	private List<MenuList> menuDBList;
	private String url = "";

	MixpanelAPI mixpanel;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey);

		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(this.getApplicationContext(),
				projectToken);

		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);

			mixpanel.track("My Credit Score Page Loaded", props);

		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		back_edt_survey = (ImageView) findViewById(R.id.back_edt_survey);
		back_edt_survey.setOnClickListener(this);

		back_edt_survey_layout = (LinearLayout) findViewById(R.id.back_edt_survey_layout);
		back_edt_survey_layout.setOnClickListener(this);

		browser = (WebView) findViewById(R.id.webviewSponsors);

		cd = new ConnectionDetector(getApplicationContext());

		welvonexDB = new DBHelper(this);
		db = welvonexDB.getWritableDatabase();
		constant = new Constants();
		getMenuUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.GET_MENU_LIST;

		if (cd.isConnectingToInternet()) {
			new GetMenuDetails().execute();

		} else {
			Toast.makeText(getApplicationContext(), "No Network",
					Toast.LENGTH_SHORT).show();
		}
		browser.getSettings().setLoadsImagesAutomatically(true);
		browser.getSettings().setJavaScriptEnabled(true);

		browser.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		
		 // Shown only online, where a page load follows and onPageFinished dismisses it.
		 if (cd.isConnectingToInternet()) {
		pDialog.show();
		 }

		browser.setWebViewClient(new WebViewClient() {

			// The dialog is nulled after dismissal so later page loads, such as following a link,
			// do not touch it again.
			public void onPageFinished(WebView view, String url) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both the back icon and its surrounding layout close the screen with the same slide-out
		// animation.
		if (v == back_edt_survey || v == back_edt_survey_layout) {
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Flushing before teardown sends events still queued by this screen.
		mixpanel.flush();
		super.onDestroy();
	}
	
	/**
	 * Fetches the menu list, replaces the cached menu rows when it got any and picks the address the
	 * web view shows.
	 */
	private class GetMenuDetails extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog1 = new ProgressDialog(My_Credit_Score_Activity.this);
			pDialog1.setMessage("Please wait...");
			pDialog1.setCancelable(false);
			pDialog1.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(getMenuUrl,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			// menu list parsing

			menuParser = new MenuParser();
			menuList = menuParser.Menu_Parser(jsonStr);

			// The table is cleared before inserting so the cache holds only the latest response,
			// without rows from earlier fetches; a failed fetch keeps the stored rows.
			if (menuList.size() > 0) {
				welvonexDB.clearMenuTable();
				welvonexDB.insertMenuData(menuList, db);
			}
			db = welvonexDB.getReadableDatabase();
			menuDBList = welvonexDB.getMenuList();
			// The first stored menu entry supplies the page address, read back from the database
			// rather than from the parsed list; with none stored the address stays empty.
			if (menuDBList.size() > 0)
				url = menuDBList.get(0).getUrl();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog1 != null) {
				pDialog1.dismiss();
				pDialog1 = null;
			}
			
			// Runs on the UI thread after doInBackground, so the url assigned there is visible
			// here; the page loads only once the fetch completes. With no address no page
			// finishes, so the wait dialog goes now.
			if (url.length() == 0 && pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
			browser.loadUrl(url);
			Log.d("Created URL : ", ">>>>> " + getMenuUrl);
		}

	}
	
}
