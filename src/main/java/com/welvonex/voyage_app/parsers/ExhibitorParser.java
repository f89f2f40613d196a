/*
 * Converts a JSON response into a list of Exhibitors, one per element of its exhibitor_list array,
 * copying twenty-seven string keys from each element into setters. Each call starts a new list,
 * walks the array in order and returns what it built. A JSONException from any element ends the
 * walk early. Twenty-two of the keys store a single space when their value is empty, while the
 * other five are left unset, so callers see both forms for blank data.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.Events;
import com.welvonex.voyage_app.data.Exhibitors;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorParser {

    /**
     * Name of the top-level array; if it is missing, the catch below runs at once and the returned
     * list is empty.
     */
    private static final String TAG_EXHIBITOR_LIST = "exhibitor_list";
    /**
     * These fields keep the objects from the latest call only; every call on the same instance
     * overwrites them.
     */
    JSONObject jsonObj;
    JSONObject userJsonObject;
    JSONArray exhibitors_list;
    Events events;
    Exhibitors exhibitors;
    ArrayList<Exhibitors> exhibitorsList;

    public ExhibitorParser() {
        jsonObj=null;
        userJsonObject=null;
        exhibitors_list=null;
    }
    public ArrayList<Exhibitors> Exhibitor_Parser(String jsonStr) {

        // A fresh list per call, also returned empty for null or unparsable input, so callers
        // never receive null.
        exhibitorsList = new ArrayList<Exhibitors>();
        if (jsonStr != null) {
            try {
                jsonObj = new JSONObject(jsonStr);
                // Getting JSONArray node
                exhibitors_list = jsonObj.getJSONArray(TAG_EXHIBITOR_LIST);
                // Elements are read in array order, so the returned list keeps the server's
                // ordering.
                for (int n = 0; n < exhibitors_list.length(); n++) {

                    JSONObject jsonExhibitor = exhibitors_list.getJSONObject(n);

                    // A new Exhibitors per element, so each list entry is a separate object.
                    exhibitors = new Exhibitors();

                    // No fallback here: an empty attendee_featured leaves the setter uncalled,
                    // unlike the space used for stall_number below.
                    String attendeefeatured = jsonExhibitor.getString("attendee_featured");
                    if (attendeefeatured != null && attendeefeatured.length() > 0)
                        exhibitors.setAttendee_featured(attendeefeatured);

                    // An empty stall number is stored as a single space, so the stored value is
                    // never an empty string; for example, "" becomes " ".
                    String stallnumber = jsonExhibitor.getString("stall_number");
                    if (stallnumber != null && stallnumber.length() > 0)
                        exhibitors.setStall_number(stallnumber);
                    else
                        exhibitors.setStall_number(" ");


                    String attendee_description = jsonExhibitor.getString("attendee_description");
                    if (attendee_description != null && attendee_description.length() > 0)
                        exhibitors.setAttendee_description(attendee_description);
                    else
                        exhibitors.setAttendee_description(" ");

                    // attendee_status, like attendee_featured, attendee_email, mobile_os and
                    // attendee_type, gets no space fallback when empty.
                    String attendeestatus = jsonExhibitor.getString("attendee_status");
                    if (attendeestatus != null && attendeestatus.length() > 0)
                        exhibitors.setAttendee_status(attendeestatus);

                    // From here on, the website and the social profile values fall back to one
                    // space when blank.
                    String exibitorwebsite = jsonExhibitor.getString("exhibitor_website");
                    if (exibitorwebsite != null && exibitorwebsite.length() > 0)
                        exhibitors.setExhibitor_website(exibitorwebsite);
                    else
                        exhibitors.setExhibitor_website(" ");

                    String attendeefacebook = jsonExhibitor.getString("attendee_facebook");
                    if (attendeefacebook != null && attendeefacebook.length() > 0)
                        exhibitors.setAttendee_facebook(attendeefacebook);
                    else
                        exhibitors.setAttendee_facebook(" ");


                    String attendeelinkdin = jsonExhibitor.getString("attendee_linkdin");
                    if (attendeelinkdin != null && attendeelinkdin.length() > 0)
                        exhibitors.setAttendee_linkdin(attendeelinkdin);
                    else
                        exhibitors.setAttendee_linkdin(" ");

                    String attendeecity = jsonExhibitor.getString("attendee_city");
                    if(attendeecity!=null && attendeecity.length()>0)
                        exhibitors.setAttendee_city(attendeecity);
                    else
                        exhibitors.setAttendee_city(" ");


                    String attendeecountry = jsonExhibitor.getString("attendee_country");
                    if(attendeecountry!=null && attendeecountry.length()>0)
                        exhibitors.setAttendee_country(attendeecountry);
                    else
                        exhibitors.setAttendee_country(" ");

                    String attendeelocation = jsonExhibitor.getString("attendee_location");
                    if (attendeelocation != null && attendeelocation.length() > 0)
                        exhibitors.setAttendee_location(attendeelocation);
                    else
                        exhibitors.setAttendee_location(" ");

                    // The image, the two extra images and the brochure follow the same rule: a
                    // blank value is stored as " " and never as "".
                    String attendeeimage= jsonExhibitor.getString("attendee_image");
                    if (attendeeimage!= null && attendeeimage.length() > 0)
                        exhibitors.setAttendee_image(attendeeimage);
                    else
                        exhibitors.setAttendee_image(" ");

                    String image1 = jsonExhibitor.getString("image1");
                    if(image1!=null && image1.length()>0)
                        exhibitors.setImage1(image1);
                    else
                        exhibitors.setImage1(" ");

                    String image2= jsonExhibitor.getString("image2");
                    if(image2!=null && image2.length()>0)
                        exhibitors.setImage2(image2);
                    else
                        exhibitors.setImage2(" ");

                    String brochure = jsonExhibitor.getString("brochure");
                    if(brochure!=null && brochure.length()>0)
                        exhibitors.setBrochure(brochure);
                    else
                        exhibitors.setBrochure(" ");

                    // The first and last names fall back separately, so a record with only a last
                    // name has " " as its first name.
                    String firstname = jsonExhibitor.getString("first_name");
                    if (firstname != null && firstname.length() > 0)
                        exhibitors.setFirst_name(firstname);
                    else
                        exhibitors.setFirst_name(" ");

                    String lastname = jsonExhibitor.getString("last_name");
                    if(lastname!=null && lastname.length()>0)
                        exhibitors.setLast_name(lastname);
                    else
                        exhibitors.setLast_name(" ");

                    // No fallback for email, so a blank address leaves the field unset rather than
                    // " ".
                    String attendeeemail = jsonExhibitor.getString("attendee_email");
                    if (attendeeemail != null && attendeeemail.length() > 0)
                        exhibitors.setAttendee_email(attendeeemail);


                    String attendeephone = jsonExhibitor.getString("attendee_phone");
                    if(attendeephone!=null && attendeephone.length()>0)
                        exhibitors.setAttendee_phone(attendeephone);
                    else
                        exhibitors.setAttendee_phone(" ");


                    String mobile = jsonExhibitor.getString("mobile");
                    if(mobile!=null && mobile.length()>0)
                        exhibitors.setMobile(mobile);
                    else
                        exhibitors.setMobile(" ");

                    String gcmid = jsonExhibitor.getString("gcm_reg_id");
                    if (gcmid != null && gcmid.length() > 0)
                        exhibitors.setGcm_reg_id(gcmid);
                    else
                        exhibitors.setGcm_reg_id(" ");
                    // mobile_os is set only when non-empty, unlike the gcm_reg_id just above,
                    // which falls back to a space.
                    String mobileos = jsonExhibitor.getString("mobile_os");
                    if (mobileos != null && mobileos.length() > 0)
                        exhibitors.setMobile_os(mobileos);

                    // Even an exhibitor whose attendee_id is blank gets " " as its id, so ids in
                    // the list cannot be used to tell such records apart.
                    String attendeeid = jsonExhibitor.getString("attendee_id");
                    if(attendeeid!=null && attendeeid.length()>0)
                        exhibitors.setAttendee_id(attendeeid);
                    else
                        exhibitors.setAttendee_id(" ");

                    String attendeetype = jsonExhibitor.getString("attendee_type");
                    if(attendeetype!=null && attendeetype.length()>0)
                        exhibitors.setAttendee_type(attendeetype);

                    String attendeeindustry = jsonExhibitor.getString("attendee_industry");
                    if (attendeeindustry != null && attendeeindustry.length() > 0)
                        exhibitors.setAttendee_industry(attendeeindustry);
                    else
                        exhibitors.setAttendee_industry(" ");

                    String attendeecompany = jsonExhibitor.getString("attendee_company");
                    if(attendeecompany!=null && attendeecompany.length()>0)
                        exhibitors.setAttendee_company(attendeecompany);
                    else
                        exhibitors.setAttendee_company(" ");

                    String attendeedesignation = jsonExhibitor.getString("attendee_designation");
                    if (attendeedesignation != null && attendeedesignation.length() > 0)
                        exhibitors.setAttendee_designation(attendeedesignation);
                    else
                        exhibitors.setAttendee_designation(" ");

                    String attendeefunctionality = jsonExhibitor.getString("attendee_functionality");
                    if(attendeefunctionality!=null && attendeefunctionality.length()>0)
                        exhibitors.setAttendee_functionality(attendeefunctionality);
                    else
                        exhibitors.setAttendee_functionality(" ");


                    // Added only after all twenty-seven keys were read. A missing key in any
                    // element throws, drops that element and skips the rest; for example, a fault
                    // in element five returns four exhibitors.
                    exhibitorsList.add(exhibitors);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Null input is logged under the tag ServiceHandler, and the empty list is returned.
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }
        return exhibitorsList;
    }

}
