/*
 * Lists one agenda session's questions and lets the user post a new one. onCreate takes the
 * session id from the intent and the token and event id from SessionManagement, builds both
 * endpoint URLs and, when online, runs GetQuestions. GetQuestions posts the three ids and, on a
 * "success" status, parses the reply, swaps it into the local agenda question table and binds the
 * rows read back from there to the list. The send button hands the typed text to SendQuestion,
 * which on success clears the box and runs GetQuestions again. Both tasks share one progress
 * dialog field, which onDestroy dismisses.
 */
package com.welvonex.voyage_app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welvonex.voyage_app.adapters.QuestionsListAdapter;
import com.welvonex.voyage_app.data.AgendaQuestions;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.AgendaQuestionParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The questions of one session (extra "sessionId"): lists them, posts a new one, and likes one
 * through QuestionsListAdapter.
 */
public class QuestionsActivity extends Activity implements View.OnClickListener {
    LinearLayout back_questions;
    private ImageView back_img_questions;
    private ListView question_list;
    private EditText question_edt;
    private Button question_send;

    /**
     * Shared by both tasks: each onPreExecute puts a new dialog here. When SendQuestion succeeds
     * it dismisses its own dialog before starting GetQuestions, whose dialog then takes the field.
     */
    ProgressDialog pDialog;
    private DBHelper welvonexDB;
    private QuestionsListAdapter adapter;
    /**
     * Rows read back from the database after each successful fetch; the adapter is built on this
     * list rather than on the parsed one.
     */
    private List<AgendaQuestions> questionsDBList;
    Constants constant = new Constants();
    ConnectionDetector cd;
    SessionManagement session;
    private String accessToken, eventId, sessionId;
    String getQuestionsUrl = "";
    String sendQuestionUrl = "";
    /**
     * Question text captured on the UI thread when send is tapped. SendQuestion reads this field
     * in the background instead of the EditText, because views may only be touched on the UI
     * thread.
     */
    String sendQuestion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);

        sessionId = getIntent().getStringExtra("sessionId");

        cd = new ConnectionDetector(getApplicationContext());
        session = new SessionManagement(getApplicationContext());
        accessToken = session.getAccessToken();
        eventId = session.getEventId();
        welvonexDB = new DBHelper(this);

        // Both URLs are built once here; questions are posted to the path named AGENDA_FEEDBACK.
        getQuestionsUrl = constant.WEBSERVICE_URL+constant.WEBSERVICE_FOLDER+constant.GET_QUESTIONS;
        sendQuestionUrl = constant.WEBSERVICE_URL+constant.WEBSERVICE_FOLDER+constant.AGENDA_FEEDBACK;

        back_questions = (LinearLayout) findViewById(R.id.back_questions);
        back_questions.setOnClickListener(this);
        back_img_questions = (ImageView) findViewById(R.id.back_img_questions);
        back_img_questions.setOnClickListener(this);
        question_list = (ListView) findViewById(R.id.question_list);
        question_edt = (EditText) findViewById(R.id.question_edt);
        question_send = (Button) findViewById(R.id.question_send);
        question_send.setOnClickListener(this);

        // Only this first load checks connectivity. Offline, the list stays empty until a question
        // is sent successfully or the screen is opened again.
        if (cd.isConnectingToInternet()) {
            new GetQuestions().execute();
        } else {
            Toast.makeText(getBaseContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == back_img_questions || v == back_questions) {
            finish();
            // Runs after finish so the closing screen slides out with the pull animations.
            overridePendingTransition(R.anim.pull_in_left,R.anim.pull_out_right);
        }
        else if (v == question_send) {
            // Connectivity is checked before the text, so an offline user sees the connection
            // toast even when the box is empty.
            if (!cd.isConnectingToInternet()) {
                Toast.makeText(getBaseContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
            else if (question_edt.getText().toString().trim().length() == 0) {
                Toast.makeText(QuestionsActivity.this, "Please enter a Question", Toast.LENGTH_SHORT).show();
            }
            else {
                // The untrimmed text is sent, so "  Why?  " goes out with its spaces.
                sendQuestion = question_edt.getText().toString();
                new SendQuestion().execute();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps a task's dialog from outliving the activity when it is closed
        // mid-request. Nulling the field lets a late onPostExecute skip its dismiss.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Gets the session's questions, stores them in place of the cached ones and shows them.
     */
    private class GetQuestions extends AsyncTask<Void, Void, Void> {

        /**
         * Stays empty when the response is null or not valid JSON. The empty string never equals
         * "success", so those cases fall through as failure.
         */
        String status = "";
        ArrayList<AgendaQuestions> agendaQuestionList = new ArrayList<AgendaQuestions>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(QuestionsActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
            nameValuePair.add(new BasicNameValuePair("event_id", eventId));
            nameValuePair.add(new BasicNameValuePair("session_id", sessionId));

            // Blocking network call, allowed here because doInBackground runs off the UI thread; a
            // null result is handled below.
            String jsonStr = sh.makeServiceCall(getQuestionsUrl, ServiceHandler.POST, nameValuePair);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    status = new JSONObject(jsonStr).getString("status");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Parsing happens only on success; otherwise agendaQuestionList stays the empty list
            // set at construction.
            if (status.equalsIgnoreCase("success")) {
                agendaQuestionList = new AgendaQuestionParser().Agenda_Question_Parser(jsonStr);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();

            // Table work runs here on the UI thread. Clearing before inserting leaves only the
            // latest fetch in the table, and the list is then read back so the adapter shows
            // exactly what is stored. On failure the list keeps whatever adapter it had.
            if (status.equalsIgnoreCase("success")) {
                welvonexDB.clearAgendaQuestionTable();
                welvonexDB.insertAgendaQuestionData(agendaQuestionList, welvonexDB.getWritableDatabase());
                questionsDBList = welvonexDB.getAgendaQuestionList();
                adapter = new QuestionsListAdapter(QuestionsActivity.this, questionsDBList, accessToken);
                question_list.setAdapter(adapter);
            }
        }
    }

    /**
     * Posts the typed question, then reloads the list.
     */
    private class SendQuestion extends AsyncTask<Void, Void, Void> {

        /**
         * Both default to empty, so a null or unparsable reply reads as a failure with an empty
         * message.
         */
        String status = "", message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(QuestionsActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
            nameValuePair.add(new BasicNameValuePair("event_id", eventId));
            nameValuePair.add(new BasicNameValuePair("question", sendQuestion));
            nameValuePair.add(new BasicNameValuePair("session_id", sessionId));

            String jsonStr = sh.makeServiceCall(sendQuestionUrl, ServiceHandler.POST, nameValuePair);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    // getString throws when a key is missing, so a reply with "status" but no
                    // "msg" keeps the status and leaves message empty.
                    JSONObject jsonResult = new JSONObject(jsonStr);
                    status = jsonResult.getString("status");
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
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();

            // The server's msg is shown whatever the outcome.
            Toast.makeText(QuestionsActivity.this, message, Toast.LENGTH_SHORT).show();
            if (status.equalsIgnoreCase("success")) {
                // The box is cleared only on success, so a failed question stays in place to
                // retry.
                question_edt.setText("");
                new GetQuestions().execute();
            }
        }
    }
}
