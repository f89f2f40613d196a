/*
 * Converts a JSON response into AgendaQuestions objects, one for each element of the
 * "agenda_question" array. Agenda_Question_Parser reads the question, who asked it, its session
 * and event ids, its creation date and its like data from each element, and copies only the
 * non-empty values onto a new AgendaQuestions. A JSONException stops the loop and is printed, not
 * thrown, so the returned list holds the questions read before the failure. The list and the
 * current item are instance fields that each call replaces.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.AgendaQuestions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaQuestionParser {

    /**
     * Top-level key of the array; when it is absent, the caught exception leaves the returned list
     * empty.
     */
    private static final String TAG_QUESTION_LIST = "agenda_question";

    /**
     * Replaced with a new list on every call, so lists handed out earlier are left as they were.
     */
    ArrayList<AgendaQuestions> questionsList;

    JSONObject jsonObj = null;
    JSONObject userJsonObject = null;
    JSONArray question_list = null;
    AgendaQuestions agendaQuestion;

    /**
     * Returns the questions in array order, and returns an empty list for null or unparsable
     * input.
     */
    public ArrayList<AgendaQuestions> Agenda_Question_Parser(String jsonStr)
    {
        // Created first so that every exit path returns a non-null list.
        questionsList = new ArrayList<AgendaQuestions>();

        if (jsonStr != null)
        {
            try
            {
                jsonObj = new JSONObject(jsonStr);

                // Getting JSON Array node
                question_list = jsonObj.getJSONArray(TAG_QUESTION_LIST);

                // looping through all questions
                for (int i = 0; i < question_list.length(); i++)
                {
                    JSONObject agenda_object = question_list.getJSONObject(i);
                    // A fresh object for each element keeps the list entries distinct.
                    agendaQuestion = new AgendaQuestions();

                    // getString throws on a missing key, which aborts the whole loop, so each of
                    // these keys must be present in every element.
                    String id = agenda_object.getString("id") ;

                    // Empty values are skipped, and the object keeps its own default for that
                    // field.
                    if(id!= null && id.length() > 0)
                    {
                        agendaQuestion.setId(id);
                    }

                    String session_id = agenda_object.getString("session_id");

                    if(session_id!= null && session_id.length() > 0)
                    {
                        agendaQuestion.setSession_id(session_id);
                    }

                    String attendee_id = agenda_object.getString("attendee_id");

                    if(attendee_id != null && attendee_id.length() > 0)
                    {
                        agendaQuestion.setAttendee_id(attendee_id);
                    }

                    String event_id = agenda_object.getString("event_id");

                    if(event_id!= null && event_id.length() > 0)
                    {
                        agendaQuestion.setEvent_id(event_id);
                    }

                    String question = agenda_object.getString("question");

                    if(question!= null && question.length() > 0)
                    {
                        agendaQuestion.setQuestion(question);
                    }

                    String created_date = agenda_object.getString("created_date");

                    if(created_date != null && created_date.length() > 0)
                    {
                        agendaQuestion.setCreated_date(created_date);
                    }

                    String pvt_org_id = agenda_object.getString("pvt_org_id");

                    if(pvt_org_id != null && pvt_org_id.length() > 0)
                    {
                        agendaQuestion.setPvt_org_id(pvt_org_id);
                    }

                    // The like value is stored as the raw string from the response, with no
                    // conversion to a boolean.
                    String like = agenda_object.getString("like");

                    if(like != null && like.length() > 0)
                    {
                        agendaQuestion.setLike(like);
                    }

                    // The total is kept as a string, and nothing checks that it is numeric.
                    String total_likes = agenda_object.getString("total_likes");

                    if (total_likes != null && total_likes.length() > 0)
                    {
                        agendaQuestion.setTotal_likes(total_likes);
                    }
                    // adding question to question list
                    questionsList.add(agendaQuestion);
                }
            }
            catch (JSONException e)
            {
                // The exception is swallowed, so a bad element at index 2 leaves items 0 and 1 in
                // the result.
                e.printStackTrace();
            }
        }else
        {
            // Logged under the "ServiceHandler" tag, and the empty list is still returned.
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }

        return questionsList;
    }
}
