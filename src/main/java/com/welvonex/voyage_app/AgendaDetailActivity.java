/*
 * Shows one agenda session taken from the launching intent and lets the user rate it or open its
 * questions screen. onCreate reads the session's date and start and end times, formats them for
 * display, loads a per-date list of rated positions from shared preferences and works out when
 * rating opens, 15 minutes before the session ends. The rating button opens ratingBarDialog only
 * when that list reaches ratePosition and that time has passed. SendRatingAgenda posts the rating
 * and, on a "success" status, writes "1" at ratePosition and saves the list back. Both async tasks
 * share the single pDialog field, which onDestroy dismisses.
 */
package com.welvonex.voyage_app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.data.Agenda;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.global.MyApplication;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and spinner listener; onClick tells the back, question and rating
 * buttons apart by comparing the clicked view with the stored view fields.
 */
@SuppressLint("SimpleDateFormat")
public class AgendaDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    TextView agenda_detail_title, agenda_detail_time, agenda_detail_location, agenda_detail_desc;
    LinearLayout back_agenda_detail;
    private ImageView back_img_agenda;

    /**
     * Parse targets: d1 holds the session date, and d2 is reused for the start time and then the
     * end time.
     */
    Date d1, d2;
    Button feedback_agenda, rating_agenda;
    Dialog myDialogQuestions, myDialogRating;
    ProgressDialog pDialog;
    MyApplication appDelegate;
    private DBHelper welvonexDB;
    private SQLiteDatabase db;
    Typeface typeFace;
    RatingBar ratingBar;
    Constants constant = new Constants();
    /**
     * Question text copied from the dialog just before SendFeedbackAgenda runs, which reads this
     * field on its background thread.
     */
    String sendFeedback = "";
    /**
     * Comment sent with the rating; it is prefilled in ratingBarDialog and overwritten from the
     * edit box when Send is pressed.
     */
    String feedbackComment = "";
    /**
     * Whole-star rating as text, e.g. "4", sent as the "rating" parameter.
     */
    String ratingStar = "";
    String sendRatingUrl = "";
    String sendFeedbackUrl = "";
    String eventId;
    int totalStar;
    /**
     * Star count the rating bar opens with; ratingBarDialog raises it to at least 1.
     */
    int star = 1;

    /**
     * Last spinner label picked; onItemSelected compares it with "Others".
     */
    private String item = " ";

    Agenda specificAgenda;
    ConnectionDetector cd;
    SessionManagement session;
    private String accessToken;
    private EditText sendFeedbackMsg;

    /**
     * Session end time, parsed again in onCreate to work out ratingOpensAt.
     */
    Date d;
    /**
     * Float value of the bar; the Send button only posts when it is above 0.5.
     */
    private float currentRating;
    /**
     * Index of this session in ratedList, from the "ratePosition" intent extra.
     */
    private int ratePosition = 0;
    /**
     * Entries loaded from the "RatedList"+sessionDate preferences; only its size is checked before
     * rating, and a successful rating stores "1" at ratePosition.
     */
    private ArrayList<String> ratedList = new ArrayList<String>();

    /**
     * Part of the preferences file name, so each session date keeps its own rated list.
     */
    private String sessionDate = "";

    /**
     * Epoch milliseconds after which rating is allowed.
     */
    long ratingOpensAt;
    MixpanelAPI mixpanel;//Added for mixpanel
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_detail);

        //Added for mixpanel
        String projectToken = Constants.PROJECT_TOKEN;
        // Records a page-load event with the user's name, designation, email and city, read from
        // MainActivity's static fields.
        mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);
        try {
            JSONObject props = new JSONObject();
            props.put("Name", MainActivity.sname);
            props.put("Designation", MainActivity.sdesig);
            props.put("Email",MainActivity.semail);
            props.put("City",MainActivity.scity);
            mixpanel.track("Agenda Detail Page Loaded", props);
        } catch (JSONException e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }

        // The extra arrives as a string; a missing or non-numeric value makes parseInt throw here.
        ratePosition = Integer.parseInt(getIntent().getExtras().getString("ratePosition"));
        sessionDate = getIntent().getExtras().getString("sessionDate");

        /*Get rated item's position list array from SharedPreferences*/
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("RatedList"+sessionDate, Context.MODE_PRIVATE);
        prefs.edit();
        // Keys are "size" and "val0" to "val(size-1)"; with no saved file size is 0, the list
        // stays empty and the rating button only shows the toast.
        int size = prefs.getInt("size", 0);
        for (int j = 0; j < size; j++) {
            ratedList.add(prefs.getString("val" + j, ""));
        }
        System.out.println(ratedList);
        /*-----------------------------------------------*/

        cd = new ConnectionDetector(getApplicationContext());
        session = new SessionManagement(getApplicationContext());

        // get user data from session
        accessToken = session.getAccessToken();
        eventId = session.getEventId();
        appDelegate = (MyApplication) getApplicationContext();
        welvonexDB = new DBHelper(this);
        db = welvonexDB.getReadableDatabase();
        welvonexDB.getAgendaQuestionList();

        // Both endpoints are built by joining the base URL, folder and path constants.
        sendRatingUrl = constant.WEBSERVICE_URL+constant.WEBSERVICE_FOLDER+constant.AGENDA_RATING;
        sendFeedbackUrl = constant.WEBSERVICE_URL+constant.WEBSERVICE_FOLDER+constant.AGENDA_FEEDBACK;

        // The agenda must be passed as a serializable extra; all the texts and times below are
        // read from it.
        specificAgenda = (Agenda) getIntent().getSerializableExtra("SpecificAgenda");
        back_img_agenda = (ImageView) findViewById(R.id.back_img_agenda);
        back_img_agenda.setOnClickListener(this);
        back_agenda_detail = (LinearLayout) findViewById(R.id.back_agenda_detail);
        back_agenda_detail.setOnClickListener(this);

        agenda_detail_title = (TextView) findViewById(R.id.agenda_detail_title);
        agenda_detail_time = (TextView) findViewById(R.id.agenda_detail_time);
        agenda_detail_location = (TextView) findViewById(R.id.agenda_detail_location);
        agenda_detail_desc = (TextView) findViewById(R.id.agenda_detail_desc);

        typeFace= Typeface.createFromAsset(getAssets(), "fonts/FuturaStd-Medium.ttf");
        agenda_detail_title.setTypeface(typeFace);
        agenda_detail_time.setTypeface(typeFace);
        agenda_detail_location.setTypeface(typeFace);
        agenda_detail_desc.setTypeface(typeFace);

        agenda_detail_title.setText(specificAgenda.getSession_name());

        //convert short date into readable date
        String startDate = specificAgenda.getSession_date();
        // The session date comes as "yyyy-MM-dd" and is shown as day, full month name and year.
        SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            d1 = f1.parse(startDate);         //parse into date format
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long millisecondsStart = d1.getTime();      //create return milliseconds from 1970

        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy");
        String finalStartTime = formatter.format(new Date(millisecondsStart));
        agenda_detail_time.setText(finalStartTime);

        //convert start and end time into HH:mm
        String startTimeAgenda = specificAgenda.getSession_start_time();
        String endTimeAgenda = specificAgenda.getSession_end_time();

        // Start and end times come as "yyyy-MM-dd HH:mm:ss"; d2 is reused, so the start
        // milliseconds are read before the end time is parsed into it.
        SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            d2 = f2.parse(startTimeAgenda);         //parse into date format
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long millisecondsStartAgenda = d2.getTime();      //create return milliseconds from 1970

        try {
            d2 = f2.parse(endTimeAgenda);         //parse into date format
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long millisecondsEndAgenda = d2.getTime();      //create return milliseconds from 1970

        // Only the clock part is shown, e.g. "09:00:00" and "10:30:00" give "09:00 - 10:30".
        SimpleDateFormat formatterAgenda = new SimpleDateFormat("HH:mm");
        String finalStartTimeAgenda = formatterAgenda.format(new Date(millisecondsStartAgenda));
        String finalEndTimeAgenda = formatterAgenda.format(new Date(millisecondsEndAgenda));
        agenda_detail_location.setText(finalStartTimeAgenda+" - "+finalEndTimeAgenda);

        agenda_detail_desc.setText(specificAgenda.getSession_description());
        feedback_agenda = (Button)findViewById(R.id.feedback_agenda);
        feedback_agenda.setOnClickListener(this);

        rating_agenda = (Button)findViewById(R.id.rating_agenda);
        rating_agenda.setTypeface(typeFace);
        rating_agenda.setOnClickListener(this);

        //Getting session end time
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            d = f.parse(specificAgenda.getSession_end_time());         //parse into date format
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long milliseconds = d.getTime();

        Calendar c = Calendar.getInstance();
        c.get(Calendar.DATE);

        // Rating opens 15 minutes before the session ends
        ratingOpensAt = milliseconds-900000;
    }

    //Method For Send Feedback
    public void feedbackDialog(Context activity) {

        // The dialog can't be cancelled by back or outside touch; only the close button or a
        // finished SendFeedbackAgenda dismisses it.
        myDialogQuestions = new Dialog(activity);
        myDialogQuestions.setContentView(R.layout.feedback_dialog);
        SpannableString title = new SpannableString(  "Post Question");
        title.setSpan(Typeface.createFromAsset(getAssets(), "fonts/FuturaStd-Medium.ttf"), 0, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        myDialogQuestions.setTitle(title);
        myDialogQuestions.setCancelable(false);

        final EditText sendMessage = (EditText) myDialogQuestions.findViewById(R.id.message_edt_send__dialog);
        sendMessage.setTypeface(typeFace);

        Button send = (Button) myDialogQuestions.findViewById(R.id.btn_send_dialog);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked first; empty text only shows a toast and sends
                // nothing.
                if (cd.isConnectingToInternet())
                {
                    if(sendMessage.length() == 0)
                    {
                        Toast.makeText(AgendaDetailActivity.this, "Please enter a Feedback", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        sendFeedback = sendMessage.getText().toString();
                        new AgendaDetailActivity.SendFeedbackAgenda().execute();
                    
                    }
                }
                else
                {
                    Toast.makeText(getBaseContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button close = (Button) myDialogQuestions.findViewById(R.id.btn_close_dialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogQuestions.dismiss();
            }
        });

        myDialogQuestions.show();
    }

    //Method For Add Rating and Comment
    public void ratingBarDialog(Context activity) {
        // Builds and shows a non-cancellable rating dialog whose star bar and comment box are
        // prefilled from the agenda or from appDelegate.
        myDialogRating = new Dialog(activity);
        myDialogRating.setContentView(R.layout.ratingbar_dialog);
        SpannableString title = new SpannableString(  "Send Rating");
        title.setSpan(Typeface.createFromAsset(getAssets(), "fonts/FuturaStd-Medium.ttf"), 0, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        myDialogRating.setTitle(title);
        myDialogRating.setCancelable(false);

        // Spinner choices; onItemSelected shows the comment box only for the "Others" label.
        final List<String> categories = new ArrayList<String>();
        categories.add("Please select an option");
        categories.add("Content not relevant");
        categories.add("Session not started on time");
        categories.add("Speaker not engaging enough");
        categories.add("Session not crisp");
        categories.add("Others");

        // Creating adapter for spinner
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sendFeedbackMsg = (EditText) myDialogRating.findViewById(R.id.feedback_edt_rating_dialog);
        sendFeedbackMsg.setTypeface(typeFace);

        ratingBar = (RatingBar) myDialogRating.findViewById(R.id.ratingBar);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // Layer 2 of the bar's progress drawable is the filled-star layer, tinted yellow here.
        stars.getDrawable(2).setColorFilter(Color.parseColor("#FFCC00"), PorterDuff.Mode.SRC_ATOP);


        //Check Feedback_comment is available or not
        if(specificAgenda.getStar().equalsIgnoreCase("null")){
            feedbackComment = "";
        }
        else {
            feedbackComment = specificAgenda.getFeedback_comment();
        }

        sendFeedbackMsg.setText(feedbackComment);


        //Check rating is available or not
        if(appDelegate.getTotalStar()==0){
            if(specificAgenda.getStar().equalsIgnoreCase("null")){
                totalStar = 1;
            }
            else {
                totalStar = Integer.parseInt(specificAgenda.getStar());
            }
            star = totalStar;
        }
        else {
            totalStar = appDelegate.getTotalStar();
            star = totalStar;
        }

        // A stored 0 or negative value is raised to 1, so the bar never opens empty.
        if(star < 1){
            star = 1;
        }

        // The bar opens at the star worked out above, at least 1, so currentRating passes the send
        // guard without the user touching the bar.
        ratingBar.setRating(star);
        // The initial rating goes through an int cast and back to a float, so currentRating holds
        // whole stars.
        ratingStar = ""+(int)ratingBar.getRating();
        currentRating = Float.parseFloat(ratingStar);
        
        // Keeps ratingStar and currentRating in step with the bar; the int cast drops half stars,
        // e.g. 3.5 is sent as "3".
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {

                ratingStar = String.valueOf((int) rating);
                currentRating = rating;
            }
        });

        Button send = (Button) myDialogRating.findViewById(R.id.btn_send_dialog);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet())
                {
                    // If the user drags the bar to 0, the click does nothing and gives no message.
                    if(currentRating > 0.5){
                        feedbackComment = sendFeedbackMsg.getText().toString();
                        // The comment is read from the box here, so the task sends whatever was
                        // typed at Send time.
                        new AgendaDetailActivity.SendRatingAgenda().execute();
                    }
                }
                else
                {
                    Toast.makeText(getBaseContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button close = (Button) myDialogRating.findViewById(R.id.btn_close_dialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogRating.dismiss();
            }
        });
        myDialogRating.show();
    }

    @Override
    public void onClick(View v) {
        // Back closes the activity with a slide-out animation; the question button opens
        // QuestionsActivity for this session id.
        if (v == back_img_agenda || v == back_agenda_detail) {
            finish();
            overridePendingTransition(R.anim.pull_in_left,R.anim.pull_out_right);
        }
        else if (v == feedback_agenda){
            Intent questionIntent = new Intent(AgendaDetailActivity.this, QuestionsActivity.class);
            questionIntent.putExtra("sessionId",specificAgenda.getSession_id());
            startActivity(questionIntent);
        }
        else if (v == rating_agenda){
            // Two gates: the list must hold an entry at ratePosition, e.g. size 3 allows position
            // 2 but not 3, and the current time must be past ratingOpensAt; failing either shows
            // the same toast and dims the button.
            if(ratedList.size() > ratePosition) {
                if (ratingOpensAt < System.currentTimeMillis()) {
                    feedback_agenda.setAlpha(1);
                    rating_agenda.setAlpha(1);
                    ratingBarDialog(this);
                } else {
                    Toast.makeText(AgendaDetailActivity.this, "Rating starts 15 minutes before session ends", Toast.LENGTH_SHORT).show();
                    rating_agenda.setAlpha((float) 0.5);
                }
            }else{
                Toast.makeText(AgendaDetailActivity.this, "Rating starts 15 minutes before session ends", Toast.LENGTH_SHORT).show();
                rating_agenda.setAlpha((float) 0.5);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Sends queued analytics events and dismisses a progress dialog still showing from either
        // task before the activity goes.
        mixpanel.flush();
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
        super.onDestroy();
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // On selecting a spinner item
        item = parent.getItemAtPosition(position).toString();


        // The comment box is set invisible rather than gone, so it keeps its space in the layout.
        if(item.equalsIgnoreCase("Others")){
            sendFeedbackMsg.setVisibility(View.VISIBLE);
        }
        else {
            sendFeedbackMsg.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Async task class to get json by making HTTP call
     * */


    private class SendFeedbackAgenda extends AsyncTask<Void, Void, Void> {

        /**
         * Filled from the response's "status" and "msg"; they become the alert's title and
         * message.
         */
        String error ="",message= "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(AgendaDetailActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            // Posts the token, event id, question text and session id as form fields.
            nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
            nameValuePair.add(new BasicNameValuePair("event_id", eventId));
            nameValuePair.add(new BasicNameValuePair("question", sendFeedback ));
            nameValuePair.add(new BasicNameValuePair("session_id", specificAgenda.getSession_id()));

            // A null response leaves error and message empty.
            String jsonStr = sh.makeServiceCall(sendFeedbackUrl, ServiceHandler.POST, nameValuePair);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonResult = new JSONObject(jsonStr);

                    // getString throws if a key is missing; the catch keeps whatever was set
                    // before the failure.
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
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();

            // The question dialog is closed whatever the server answered, and the result alert
            // follows.
            myDialogQuestions.dismiss();

            // The alert's OK button does nothing beyond closing it.
            AlertDialog.Builder builder = new AlertDialog.Builder(AgendaDetailActivity.this);

            // 2. Chain together various setter methods to set the dialog characteristics
            builder.setMessage(message)
                    .setTitle(error);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            // 3. Get the AlertDialog from create()
            AlertDialog alert = builder.create();
            alert.show();
        }

    }
    private class SendRatingAgenda extends AsyncTask<Void, Void, Void> {

        String error ="",message= "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(AgendaDetailActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
            // The session id is sent as target_id with feedback_type "session"; event_id comes
            // from the agenda, not from the saved session.
            nameValuePair.add(new BasicNameValuePair("target_id", specificAgenda.getSession_id()));
            nameValuePair.add(new BasicNameValuePair("rating", ratingStar ));
            nameValuePair.add(new BasicNameValuePair("comment", feedbackComment ));
            nameValuePair.add(new BasicNameValuePair("feedback_type", "session" ));
            nameValuePair.add(new BasicNameValuePair("event_id", specificAgenda.getEvent_id()));

            String jsonStr = sh.makeServiceCall(sendRatingUrl, ServiceHandler.POST, nameValuePair);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonResult = new JSONObject(jsonStr);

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
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();

            // Only a "success" status (any case) closes the rating dialog and records the rating;
            // otherwise the dialog stays open and only the alert is shown.
            if(error.equalsIgnoreCase("success")) {
                myDialogRating.dismiss();

                //Store rated position into sharedPreference
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("RatedList"+sessionDate, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();

                ArrayList<String> ratedTempList = new ArrayList<String>();
                // This points at ratedList itself, so the in-memory list is updated together with
                // the saved one.
                ratedTempList = ratedList;
                // ratePosition is in range here because onClick only opens the dialog when the
                // list size is greater than it.
                ratedTempList.set(ratePosition, "1");
                for (int i = 0; i < ratedTempList.size(); i++) {
                    edit.putString("val" + i, ratedTempList.get(i));
                }

                // Saving the size lets onCreate read back exactly this many "val" entries.
                edit.putInt("size", ratedTempList.size());
                edit.commit();

                // Keeps the sent comment in the application object for other screens.
                appDelegate.setFeedbackComment(feedbackComment);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(AgendaDetailActivity.this);

            // 2. Chain together various setter methods to set the dialog characteristics
            builder.setMessage(message)
                    .setTitle(error);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            // 3. Get the AlertDialog from create()
            AlertDialog alert = builder.create();
            alert.show();
        }

    }
}
