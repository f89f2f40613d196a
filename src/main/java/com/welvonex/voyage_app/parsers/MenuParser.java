/*
 * Parses the menu_list array of a JSON response into a list of MenuList objects, each carrying an
 * id, a name, a url and an event_id. A call creates a new list, fills one object per array element
 * in order, and returns it. The list may be partial if an element is malformed, and it is empty
 * for null or unparsable input.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.MenuList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuParser {

    /**
     * Key of the array to read; if it is absent, the catch runs before any item is added.
     */
    private static final String TAG_MENU_LIST = "menu_list";
    JSONObject jsonObj;
    JSONObject userJsonObject;
    JSONArray menu_list;
    MenuList menus;
    ArrayList<MenuList> menusList;

    public MenuParser() {

        jsonObj=null;
        userJsonObject=null;
        menu_list=null;
    }

    /**
     * Parsing the Json details for Menu List.
     */
    public ArrayList<MenuList> Menu_Parser(String jsonStr) {

        // Created before the null check, so every path returns a list, never null.
        menusList = new ArrayList<MenuList>();
        if (jsonStr != null) {
            try {
                jsonObj = new JSONObject(jsonStr);
                // Getting JSONArray node
                menu_list = jsonObj.getJSONArray(TAG_MENU_LIST);
                for (int n = 0; n < menu_list.length(); n++) {

                    JSONObject jsonMenu = menu_list.getJSONObject(n);

                    // A separate MenuList per element, so list entries do not share state.
                    menus = new MenuList();

                    // Getting Menu id
                    String id = jsonMenu.getString("id");
                    // Each of the four keys is stored only when non-empty, and no fallback is
                    // used, so a blank url leaves that field unset.
                    if (id != null && id.length() > 0)
                        menus.setId(id);

                    // Getting Menu name
                    String name = jsonMenu.getString("name");
                    if (name != null && name.length() > 0)
                        menus.setName(name);

                    // Getting Menu url
                    String url = jsonMenu.getString("url");
                    if (url != null && url.length() > 0)
                        menus.setUrl(url);

                    // Getting Menu event_id
                    String event_id = jsonMenu.getString("event_id");
                    if (event_id != null && event_id.length() > 0)
                        menus.setEvent_id(event_id);


                    // Added after all four keys succeed. If, say, the second element has no url
                    // key, getString throws and the result holds only the first menu.
                    menusList.add(menus);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Null input is logged under the tag ServiceHandler, and the empty list is returned.
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }
        return menusList;
    }

}
