/*
 * Binds speaker questions to list rows, showing each question's text, asker name, designation,
 * post time, like count and a like or liked button background. getView reuses row views through a
 * ViewHolder tag, and a like click updates the count shown and starts the nested AsyncTask with
 * that row's id. The task posts the token, the session's event id and the question id to the like
 * endpoint. On a success status it parses the returned question list, writes it through the DB
 * helper and sets a new adapter of this class on the activity's question_list view.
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
import com.welvonex.voyage_app.data.Question;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.global.MyApplication;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.QuestionParser;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class QuestionListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<Question> questionsList;
    private ProgressDialog pDialog;
    String apiAccessToken,question_id;
    private Constants constant= new Constants();
    private QuestionListAdapter adapter;
    private List<Question> questionsDBList;
    private ListView question_list;
    private String likeUpdateAgenda = "";
    private QuestionParser questionParser;
    private ArrayList<Question> questionList;
    private String speakerName;
    private String likeUpdateQuestion = "";
    private DBHelper welvonexDB;
    private SQLiteDatabase db;
    Question questions;
    private Date date;
    MyApplication appDelegate;
    /**
     * Opens a readable database handle and builds the endpoint URL from the base, folder and path
     * constants; the task later passes the handle to the insert call and the URL to the service
     * call.
     */
    public QuestionListAdapter(Activity activity,
                               List<Question> questionsList, String apiAccessToken,String speakerName) {
        this.activity = activity;
        this.questionsList = questionsList;
        this.apiAccessToken = apiAccessToken;
        this.speakerName = speakerName;
        this.welvonexDB = new DBHelper(activity);
        if (welvonexDB != null) {
            this.db = welvonexDB.getReadableDatabase();
        }
        this.likeUpdateQuestion = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.QUESTION_UPDATE_LIKE;
    }
    @Override
    public int getCount() {
        // The list passed to the constructor is held by reference, so the row count follows
        // whatever that list holds when the view asks.
        return questionsList.size();
    }

    @Override
    public Object getItem(int location) {
        return questionsList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item if the list changes.
        return position;
    }

    /**
     * Stored as the row view's tag so a recycled row skips the view lookups and the font load.
     */
    static class ViewHolder
    {
        TextView txt_question;
        TextView like_count_txt;
        TextView  txt_name;
        TextView post_time_question;
        TextView  txt_designation;
        Button like_btn;

    }


    public Question getQuestionFromList(int position) {

        return questionsList.get(position);

    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

       final ViewHolder holder;

        // A row is inflated only when there is none to recycle; the font is loaded from assets
        // once per new row and set on four text views, leaving the like count in its default face.
        if(convertView==null) {
            convertView = inflater.inflate(R.layout.question_list_row, null);
            holder =new ViewHolder();

            holder.txt_question=(TextView) convertView.findViewById(R.id.txt_question);
            holder.like_count_txt=(TextView) convertView.findViewById(R.id.like_count_txt);
            holder.like_btn=(Button) convertView.findViewById(R.id.like_btn);
            holder.txt_name=(TextView) convertView.findViewById(R.id.txt_name);
            holder.post_time_question = (TextView)convertView.findViewById(R.id.post_time_question);
            holder.txt_designation=(TextView) convertView.findViewById(R.id.txt_designation);
            Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/FuturaStd-Medium.ttf");

            holder.txt_question.setTypeface(typeFace);
            holder.txt_name.setTypeface(typeFace);
            holder.post_time_question.setTypeface(typeFace);
            holder.txt_designation.setTypeface(typeFace);
            convertView.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)convertView.getTag();
        }
        Question questions = questionsList.get(position);
        holder.like_count_txt.setText(questions.getTotal_likes());


        // Any like value other than "0", compared ignoring case, counts as liked.
        if(questions.getLike().equalsIgnoreCase("0")) {
            holder.like_btn.setBackgroundResource(R.drawable.like);
        }
        else
        {
            holder.like_btn.setBackgroundResource(R.drawable.liked);
        }
        // question_id is one field shared by every row, so after a layout pass it holds the id of
        // whichever row was bound last; the click handler below sets it again and hands it to the
        // request.
        question_id=questions.getId();

        // A new listener replaces the previous one on every bind, so a recycled row's button acts
        // on its current position, read from the list at click time.
        holder.like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown count comes from the item's stored total and like flag, which the
                // click leaves unchanged; for example, total "5" with like "0" shows 6 and the
                // liked image, while total "0" with like "1" shows 0 rather than -1. A non-numeric
                // total makes parseInt throw.
                if(questionsList.get(position).getLike().equalsIgnoreCase("0")) {
                    holder.like_btn.setBackgroundResource(R.drawable.liked);
                    int likeCount = Integer.parseInt(questionsList.get(position).getTotal_likes());
                    likeCount++;
                    holder.like_count_txt.setText(""+likeCount);
                }
                else {
                    holder.like_btn.setBackgroundResource(R.drawable.like);
                    int likeCount = Integer.parseInt(questionsList.get(position).getTotal_likes());
                    if(likeCount > 0) {
                        likeCount--;
                    }
                    else
                    {
                        likeCount = 0;
                    }
                    holder.like_count_txt.setText(""+likeCount);
                }
                question_id=questionsList.get(position).getId();
                new likeUpdateQuestion().execute(question_id);
            }
        });
        // The server time in yyyy-MM-dd HH:mm:ss form is reshown as day, short month name and
        // 24-hour time, with two spaces before the time.
        SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {

            // If parsing fails, date is set to null and the row shows the server's text.
            date=f1.parse(questions.getCreated());


        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM  HH:mm");
        String finalStartTime= date == null ? questions.getCreated() : formatter.format(date);
        holder.txt_question.setText(questions.getQuestion());
        holder.txt_name.setText(questions.getAttendee_name());
        holder.post_time_question.setText(finalStartTime);
        holder.txt_designation.setText(questions.getAttendee_designation());
        question_id=questions.getId();

        return convertView;
    }

    /**
     * Sends the like toggle for the question id it is given and, on success, replaces the cached
     * speaker questions with the list in the reply.
     */
    private class likeUpdateQuestion extends AsyncTask<String, Void, Void> {
        /**
         * Both start empty, so a null reply, or one without a status key, leaves status empty and
         * skips the success paths; a reply with a status but no msg still keeps its status,
         * because status is read first.
         */
        String message="", status = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPostExecute dismisses this dialog only when isShowing reports true.
            pDialog = new ProgressDialog(activity, R.style.Base_Theme_AppCompat_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(String... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("api_access_token", apiAccessToken));
            // The event id comes from a SessionManagement built on the activity each time the task
            // runs.
            nameValuePair.add(new BasicNameValuePair("event_id", new SessionManagement(activity).getEventId()));
            nameValuePair.add(new BasicNameValuePair("question_id",arg0[0]));
            String jsonStr = sh.makeServiceCall(likeUpdateQuestion, ServiceHandler.POST, nameValuePair);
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

            // The parsed list goes into the adapter's questionList field, which onPostExecute
            // reads once the background work has finished.
            if (status.equalsIgnoreCase("success")) {
                questionParser =new QuestionParser();
                questionList = questionParser.Question_Parser(jsonStr);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // On success the parsed list is passed to clearSpeakerQuestionTable and then to
            // insertQuestionData, using the handle opened in the constructor. A new adapter over
            // the same list is then set on the activity's question_list view.
            if (status.equalsIgnoreCase("success")) {
                welvonexDB.clearSpeakerQuestionTable();
                welvonexDB.insertQuestionData(questionList, db);
                question_list =  (ListView) activity.findViewById(R.id.question_list);
                adapter = new QuestionListAdapter(activity, questionList, apiAccessToken,speakerName);
                question_list.setAdapter(adapter);

                // onPostExecute already runs on the UI thread, so runOnUiThread runs this at once;
                // it notifies the outer adapter that started the request, not the one just set.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        notifyDataSetChanged();

                    }
                });
            }


        }
    }

}
