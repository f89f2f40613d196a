/*
 * Shows the comments attached to one wall notification and lets the user post a new one.
 * initializeGUI reads the notification id from the launching intent and builds the fetch and post
 * URLs from the session's event id. It then either starts FetchCommentWallNotification or,
 * offline, filters the cached comment table down to that notification.
 * FetchCommentWallNotification downloads the event's comments, rewrites the cache and shows the
 * matching rows. Posting runs updatePost, which starts a new fetch when the status is success, so
 * the list reloads. Both tasks share the pDialog field, and onDestroy dismisses it if it is still
 * showing.
 */
package com.welvonex.voyage_app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.adapters.CommentListAdapter;
import com.welvonex.voyage_app.data.Attendees;
import com.welvonex.voyage_app.data.UserProfile;
import com.welvonex.voyage_app.data.WallCommentNotifications;
import com.welvonex.voyage_app.data.WallNotifications;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.global.MyApplication;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.WallCommentParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailActivity extends Activity implements View.OnClickListener {


    private CommentListAdapter adapter;
    MyApplication appDelegate;
    private ConnectionDetector cd;
    SessionManagement session;
    private DBHelper dbHelper;
    private SQLiteDatabase db;
    private List<Attendees> attendeesDBList;
    private DBHelper welvonexDB;
    private ImageView back_img_comment;
    ImageView wall_sender_thumbnail_comment;
    TextView wall_notification_sender_name_comment, wall_notification_sender_desig_comment, wall_notification_sender_company_comment;
    TextView wall_notification_text_comment, like_count_text_comment, comment_count_text_comment;
    Button like_btn_comment, comment_btn_comment;
    String profileUrl;
    EditText commentBox;
    LinearLayout comment_btn, cancel_btn;
    /**
     * Holds the comments for this activity's notification only. It is rebuilt from the current
     * source and handed to a new adapter each time.
     */
    List<WallCommentNotifications> wallCommentNotificationsTemp = new ArrayList<>();
    /**
     * Every cached comment row from the local table, across all notifications. Only the offline
     * path filters it.
     */
    List<WallCommentNotifications> wallCommentNotificationsTempDBList = new ArrayList<>();
    /**
     * Result of the last fetch: the parsed response, or the cached table when the request returned
     * null. It is written in doInBackground and read in onPostExecute.
     */
    ArrayList<WallCommentNotifications> wallCommentNotifications;

    TextView wall_notification_sender_company, wall_notification_text;

    /**
     * Shared by both async tasks. Each onPreExecute replaces it, and each onPostExecute dismisses
     * it and sets it to null, so onDestroy only closes a dialog still on screen.
     */
    ProgressDialog pDialog;
    ImageView post_thumbnail_comment;


    private ListView commentList;

    //Parser
    private WallCommentParser wallCommentParser;
    WallNotifications specificWallData;

    UserProfile userData;

    //Url
    private String accessToken;
    /**
     * postCommentUrl is built in initializeGUI. commentText holds the newline-stripped text
     * captured on the last post click and is read by updatePost on its background thread.
     */
    String postCommentUrl = "", commentText = "";

    //Constants
    Constants constants;
    Constants constant = new Constants();

    private TextView cmtText, cancelText;

    Typeface typeFace;
    MixpanelAPI mixpanel;

    /*For Comments*/
    private String positionComment = "";
    /**
     * Selects which comments are shown and is sent as noty_id when posting.
     */
    private String notificationId = "";
    private String eventId = "";
    String commentURL = "";
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_comment_layout);

        // Loaded once here and applied in initializeGUI to the comment and cancel labels and to
        // the comment box.
        typeFace = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/FuturaStd-Medium.ttf");
        String projectToken = Constants.PROJECT_TOKEN;
        mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);

        // The event properties come from static fields on MainActivity. A JSONException is only
        // logged, and the page still loads.
        try {
            JSONObject props = new JSONObject();
            props.put("Name", MainActivity.sname);
            props.put("Designation", MainActivity.sdesig);
            props.put("Email", MainActivity.semail);
            props.put("City", MainActivity.scity);
            mixpanel.track("Comment Detail Page Loaded", props);
        } catch (JSONException e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }

        // Initialize GUI
        initializeGUI();
    }

    /**
     * Binds the views, reads session and intent data, then chooses between a network fetch and the
     * offline cache. The session must be read before the URLs are built, because the fetch URL
     * ends with the event id.
     */
    private void initializeGUI() {
        back_img_comment = (ImageView) findViewById(R.id.back_img_comment);
        back_img_comment.setOnClickListener(this);

        cmtText = (TextView) findViewById(R.id.comment_txt);
        cmtText.setTypeface(typeFace);

        cancelText = (TextView) findViewById(R.id.cancel_text);
        cancelText.setTypeface(typeFace);


        appDelegate = (MyApplication) getApplicationContext();
        cd = new ConnectionDetector(getApplicationContext());
        session = new SessionManagement(getApplicationContext());

        eventId = session.getEventId();
        accessToken = session.getAccessToken();


        // getExtras() is dereferenced directly, so the activity must be started with an extras
        // bundle.
        positionComment = getIntent().getExtras().getString("positionComment");
        notificationId = getIntent().getExtras().getString("notificationId");
        specificWallData = (WallNotifications) getIntent().getSerializableExtra("SpecificWallData");




        constant = new Constants();
        // The event id is appended with no separator. For example, with eventId 42 the URL is the
        // base URL, folder and comment path followed directly by 42.
        commentURL = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.COMMENT_URL + eventId;
        postCommentUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.POST_COMMENT;

        commentList = (ListView) findViewById(R.id.comment_comment_list);
        commentList.setScrollingCacheEnabled(false);
        commentList.setAnimationCacheEnabled(false);

        commentBox = (EditText) findViewById(R.id.comment_box_edt);
        commentBox.setTypeface(typeFace);

        // Open local DB
        welvonexDB = new DBHelper(CommentDetailActivity.this);
        // This handle is passed to insertWallCommentData after each fetch.
        db = welvonexDB.getReadableDatabase();

        // Get user profile and cached comments from DB
        userData = welvonexDB.getUserProfile();
        // The cache is loaded before the connectivity check so the offline branch can filter it
        // straight away.
        wallCommentNotificationsTempDBList = welvonexDB.getCommentList();

        // Online, the list is built only after the response arrives, so the cached rows loaded
        // above are not shown on this path.
        if (cd.isConnectingToInternet()) {
            new FetchCommentWallNotification().execute();
        } else {
            for (int i = 0; i < wallCommentNotificationsTempDBList.size(); i++) {
                // The match ignores case, so ids that differ only in letter case select the same
                // comments.
                if (wallCommentNotificationsTempDBList.get(i).getNotification_id().equalsIgnoreCase(notificationId)) {
                    wallCommentNotificationsTemp.add(wallCommentNotificationsTempDBList.get(i));
                }

            }
            adapter = new CommentListAdapter(CommentDetailActivity.this, wallCommentNotificationsTemp);
            adapter.notifyDataSetChanged();
            commentList.setAdapter(adapter);
            // The target is the list size, one past the last index, so the list scrolls toward its
            // last row.
            commentList.smoothScrollToPosition(wallCommentNotificationsTemp.size());
        }

        comment_btn = (LinearLayout) findViewById(R.id.comment_btn);
        comment_btn.setOnClickListener(this);

        cancel_btn = (LinearLayout) findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {

        // Compares against the stored view references by identity to pick the action.
        if (v == back_img_comment) {
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
        } else if (v == comment_btn) {
            // All newlines are removed before the emptiness check. A box holding only line breaks
            // counts as empty, while spaces are kept, so "a\nb" is sent as "ab" and a box of
            // spaces is still sent.
            commentText = commentBox.getText().toString().replaceAll("[\n]+", "");
            if (commentText.length() > 0) {
                if (cd.isConnectingToInternet()) {
                    // The box is cleared once the request is sent; offline the typed text stays.
                    commentBox.setText("");
                    new updatePost().execute();
                } else {
                    Toast.makeText(getBaseContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            } else {

                Toast.makeText(this, "Please enter comment", Toast.LENGTH_SHORT).show();
            }
        } else if (v == cancel_btn) {
            // Cancel leaves the same way as back, with the same slide-out animation.
            onBackPressed();
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
        }
    }


    /**
     * Gives a ListView a fixed height that fits every row by measuring each adapter view and
     * adding the divider heights. It returns false and changes nothing when no adapter is set. For
     * example, three rows of 100 px with a 2 px divider give 300 + 2*2 = 304. With zero items the
     * divider term becomes one negative divider height.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                // Zero for both specs means MeasureSpec.UNSPECIFIED, so each row reports its
                // natural height, unconstrained by the list's width.
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }


    /**
     * Fetches every comment for the event, replaces the cached table with the result and shows the
     * ones belonging to this notification.
     */
    private class FetchCommentWallNotification extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(CommentDetailActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            // Not cancelable, so the user waits until the fetch ends and the list is rebuilt.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The second call replaces the first, so the thread ends up running one step above
            // THREAD_PRIORITY_BACKGROUND.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(commentURL, ServiceHandler.POST);

            Log.d("Response: ", "> " + jsonStr);
            wallCommentParser = new WallCommentParser();
            // A failed fetch keeps the cached comments.
            wallCommentNotifications = jsonStr == null ? welvonexDB.getCommentList() : wallCommentParser.wallComment_Parser(jsonStr);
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
            // Cleared first because this list object is reused. Without the clear, a refetch after
            // posting would append every matching comment a second time.
            wallCommentNotificationsTemp.clear();
            for (int i = 0; i < wallCommentNotifications.size(); i++) {
                if (wallCommentNotifications.get(i).getNotification_id().equalsIgnoreCase(notificationId)) {
                    wallCommentNotificationsTemp.add(wallCommentNotifications.get(i));
                }
            }


            // The whole table is replaced with every fetched comment, not just this
            // notification's, so offline views of other notifications also stay current. After a
            // failed request, the cached list read in doInBackground is written back.
            welvonexDB.clearWallCommentTable();
            welvonexDB.insertWallCommentData(wallCommentNotifications, db);

            // A new adapter is made on each fetch instead of notifying the previous one.
            adapter = new CommentListAdapter(CommentDetailActivity.this, wallCommentNotificationsTemp);
            adapter.notifyDataSetChanged();
            commentList.setAdapter(adapter);
            commentList.smoothScrollToPosition(wallCommentNotificationsTemp.size());
        }
    }


    /**
     * Async task class to updatePost Notification
     */
    private class updatePost extends AsyncTask<Void, Void, Void> {

        /**
         * Hold status and msg from the response. Both stay empty when there is no response or it
         * cannot be parsed.
         */
        String error = "";
        String message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(CommentDetailActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            // Unlike the fetch dialog, this one can be dismissed with back, but the request keeps
            // running.
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
            // user_type is always sent as "A". comment_data is the stripped text captured at click
            // time, not the box's current contents.
            nameValuePair.add(new BasicNameValuePair("user_type", "A"));
            nameValuePair.add(new BasicNameValuePair("noty_id", notificationId));
            nameValuePair.add(new BasicNameValuePair("comment_data", commentText));
            nameValuePair.add(new BasicNameValuePair("event_id", eventId));

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(postCommentUrl, ServiceHandler.POST, nameValuePair);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonResult = new JSONObject(jsonStr);
                    // getString throws when a key is missing. The catch keeps whatever was already
                    // set, so a response with status but no msg leaves message empty.
                    error = jsonResult.getString("status");
                    message = jsonResult.getString("msg");

                } catch (Exception e) {
                    e.printStackTrace();
                }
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

            // Both fields start as empty strings, so a null response or a parse failure falls to
            // the else branch, which then says the comment failed. On success the list is
            // refetched so the new comment appears.
            if (error.equalsIgnoreCase("success")) {
                Toast.makeText(CommentDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                new FetchCommentWallNotification().execute();
            } else {
                Toast.makeText(CommentDetailActivity.this, message.length() > 0 ? message : "Comment failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the activity stop to Google Analytics.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onDestroy() {
        // Sends any queued Mixpanel events before the activity goes away. The dialog is dismissed
        // so it does not outlive its window.
        mixpanel.flush();
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
        super.onDestroy();
    }

}
