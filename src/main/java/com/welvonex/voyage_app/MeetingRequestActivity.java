/*
 * Shows one meeting request, passed in through intent extras, and lets the user approve or decline
 * it with an optional reply text sent to a web service. onCreate reads the extras, takes the
 * access token from the stored user profile and the event id from the session, builds the reply
 * URL, and shows the start and end times reformatted. A button click stores the reply text and
 * response type in fields and then starts MeetingReply. That task reads those fields on its
 * background thread, posts them as a multipart form, parses the JSON reply, and shows its message
 * in a toast. pDialog is shared between the activity and the task: the task creates it before the
 * request and clears it afterwards.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welvonex.voyage_app.data.UserProfile;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.image.CircleTransform;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingRequestActivity extends Activity implements View.OnClickListener
{
    private SQLiteDatabase db;
    /**
     * accesstoken and EventId are filled in onCreate and sent with every reply; attendeeId is read
     * from the same stored profile.
     */
    private String accesstoken, attendeeId,EventId;
    private Button btnDecline, btnApprove;
    private EditText edtextReply;
    private DBHelper welvonexDB;
    private UserProfile userData;
    private ConnectionDetector cd;
    Constants constant;
    private ScaledImageView imgRequestPerson;
    private TextView txtContent,txtRequestName,txtRequestDesi;
    /**
     * These come unchanged from the intent extras and are posted as meeting_id, target_id and
     * target_type.
     */
    private String meetingID,targetId,targetType;
    private String notify_id;
    private String name;
    private String desig;
    private String photo;
    private  String content;
    /**
     * Raw times from the extras, expected in the "yyyy-MM-dd HH:mm:ss" form that onCreate parses.
     */
    private String mstartTime, mEndTime;
    private String imgurl;
    /**
     * Each stays null when its time fails to parse, and that null selects the raw-string fallback
     * in onCreate.
     */
    private Date date;
    private Date date1;

    /**
     * Set once in onCreate and handed to each MeetingReply as its only parameter.
     */
    private String meetingRequestURL ="" ;
    /**
     * textReply and Responce_Text are written by onClick before each task starts and read inside
     * doInBackground, so they must be set before execute is called.
     */
    private String textReply;
    private String Responce_Text="";
    private TextView txtRequestTime;
    /**
     * Created in MeetingReply.onPreExecute and dismissed and nulled in onPostExecute.
     */
    private ProgressDialog pDialog;
    LinearLayout back_mreply_detail;
    ImageView back_img_mreply;
    Typeface typeFace;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_request);

        // init must run after setContentView, because it looks up views in the inflated layout.
        init();
        constant = new Constants();
        // getExtras returns null when the intent has no extras, so the launching intent must carry
        // them; a missing key gives a null string.
        notify_id = getIntent().getExtras().getString("Noty_post_id");
        name = getIntent().getExtras().getString("RName");
        desig = getIntent().getExtras().getString("RDesi");
        photo = getIntent().getExtras().getString("RPhoto");
        content = getIntent().getExtras().getString("RContent");
        mstartTime = getIntent().getExtras().getString("RStartTime");
        mEndTime = getIntent().getExtras().getString("REndTime");
        meetingID = getIntent().getExtras().getString("RMeetId");
        targetId = getIntent().getExtras().getString("RTargetId");
        targetType = getIntent().getExtras().getString("RTargetType");

        welvonexDB = new DBHelper(MeetingRequestActivity.this);
        db = welvonexDB.getReadableDatabase();
        // The stored profile supplies the token for the reply, so a profile must already be saved
        // locally.
        userData = welvonexDB.getUserProfile();
        accesstoken = userData.getApi_access_token();
        attendeeId = userData.getAttendee_id();
        EventId = new SessionManagement(getApplicationContext()).getEventId();

        // The reply endpoint is the base URL, the service folder and the meeting reply path joined
        // with no separator.
        meetingRequestURL = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.SETUP_MEETING_REPLY;

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try
        {
            date = f.parse(mstartTime);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        // A time that does not parse is shown as it came.
        long millisecondsStart = date == null ? 0 : date.getTime();

        // The output pattern drops the year and the seconds; the month abbreviation follows the
        // default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM HH:mm");
        String finalStartTime = date == null ? mstartTime : formatter.format(new Date(millisecondsStart));

        // The end time is parsed into its own date1 field, so a failed parse is not shown as the
        // start time.
        SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try
        {
            date1 = f1.parse(mEndTime);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        long millisecondsEnd = date1 == null ? 0 : date1.getTime();

        SimpleDateFormat formatter1 = new SimpleDateFormat("dd MMM HH:mm");
        String finalEndTime = date1 == null ? mEndTime : formatter1.format(new Date(millisecondsEnd));

        txtRequestName.setText(name);
        txtContent.setText(content);
        txtRequestDesi.setText(desig);
        // Produces "Meeting Schedule: " followed by start, " - " and end, each either reformatted
        // or raw.
        txtRequestTime.setText("Meeting Schedule: "+ finalStartTime +" - "+ finalEndTime );
        // The photo file name from the extras is appended to the base URL and the attendee image
        // path; Glide loads it with CircleTransform applied before it is set into
        // imgRequestPerson.
        imgurl = constant.WEBSERVICE_URL + constant.ATTENDEE_IMAGE_URL + photo;
        Glide.with(this)
                .load(imgurl)
                .transform(new CircleTransform(MeetingRequestActivity.this))
                .into(imgRequestPerson);

    }
    /**
     * Binds the layout views, applies the font asset to the title, texts, buttons and reply box,
     * and registers this activity as the click listener of both back views and both buttons.
     */
    void init(){
        typeFace=Typeface.createFromAsset(getAssets(),"fonts/FuturaStd-Medium.ttf");
        TextView  headerText = (TextView) findViewById(R.id.title);
        headerText.setTypeface(typeFace);

        txtRequestName=(TextView)findViewById(R.id.txtRequestName);
        txtRequestName.setTypeface(typeFace);
        txtContent=(TextView)findViewById(R.id.txtContent);
        txtContent.setTypeface(typeFace);
        txtRequestTime=(TextView)findViewById(R.id.txtRequestTime);
        txtRequestTime.setTypeface(typeFace);
        imgRequestPerson =(ScaledImageView)findViewById(R.id.imgRequestPerson);
        txtRequestDesi=(TextView)findViewById(R.id.txtRequestDesi);
        txtRequestDesi.setTypeface(typeFace);

        back_img_mreply=(ImageView)findViewById(R.id.back_img_mreply);
        back_img_mreply.setOnClickListener(this);
        back_mreply_detail=(LinearLayout)findViewById(R.id.back_mreply_detail);
        back_mreply_detail.setOnClickListener(this);
        btnDecline =(Button) findViewById(R.id.btnDecline);
        btnDecline.setOnClickListener(this);
        btnDecline.setTypeface(typeFace);
        btnApprove=(Button)findViewById(R.id.btnApprove);
        btnApprove.setOnClickListener(this);
        btnApprove.setTypeface(typeFace);
        edtextReply=(EditText)findViewById(R.id.edtextReply);
        edtextReply.setTypeface(typeFace);

    }
    @Override
    public void onClick(View v)
    {
        // The back image and the back layout both close the screen without sending anything.
        if(v==back_img_mreply||v==back_mreply_detail){
            finish();
        }
        else if (v == btnDecline)
        {
            // The reply text is read at click time and may be empty; it is sent as it stands.
            textReply = edtextReply.getText().toString();
            // This value goes to the server as responce_type; the approve branch sends "approve"
            // the same way.
            Responce_Text = "decline";
            new MeetingReply().execute(meetingRequestURL);
        }
        else if (v == btnApprove)
        {
            textReply =edtextReply.getText().toString();
            Responce_Text = "approve";
            new MeetingReply().execute(meetingRequestURL);
        }



    }
    /**
     * Posts the reply and returns the parsed JSON, or null when the body is not JSON.
     */
    public class MeetingReply extends AsyncTask<String, String, JSONObject>
    {
        String responseText = "";
        JSONObject status;
        /**
         * Holds the response stream between the request step and the reading step of
         * doInBackground.
         */
        InputStream is = null;
        JSONObject json = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it covers the screen until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(MeetingRequestActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params)
        {
            // http client
            HttpClient httpclient = new DefaultHttpClient();
            // params[0] is the reply URL passed by onClick.
            HttpPost httppost = new HttpPost(params[0]);
            String error ="";
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            try
            {
                // Each part has its own try, so a part whose StringBody throws is logged and
                // skipped while the rest are still added.
                entity.addPart("api_access_token", new StringBody(accesstoken));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try
            {
                entity.addPart("event_id", new StringBody(EventId));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try
            {
                entity.addPart("meeting_id", new StringBody(meetingID));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try
            {
                entity.addPart("meeting_reply_text", new StringBody(textReply));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try
            {
                entity.addPart("target_id", new StringBody(targetId));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try
            {
                entity.addPart("target_type", new StringBody(targetType));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                // The key is sent as spelled here, with the value "approve" or "decline".
                entity.addPart("responce_type", new StringBody(Responce_Text));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httppost.setEntity(entity);
            try
            {
                // Runs synchronously on the background thread; an I/O or protocol failure is only
                // logged and leaves is null.
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity httpEntity = response.getEntity();
                is = httpEntity.getContent();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the request failed, is is still null. The reader then throws, and the catch below
            // leaves responseText empty.
            try
            {
                // The body is decoded as ISO-8859-1 through a buffer of 8 characters, and each
                // line gets "\n" appended.
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                responseText = sb.toString();
                Log.e("JSON", responseText);

            }
            catch (Exception e) {
                Log.e("Buffer Error", "Error converting result " + e.toString());
            }

            // try parse the string to a JSON object
            try {
                // json is assigned before the two getString calls, so a reply lacking "status" or
                // "msg" is still returned non-null; onPostExecute then throws JSONException on its
                // own get and only logs it.
                json = new JSONObject(responseText);
                error = json.getString("status");
                json.getString("msg");

            } catch (JSONException e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }

            // Null when responseText was empty or not valid JSON.
            return json;

        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            super.onPostExecute(result);
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            // result is null when the request or parsing failed; nothing is shown then.
            if (result == null) {
                return;
            }
            try
            {
                // Both outcomes show the server's msg; "success" is matched ignoring case, and any
                // other status shows the same kind of toast.
                String replyStatus = result.get("status").toString();
                String replyMessage = result.get("msg").toString();
                if (replyStatus.equalsIgnoreCase("success"))
                {
                    Toast.makeText(getBaseContext(),replyMessage , Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(getBaseContext(),replyMessage, Toast.LENGTH_SHORT).show();
                }
            }
            catch (JSONException e1)
            {
                // A reply missing "status" or "msg" ends here with no toast.
                e1.printStackTrace();
            }



        }

    }



}
