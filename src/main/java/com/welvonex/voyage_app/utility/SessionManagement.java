package com.welvonex.voyage_app.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welvonex.voyage_app.LoginActivity;

import java.util.HashMap;

public class SessionManagement {

    private static final String PREF_NAME = "Welvonex Login Preference";

    private static final String IS_LOGIN = "IsLoggedIn";


    public static final String KEY_EMAIL = "email";


    public static final String KEY_PASSWORD = "password";


    public static final String KEY_ACCESS_TOKEN = "accessToken";


    public static final String KEY_VIDEO_FLAG = "videoFlag";

    public static final String KEY_EVENT_ID = "eventId";

    public static final String KEY_SKIP_FLAG = "skip_flag";

    public static final String KEY_GCM_ID = "gcm_id";

    // Shared Preferences
    SharedPreferences pref;

    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Constructor
    @SuppressLint("CommitPrefEdits")
    public SessionManagement(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    @SuppressLint("CommitPrefEdits")
    public SharedPreferences userCredentials() {
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        return pref;

    }

    /**
     * Create login session
     */


    public void createLoginSession(String email, String password, String accessToken, String eventId, String skip_flag) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // Storing email in pref
        editor.putString(KEY_EMAIL, email);

        // The password is not kept in pref; one stored before is removed
        editor.remove(KEY_PASSWORD);

        // Storing accessToken in pref
        editor.putString(KEY_ACCESS_TOKEN, accessToken);

        // Storing eventId in pref
        editor.putString(KEY_EVENT_ID, eventId);

        editor.putString(KEY_SKIP_FLAG, skip_flag);

        // commit changes
        editor.commit();
    }


    public void storeGcmID(String gcmRegID) {
        editor.putString("gcm_id", gcmRegID);
        // commit changes
        editor.commit();
    }

    public void StoreVideoFlag(String videoFlag) {
        editor.putString("videoFlag", videoFlag);
        editor.commit();
    }

    /**
     * Check login method wil check user login status If false it will redirect
     * user to login page Else do anything
     */
    public void checkLogin() {
        // Check login status
        if (!this.isLoggedIn()) {
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, LoginActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Staring Login Activity
            _context.startActivity(i);


        }

    }


    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // email
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));

        // password
        user.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, null));

        // access token
        user.put(KEY_ACCESS_TOKEN, pref.getString(KEY_ACCESS_TOKEN, null));


        // return user
        return user;
    }

    public String getAccessToken() {
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        String access_token = pref.getString(KEY_ACCESS_TOKEN, null);
        return access_token;
    }

    public String getVideoFlag() {
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();

        String videoFlag = pref.getString(KEY_VIDEO_FLAG, null);
        return videoFlag;
    }

    public String getSkipFlag() {
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();

        String skip_flag = pref.getString(KEY_SKIP_FLAG, null);
        return skip_flag;
    }

    public String getEventId() {
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();

        String eventId = pref.getString(KEY_EVENT_ID, null);
        return eventId;
    }

    public String getGcmID() {
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();

        String gcmRegID = pref.getString(KEY_GCM_ID, "");
        return gcmRegID;
    }

    /**
     * Clear session details
     */
    public void logoutUser() {
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();

        // After logout redirect user to Loing Activity
        Intent i = new Intent(_context, LoginActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        _context.startActivity(i);
    }


    /**
     * Quick check for login
     **/
    // Get Login State
    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }


}
