/*
 * Binds agenda questions to list rows that show the question text, the like count and a like or
 * liked button background, reusing row views through a ViewHolder tag. A like click starts the
 * nested AsyncTask with the clicked row's id. The task shows a progress dialog, posts the token,
 * session event id and question id to the agenda like endpoint, and parses the returned agenda
 * question list on a success status. That list is written through the DB helper, read back with
 * getAgendaQuestionList and wrapped in a new adapter of this class set on the activity's
 * question_list view. The click itself changes nothing on screen; the count and image change only
 * when that new adapter is set.
 */
package com.welvonex.voyage_app.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvonex.voyage_app.R;
import com.welvonex.voyage_app.data.AgendaQuestions;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.global.MyApplication;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.AgendaQuestionParser;
import com.welvonex.voyage_app.utility.SessionManagement;
import com.welvonex.voyage_app.utility.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class QuestionsListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<AgendaQuestions> questionsList;
    private ProgressDialog pDialog;
    String apiAccessToken, question_id;
    private Constants constant = new Constants();
    private QuestionsListAdapter adapter;
    private List<AgendaQuestions> questionsDBList;
    private ListView question_list;
    private String likeUpdateAgenda = "";
    /**
     * Starts empty and is replaced by the parser output only when the reply's status is success.
     */
    private ArrayList<AgendaQuestions> agendaQuestionList = new ArrayList<AgendaQuestions>();
    private DBHelper welvonexDB;
    private SQLiteDatabase db;
    private AgendaQuestionParser agendaQuestionParser;

    AgendaQuestions agendaQuestions;

    MyApplication appDelegate;

    /**
     * Opens a readable database handle for the task's insert call and builds the endpoint URL from
     * the base, folder and agenda path constants.
     */
    public QuestionsListAdapter(Activity activity,
                                List<AgendaQuestions> questionsList, String apiAccessToken) {
        this.activity = activity;
        this.questionsList = questionsList;
        this.apiAccessToken = apiAccessToken;

        this.welvonexDB = new DBHelper(activity);
        if (welvonexDB != null) {
            this.db = welvonexDB.getReadableDatabase();
        }
        this.likeUpdateAgenda = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.AGENDA_UPDATE_LIKE;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so the row count follows the list passed in.
        return questionsList.size();
    }

    @Override
    public Object getItem(int location) {
        return questionsList.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stored as the row's tag so a recycled row skips the view lookups and the font load.
     */
    static class ViewHolder

    {
        TextView txt_question;
        TextView like_count_txt;
        Button like_btn;

    }

    public AgendaQuestions getQuestionFromList(int position) {

        return questionsList.get(position);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewHolder holder;

        // A row is inflated only when there is none to recycle; the font is loaded from assets
        // once per new row and applied to the question and count text.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.questions_list_row, null);
            holder = new ViewHolder();

            holder.txt_question = (TextView) convertView.findViewById(R.id.txt_question);

            holder.like_count_txt = (TextView) convertView.findViewById(R.id.like_count_txt);
            holder.like_btn = (Button) convertView.findViewById(R.id.like_btn);
            Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/FuturaStd-Medium.ttf");

            holder.txt_question.setTypeface(typeFace);
            holder.like_count_txt.setTypeface(typeFace);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AgendaQuestions agendaQuestions = questionsList.get(position);
        holder.txt_question.setText(agendaQuestions.getQuestion());
        holder.like_count_txt.setText(agendaQuestions.getTotal_likes());


        // Any like value other than "0", compared ignoring case, shows the liked image.
        if (agendaQuestions.getLike().equalsIgnoreCase("0")) {
            holder.like_btn.setBackgroundResource(R.drawable.like);
        } else {
            holder.like_btn.setBackgroundResource(R.drawable.liked);
        }
        question_id = agendaQuestions.getId();

        // A new listener replaces the previous one on every bind, so a recycled row's button sends
        // its current row's id.
        holder.like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // question_id is a shared field, so it is set from the clicked position and
                // handed to the task, and the request carries that row's id.
                question_id = questionsList.get(position).getId();
                new likeUpdateAgenda().execute(question_id);
            }
        });

        return convertView;
    }

    private class likeUpdateAgenda extends AsyncTask<String, Void, Void> {
        /**
         * Both start empty, so a null reply, or one without a status key, leaves status empty and
         * no refresh happens.
         */
        String message = "", status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(activity, R.style.Base_Theme_AppCompat_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            // The dialog cannot be cancelled and stays up until onPostExecute dismisses it,
            // whether or not the request succeeded.
            pDialog.show();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("api_access_token", apiAccessToken));
            nameValuePair.add(new BasicNameValuePair("event_id", new SessionManagement(activity).getEventId()));
            nameValuePair.add(new BasicNameValuePair("question_id", arg0[0]));
            String jsonStr = sh.makeServiceCall(likeUpdateAgenda, ServiceHandler.POST, nameValuePair);
            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonResult = new JSONObject(jsonStr);
                    status = jsonResult.getString("status");
                    message = jsonResult.getString("msg");


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only a success status hands the same reply text to the parser.
            if (status.equalsIgnoreCase("success")) {
                agendaQuestionParser = new AgendaQuestionParser();
                agendaQuestionList = agendaQuestionParser.Agenda_Question_Parser(jsonStr);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // The list is cleared and inserted through the helper, and the new adapter is built
            // from what getAgendaQuestionList reads back, not directly from the parsed list.
            if (status.equalsIgnoreCase("success")) {
                welvonexDB.clearAgendaQuestionTable();
                welvonexDB.insertAgendaQuestionData(agendaQuestionList, db);
                questionsDBList = welvonexDB.getAgendaQuestionList();
                adapter = new QuestionsListAdapter(activity, questionsDBList, apiAccessToken);
                question_list = (ListView) activity.findViewById(R.id.question_list);

                question_list.setAdapter(adapter);

                // onPostExecute already runs on the UI thread, so this runs at once; it notifies
                // the outer adapter, not the new one set above.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        notifyDataSetChanged();

                    }
                });
            }


        }
    }
}
