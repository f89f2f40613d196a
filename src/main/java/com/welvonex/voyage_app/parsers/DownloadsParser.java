/*
 * Parses the "event_downloads" array of a JSON response into Downloads objects holding an event
 * id, a file name and a display name. Each element gets a new Downloads, and only its non-empty
 * values are set. A missing key or bad JSON is printed rather than thrown, and the list returned
 * holds the entries read so far.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.Downloads;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadsParser {

    /**
     * If this key is absent, the method returns an empty list.
     */
    private static final String TAG_EVENT_LIST = "event_downloads";

    ArrayList<Downloads> downloadList;

    JSONObject jsonObj = null;
    JSONObject userJsonObject = null;
    JSONArray download_list = null;
    Downloads downloads;

    /**
     * For example, {"event_downloads":[{"event_id":"7","file_name":"a.pdf","name":"Guide"}]} gives
     * one Downloads with those three values.
     */
    public ArrayList<Downloads> DownloadsList_Parser(String jsonStr)
    {
        downloadList = new ArrayList<Downloads>();

        if (jsonStr != null)
        {
            try
            {
                jsonObj = new JSONObject(jsonStr);

                // Getting JSON Array node
                download_list = jsonObj.getJSONArray(TAG_EVENT_LIST);

                // looping through all downloads
                for (int i = 0; i < download_list.length(); i++)
                {
                    JSONObject download_object = download_list.getJSONObject(i);
                    // A fresh object for each element, so entries are independent.
                    downloads = new Downloads();

                    // getString throws when the key is missing, which ends the loop for this and
                    // all later elements.
                    String event_id = download_object.getString("event_id");
                    if (event_id != null && event_id.length() > 0)
                    {
                        downloads.setEvent_id(event_id);
                    }

                    String file_name = download_object.getString("file_name");
                    if (file_name != null && file_name.length() > 0)
                    {
                        downloads.setFile_name(file_name);
                    }

                    String name = download_object.getString("name");
                    if (name != null && name.length() > 0)
                    {
                        downloads.setName(name);
                    }

                    // adding download to download list
                    downloadList.add(downloads);
                }
            }
            catch (JSONException e)
            {
                // The exception is swallowed, so the elements read before the failure are kept.
                e.printStackTrace();
            }
        }
        else
        {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }

        // Never null; it is empty for null or unparsable input.
        return downloadList;
    }
}
