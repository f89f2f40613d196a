/*
 * Builds the home screen as a four-tab host (news feed, agenda, attendees, speakers), with each
 * tab a child fragment, and returns the host itself as the fragment's view. Switching tabs hides
 * the keyboard and clears the search box of the attendee or speaker fragment through their static
 * getInstance. Opening the agenda tab while online starts GetUpdateAgenda. That task fetches the
 * agenda, and its onPostExecute clears and refills the agenda table on the main thread.
 * GetUpdateAttendee follows the same fetch, parse and replace steps for the attendees table. Both
 * tasks share the pDialog field and the database handle opened in onCreateView.
 */
package com.welvonex.voyage_app.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.welvonex.voyage_app.R;
import com.welvonex.voyage_app.data.Agenda;
import com.welvonex.voyage_app.data.Attendees;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.image.ImageUtils;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.AgendaParser;
import com.welvonex.voyage_app.parsers.AttendeesParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment {

    private DBHelper welvonexDB;

    /**
     * Readable handle opened in onCreateView. Both tasks pass it to their insert calls.
     */
    private SQLiteDatabase db;
    /**
     * Shared by both tasks; whichever task ran onPreExecute last owns it.
     */
    ProgressDialog pDialog;

    private FragmentTabHost mTabHost;

    /**
     * The "0" default is replaced in onCreateView by the stored user profile's value.
     */
    private String topMgmtFlag = "0";

    private List<Agenda> agendaDBList;
    private AgendaParser agendaParser;
    private DBHelper dbHelper;
    private ArrayList<Agenda> agendaList = new ArrayList<Agenda>();
    private AttendeesParser attendeeParser;
    private ArrayList<Attendees> attendeesList = new ArrayList<Attendees>();

    /**
     * updateAgendaUrl is built on each switch to the agenda tab. updateAttendeeUrl keeps its ""
     * default.
     */
    String api_access_token,updateAgendaUrl = "",updateAttendeeUrl="";

    Constants constant;
    SessionManagement session;
    ConnectionDetector cd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        welvonexDB = new DBHelper(getActivity());
        db = welvonexDB.getReadableDatabase();

        cd = new ConnectionDetector(getActivity().getApplicationContext());
        // getUserProfile must return a profile here, or the getter call fails before the tabs are
        // built.
        topMgmtFlag = welvonexDB.getUserProfile().getTop_management();
        session= new SessionManagement(getActivity().getApplicationContext());
        api_access_token = session.getAccessToken();
        constant= new Constants();

        mTabHost = new FragmentTabHost(getActivity());
        // Tab fragments are nested under this fragment's child manager, so they are created and
        // removed along with it.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.layout.main_fragment);

        // The tags "Tab1" to "Tab4" are matched by string in onTabChanged; renaming a tag silently
        // stops its handling.
        mTabHost.addTab(mTabHost.newTabSpec("Tab1").setIndicator(createTabView(mTabHost.getContext(), "News Feed")),
                WallFragment_POST.class, null);

        mTabHost.addTab(mTabHost.newTabSpec("Tab2").setIndicator(createTabView(mTabHost.getContext(), "Agenda")),
                AgendaFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("Tab3").setIndicator(createTabView(mTabHost.getContext(), "Attendees")),
                AttendeeFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("Tab4").setIndicator(createTabView(mTabHost.getContext(), "Speakers")),
                SpeakerFragment.class, null);

        mTabHost.getTabWidget().setDividerDrawable(R.drawable.vertical_divider);

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                Log.i("TabId :",tabId);
                // The keyboard is hidden on every tab switch, before any tab-specific step.
                ImageUtils.hideSoftKeyboard(getActivity());

                if(tabId.equals("Tab3")){
                    // getInstance is null until that tab's fragment has been created, so the clear
                    // is skipped on the first visit.
                    if(AttendeeFragment.getInstance()!=null){
                        AttendeeFragment.getInstance().search_edit.setText("");
                    }
                }

                if(tabId.equals("Tab4")){
                    if(SpeakerFragment.getInstance()!=null){
                        SpeakerFragment.getInstance().search_edit.setText("");
                    }
                }

                if(tabId.equals("Tab2")) {

                    // Check whether device is connected to service or not
                    if (cd.isConnectingToInternet()) {
                        updateAgendaUrl = constant.WEBSERVICE_URL+constant.WEBSERVICE_FOLDER+constant.INDEPENDENT_AGENDA;

                        new GetUpdateAgenda().execute();
                    }
                }

            }
        });

        return mTabHost;
    }

    private static View createTabView(final Context context, final String text) {
        // The view is inflated with no parent and is then used as the tab indicator.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_tab, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);

        // The font is loaded from assets separately for each tab label.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/FuturaStd-Medium.ttf");
        tv.setTypeface(typeFace);

        ImageView ribbonImage = (ImageView)view.findViewById(R.id.ribbon_images);

        // The icon is chosen by comparing the label text, ignoring case. A label with no match
        // keeps the layout's default image.
        if(text.equalsIgnoreCase("News Feed")){
            ribbonImage.setImageResource(R.drawable.newsfeed);
        } else if(text.equalsIgnoreCase("Agenda")) {
            ribbonImage.setImageResource(R.drawable.agenda);
        }  else if(text.equalsIgnoreCase("Live Poll")) {
            ribbonImage.setImageResource(R.drawable.polling_icon);
        }   else if(text.equalsIgnoreCase("Speakers")) {
            ribbonImage.setImageResource(R.drawable.speaker_icon);
        }   else if(text.equalsIgnoreCase("Attendees")) {
            ribbonImage.setImageResource(R.drawable.attendees);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Sets the support Fragment's private child manager field back to null after detach, so a
        // later attach gets a new child manager. If that field does not exist in the support
        // library in use, the error is rethrown as a RuntimeException and the app stops.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //clear the tabhost object
        mTabHost=null;
    }

    /**
     * Async task class to get json by making HTTP call for updating Attendee
     * */
    private class GetUpdateAttendee extends AsyncTask<Void, Void, Void> {

        JSONObject jsonObj = null;
        String status = "",statusMsg="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity(), R.style.Base_Theme_AppCompat_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

            // Same request as the agenda task: the session token and event id are posted as form
            // fields.
            nameValuePair.add(new BasicNameValuePair("api_access_token", api_access_token));
            nameValuePair.add(new BasicNameValuePair("event_id", session.getEventId()));

            // Making a POST request to url and getting response
            String jsonStr = sh.makeServiceCall(updateAttendeeUrl, ServiceHandler.POST, nameValuePair);

            Log.d("Response: ", "> " + jsonStr);

            // status stays "" on a null reply or when the status field is missing, so neither
            // branch of onPostExecute does anything.
            if (jsonStr != null) {
                try {
                    jsonObj = new JSONObject(jsonStr);
                    status = jsonObj.getString("status");
                    statusMsg = jsonObj.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Only parsing happens here; the table is written in onPostExecute on the main thread.
            if (status.equalsIgnoreCase("success")) {
                attendeeParser = new AttendeesParser();
                attendeesList= attendeeParser.Attendee_Parser(jsonStr);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Only a successful fetch replaces the attendees table; a failed one keeps the stored attendees.
            if (status.equalsIgnoreCase("success")) {
                welvonexDB.clearAttendeesTable();
                welvonexDB.insertAttendeesInfo(attendeesList, db);
            }

            // Only an "error" status dismisses the dialog; after a success it is left as it was.
            if(status.equalsIgnoreCase("error")){
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
            }
        }

    }

    /**
     * Async task class to get json by making HTTP call for updating Agenda List
     * */
    private class GetUpdateAgenda extends AsyncTask<Void, Void, Void> {

        JSONObject jsonObj = null;
        String status = "",statusMsg="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity(), R.style.Base_Theme_AppCompat_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            // Unlike the exhibitor refresh, this dialog can be cancelled with the back key.
            pDialog.setCancelable(true);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

            nameValuePair.add(new BasicNameValuePair("api_access_token", api_access_token));
            nameValuePair.add(new BasicNameValuePair("event_id", session.getEventId()));

            // Making a POST request to url and getting response
            String jsonStr = sh.makeServiceCall(updateAgendaUrl, ServiceHandler.POST, nameValuePair);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    jsonObj = new JSONObject(jsonStr);
                    status = jsonObj.getString("status");
                    statusMsg = jsonObj.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On success, the parsed rows replace agendaList and are written to the table in
            // onPostExecute.
            if (status.equalsIgnoreCase("success")) {
                agendaParser = new AgendaParser();
                agendaList = agendaParser.Agenda_Parser(jsonStr);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Only a successful fetch replaces the agenda table; a failed one keeps the stored agenda.
            if (status.equalsIgnoreCase("success")) {
                welvonexDB.clearAgendaTable();
                // Uses the readable handle from onCreateView for the insert.
                welvonexDB.insertAgendaData(agendaList, db);
            }

            // As in the attendee task, only an "error" status dismisses and clears the shared
            // dialog.
            if(status.equalsIgnoreCase("error")){
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
            }
        }

    }
}
