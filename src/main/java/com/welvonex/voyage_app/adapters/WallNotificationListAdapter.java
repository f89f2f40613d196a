/*
 * Shows a list of wall posts. Each row has the sender's round photo, name, role and company, a
 * reformatted date, and either a text status or a captioned image, along with like, comment,
 * share, edit and delete controls. getView binds each row through a cached ViewHolder, and row 0
 * also carries a composer strip that opens the post screen. Most clicks start another activity and
 * pass the post's fields as extras. Delete and like run AsyncTasks that POST to the web service;
 * their results rewrite the local notifications table, replace the backing list and call
 * notifyDataSetChanged. Sharing either sends the text directly or downloads the image into the
 * media store first, and both paths show a custom dialog for picking a share target.
 */
package com.welvonex.voyage_app.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.CommentDetailActivity;
import com.welvonex.voyage_app.LikeActivity;
import com.welvonex.voyage_app.MainActivity;
import com.welvonex.voyage_app.PostActivity;
import com.welvonex.voyage_app.PostEditActivity;
import com.welvonex.voyage_app.R;
import com.welvonex.voyage_app.ScaledImageView;
import com.welvonex.voyage_app.data.UserProfile;
import com.welvonex.voyage_app.data.WallNotifications;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.global.MyApplication;
import com.welvonex.voyage_app.image.CirclePicassoTransform;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.WallNotificationsParser;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.PicassoTrustAll;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handlers pass values to the background tasks through mutable instance fields rather than
 * task arguments. So a field such as noty_id or userType must be assigned before the task's
 * execute() call, and it holds whatever the most recent click wrote.
 */
public class WallNotificationListAdapter extends BaseAdapter {

    /**
     * Serves as the Context for inflation, system services, the package manager, dialogs, toasts
     * and every startActivity call in this adapter.
     */
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list object as given, with no copy, so getCount, getItem and getView read
     * exactly what the caller passed in until a task repoints this field.
     */
    List<WallNotifications> wallNotificationList;
    MyApplication appDelegate;
    String apiAccessToken;
    /**
     * Ends up holding the attendee id from the stored user profile, because the constructor
     * overwrites the app delegate's value. getView compares it with each post's object id to
     * decide whether the owner-only controls appear.
     */
    private String attendeeId;
    private static final int ACTION_REQUEST_CAMERA = 1;
    private static final int ACTION_REQUEST_GALLERY = 2;
    /**
     * Shared by all the tasks. Whichever onPostExecute finds it non-null dismisses it and then
     * nulls it, so the same dialog is never dismissed twice.
     */
    ProgressDialog pDialog;
    String picturePath;
    private Constants constant;
    private static int RESULT_LOAD_IMAGE = 1;
    UserProfile userData;
    MixpanelAPI mixpanel;
    SessionManagement session;
    private String accessToken;
    private DBHelper welvonexDB;
    private SQLiteDatabase db;
    /**
     * Set on a background thread to the list parsed from the last server response, then read in
     * onPostExecute to refill the table and the adapter.
     */
    ArrayList<WallNotifications> wallNotificationListData;
    private WallNotificationsParser wallNotificationParser;
    private WallNotificationListAdapter WallNotificationAdapter;

    private List<WallNotifications> wallNotificationDBList;
    private ListView wallNotificationListView;

    int loader = R.drawable.ic_launcher;
    Date date;
    /**
     * Read from the session in the constructor. It is sent with the delete and like requests and
     * passed to LikeActivity.
     */
    String eventId, postMsg = "";
    /**
     * noty_id and userType are written by the like and delete handlers just before their task
     * starts, and the task reads them inside doInBackground.
     */
    String noty_id, userType, likeUpdateUrl = "";
    String postUrl = "";
    /**
     * Each chooser dialog replaces this with a fresh ACTION_SEND intent, and the item click sets
     * the target component and the extras on that same object before launching it.
     */
    Intent share = new Intent(Intent.ACTION_SEND);
    String notifiUrl = "", notificationId;
    /**
     * Set to the clicked row's position by the share, comment, like-count and edit handlers, and
     * then used to fetch that row's item.
     */
    int positionComment = 0;

    /**
     * Set by the share click before the chooser or the image download runs. The image chooser
     * receives only a Uri, so it takes its caption text from this field.
     */
    String shareStatus = "";
    /**
     * Every permission check in this class compares against this value. "0" enables the composer,
     * likes and comments, while "1" hides those controls when a row is created and shows a toast
     * instead of acting. The constructor sets it to "0".
     */
    private String topMgmtFlag = "0";
    /**
     * Adapter of the share dialog that was opened most recently. Item clicks read the chosen
     * ResolveInfo from it by position.
     */
    AppAdapter adapter1 = null;
    String notifiDeleteUrl = "";


    /**
     * The order matters here. The session supplies the access token and the event id, then the
     * stored profile replaces the attendee id, and finally each endpoint URL is built by joining
     * the base URL, the folder and the endpoint path.
     */
    public WallNotificationListAdapter(MyApplication appDelegate, Activity activity, List<WallNotifications> wallNotificationList, String mAccessToken) {
        this.activity = activity;
        this.wallNotificationList = wallNotificationList;
        this.appDelegate = appDelegate;
        this.attendeeId = appDelegate.getAttendeeId();
        session = new SessionManagement(appDelegate);
        accessToken = session.getAccessToken();
        this.eventId = session.getEventId();
        //------ Here User data Fetach from DB
        welvonexDB = DBHelper.getInstance(activity);
        // A readable database handle is kept so it can be passed to insertWallNotificationData
        // when a task refreshes the table.
        if (welvonexDB != null) {
            db = welvonexDB.getReadableDatabase();
        }


        // The database profile is read after the delegate value was stored, so its attendee id is
        // the one that wins. It also supplies the current user's photo shown in every row.
        userData = welvonexDB.getUserProfile();
        attendeeId = userData.getAttendee_id();


        //------- END User Data ---------//


        topMgmtFlag = "0";

        constant = new Constants();
        String projectToken = constant.PROJECT_TOKEN;

        // This analytics instance is tied to the project token, and the like, comment and share
        // handlers track their events through it.
        mixpanel =
                MixpanelAPI.getInstance(appDelegate, projectToken);


        // Each URL is a plain concatenation of the base URL, the folder and the endpoint path. The
        // like and delete tasks POST to the first two, and the refetch task POSTs to the third.
        likeUpdateUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.LIKE_URL;
        notifiDeleteUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.POST_DELETE_URL;

        notifiUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.INDEPENDENT_WALL_NOTIFICATION_URL;


    }

    @Override
    public int getCount() {
        // This follows whatever list the field points at, so after a task repoints it, the count
        // changes on the next notifyDataSetChanged.
        return wallNotificationList.size();
    }

    @Override
    public Object getItem(int location) {
        return wallNotificationList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across a refresh that reorders or
        // removes posts.
        return position;
    }

    /**
     * Typed twin of getItem. It throws IndexOutOfBoundsException for an index outside 0 to
     * getCount()-1.
     */
    public WallNotifications getWallNotificationFromList(int index) {
        return wallNotificationList.get(index);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewHolder holder;


        // A row is inflated and its ViewHolder filled only when the ListView has no recycled view
        // to offer. Otherwise the holder is taken from the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wall_list_row_for_image, null);
            holder = new ViewHolder();
            WallNotifications wallNotification = new WallNotifications();


            // Set up the post layout and btn and also the post layout of img
            holder.pull_to_refresh = (TextView) convertView.findViewById(R.id.pulltorefresh);
            holder.post_layout = (RelativeLayout) convertView.findViewById(R.id.post_layout);
            holder.main_wall_layout = (LinearLayout) convertView.findViewById(R.id.main_wall_layout);
            holder.post_status = (EditText) convertView.findViewById(R.id.post_status);
            holder.post_submit_btn = (Button) convertView.findViewById(R.id.post_submit_btn);
            holder.post_delete_btn = (ImageView) convertView.findViewById(R.id.post_delete_btn);
            holder.post_edit_btn = (ImageView) convertView.findViewById(R.id.post_edit_btn);

            holder.select_img_btn = (Button) convertView.findViewById(R.id.select_img_btn);

            holder.select_img_btn = (Button) convertView.findViewById(R.id.select_img_btn);

            //-------------------------Normal Layout------------------//

            holder.wall_thumbnail = (ImageView) convertView.findViewById(R.id.wall_sender_thumbnail);
            holder.wall_thumbnail_user = (ImageView) convertView.findViewById(R.id.wall_thumbnail_user);
            holder.wallNotificationSenderName = (TextView) convertView.findViewById(R.id.wall_notification_sender_name);
            holder.wall_notification_date = (TextView) convertView.findViewById(R.id.wall_notification_date);
            holder.wall_notification_sender_desig = (TextView) convertView.findViewById(R.id.wall_notification_sender_desig);
            holder.wall_notification_sender_company = (TextView) convertView.findViewById(R.id.wall_notification_sender_company);
            holder.wallNotificationText = (TextView) convertView.findViewById(R.id.wall_notification_text);
            holder.post_thumbnail = (ScaledImageView) convertView.findViewById(R.id.post_thumbnail);
            holder.like_count_text = (TextView) convertView.findViewById(R.id.like_count_text);
            holder.comment_count_text = (TextView) convertView.findViewById(R.id.comment_count_text);
            holder.share_btn = (Button) convertView.findViewById(R.id.share_btn);
            holder.like_btn = (Button) convertView.findViewById(R.id.like_btn);
            holder.comment_btn = (Button) convertView.findViewById(R.id.comment_btn);

            // These controls are hidden only when the row is created. That is enough because the
            // flag does not change during this adapter's lifetime, so recycled rows keep a
            // consistent state.
            if (topMgmtFlag.equalsIgnoreCase("1")) {
                holder.like_count_text.setVisibility(View.GONE);
                holder.comment_count_text.setVisibility(View.GONE);
                holder.like_btn.setVisibility(View.GONE);
                holder.comment_btn.setVisibility(View.GONE);

            }

            // The font is loaded from assets once per newly inflated row and not on each bind,
            // since reused rows already carry it.
            Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/FuturaStd-Medium.ttf");
            holder.wall_notification_date.setTypeface(typeFace);
            holder.post_status.setTypeface(typeFace);
            holder.wallNotificationSenderName.setTypeface(typeFace);
            holder.wall_notification_sender_desig.setTypeface(typeFace);
            holder.wall_notification_sender_company.setTypeface(typeFace);
            holder.wallNotificationText.setTypeface(typeFace);
            holder.like_count_text.setTypeface(typeFace);
            holder.comment_count_text.setTypeface(typeFace);
            holder.pull_to_refresh.setTypeface(typeFace);


            // Storing the holder as the tag lets later binds of this recycled view skip every
            // findViewById lookup.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first row shows the composer. Every other position explicitly hides it, because
        // a view recycled from row 0 can come back at another position with the strip still
        // visible.
        if (position == 0) {

            if (topMgmtFlag.equalsIgnoreCase("0")) {

                holder.post_layout.setVisibility(View.VISIBLE);


            } else {
                holder.post_layout.setVisibility(View.GONE);
            }


            // All three composer controls open PostActivity. The status field and the submit
            // button pass actionFlag "status", and the image button passes "image".
            holder.post_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (topMgmtFlag.equalsIgnoreCase("0")) {
                        Intent postIntent = new Intent(activity, PostActivity.class);
                        postIntent.putExtra("actionFlag", "status");
                        activity.startActivity(postIntent);
                    } else {
                        Toast.makeText(activity, "Only for Registered Users", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holder.post_submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (topMgmtFlag.equalsIgnoreCase("0")) {
                        Intent postIntent = new Intent(activity, PostActivity.class);
                        postIntent.putExtra("actionFlag", "status");
                        activity.startActivity(postIntent);
                    } else {
                        Toast.makeText(activity, "Only for Registered Users", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            holder.select_img_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (topMgmtFlag.equalsIgnoreCase("0")) {
                        Intent postIntent = new Intent(activity, PostActivity.class);
                        postIntent.putExtra("actionFlag", "image");
                        activity.startActivity(postIntent);
                    } else {
                        Toast.makeText(activity, "Only for Top Mangement", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        } else {

            // Hides the composer carried over from a recycled row-0 view, as explained above.
            holder.post_layout.setVisibility(View.GONE);


        }


        WallNotifications wallNotifications = wallNotificationList.get(position);


        // Delete and edit appear only on the user's own posts. Other rows use INVISIBLE rather
        // than GONE, so the buttons keep their space and the rows line up the same either way.
        if (wallNotifications.getObject_id().equalsIgnoreCase(attendeeId)) {
            holder.post_delete_btn.setVisibility(View.VISIBLE);
            holder.post_edit_btn.setVisibility(View.VISIBLE);
        } else {
            holder.post_delete_btn.setVisibility(View.INVISIBLE);
            holder.post_edit_btn.setVisibility(View.INVISIBLE);
        }

        // Every bind rebuilds the like totals for the whole list, in list order, and hands them to
        // the app delegate. Each item's total-likes string must parse as an integer, or getView
        // throws NumberFormatException.
        ArrayList<Integer> tempLikeList = new ArrayList<Integer>();

        for (int i = 0; i < wallNotificationList.size(); i++) {
            tempLikeList.add(Integer.parseInt(wallNotificationList.get(i).getTotalLikes()));

        }

        appDelegate.setLikeList(tempLikeList);


        // For example, totals of "3" and "2" are shown as "3 Likes" and "2 Comments".
        holder.like_count_text.setText(wallNotifications.getTotalLikes() + " Likes");
        holder.comment_count_text.setText(wallNotifications.getTotalComment() + " Comments");

        // A like value of "0" means the current user has not liked the post. Any other value shows
        // the filled icon.
        if (wallNotifications.getLike().equalsIgnoreCase("0")) {
            holder.like_btn.setBackgroundResource(R.drawable.like);

        } else {
            holder.like_btn.setBackgroundResource(R.drawable.liked);
        }

        // The analytics event is sent before the flag check, so it is recorded even for blocked
        // users. The icon and count change right away, before the server answers.
        holder.like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject props = new JSONObject();
                    props.put("Name", MainActivity.sname);
                    props.put("Designation", MainActivity.sdesig);
                    props.put("Email", MainActivity.semail);
                    props.put("City", MainActivity.scity);

                    mixpanel.track("Like Button Clicked", props);
                } catch (JSONException e) {
                    Log.e("MYAPP", "Unable to add properties to JSONObject", e);
                }

                if (topMgmtFlag.equalsIgnoreCase("0")) {

                    // If the post is not liked yet, the icon flips and the count goes up by one,
                    // so a total of "5" is shown as "6 Likes". The stored item itself is left
                    // unchanged.
                    if (wallNotificationList.get(position).getLike().equalsIgnoreCase("0")) {
                        holder.like_btn.setBackgroundResource(R.drawable.liked);
                        int totalLike = Integer.parseInt(wallNotificationList.get(position).getTotalLikes());
                        totalLike = totalLike + 1;
                        holder.like_count_text.setText(totalLike + " Likes");


                    } else {
                        holder.like_btn.setBackgroundResource(R.drawable.like);
                        int totalLike = Integer.parseInt(wallNotificationList.get(position).getTotalLikes());
                        // When unliking, the count is clamped at zero. A total of "0" on a liked
                        // post shows "0 Likes" instead of "-1 Likes".
                        if (totalLike > 0) {
                            totalLike = totalLike - 1;
                        } else {
                            totalLike = 0;
                        }
                        holder.like_count_text.setText(totalLike + " Likes");
                    }

                    int totalLikes = Integer.parseInt(wallNotificationList.get(position).getTotalLikes()) + 1;
                    // These two shared fields are what updateLike sends. The request carries no
                    // like or unlike value, so the server's state decides which way the toggle
                    // goes.
                    userType = wallNotificationList.get(position).getType_of_user();
                    noty_id = wallNotificationList.get(position).getNotification_id();

                    // After updateLike finishes, it starts a full refetch, which replaces the
                    // optimistic count with the server's numbers.
                    new updateLike().execute();
                } else {
                    Toast.makeText(activity, "Only for Registered Users", Toast.LENGTH_SHORT).show();
                }


            }
        });


        // Image posts are downloaded and shared as a picture with their caption. Status posts go
        // straight to the text chooser. Any other type does nothing.
        holder.share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                positionComment = position;
                WallNotifications specificWallData = wallNotificationList.get(positionComment);

                final String notificationType = specificWallData.getNotification_type();

                if (notificationType.equalsIgnoreCase("image")) {
                    shareStatus = specificWallData.getImage_status();
                    String imageURLName = specificWallData.getNotification_content();
                    // The image URL is the base URL plus the status-image path plus the file name
                    // stored in the notification content.
                    String image_final_url = constant.WEBSERVICE_URL + constant.STATUS_IMAGE_URL + imageURLName;

                    // On API 23 and above, a missing storage read permission is requested with
                    // request code 0, and nothing is shared on this tap. The user has to tap share
                    // again once permission is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                            ActivityCompat.requestPermissions(activity, permissions, 0);
                        } else {


                            // DownloadImgTask fetches the bitmap, inserts it into the media store,
                            // and then opens the image chooser with the resulting Uri.
                            new DownloadImgTask().execute(image_final_url);

                        }
                    } else {
                        // Device has SDK < 23
                        new DownloadImgTask().execute(image_final_url);

                    }

                } else if (notificationType.equalsIgnoreCase("status")) {
                    // The status text is stored in shareStatus and also passed directly to the
                    // text chooser.
                    shareStatus = specificWallData.getNotification_content();

                    show_custom_chooser(shareStatus);

                }


            }
        });

        // Tapping the comment count behaves exactly like the comment button. Both open
        // CommentDetailActivity with the post's id and type.
        holder.comment_count_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    JSONObject props = new JSONObject();
                    props.put("Name", MainActivity.sname);
                    props.put("Designation", MainActivity.sdesig);
                    props.put("Email", MainActivity.semail);
                    props.put("City", MainActivity.scity);

                    mixpanel.track("Comment Button Clicked", props);
                } catch (JSONException e) {
                    Log.e("MYAPP", "Unable to add properties to JSONObject", e);
                }

                if (topMgmtFlag.equalsIgnoreCase("0")) {
                    positionComment = position;
                    WallNotifications specificWallData = wallNotificationList.get(positionComment);
                    notificationId = specificWallData.getNotification_id();

                    Intent msgDetail = new Intent(activity, CommentDetailActivity.class);

                    msgDetail.putExtra("notificationId", specificWallData.getNotification_id());
                    msgDetail.putExtra("NotificationType", specificWallData.getNotification_type());
                    activity.startActivity(msgDetail);

                } else {
                    Toast.makeText(activity, "Only for Registered Users", Toast.LENGTH_SHORT).show();
                }


            }
        });


        holder.post_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Opens LikeActivity with the row position as a string, the post id, the event id, and the
        // whole item. Passing the item through putExtra requires WallNotifications to be
        // Serializable or Parcelable.
        holder.like_count_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mixpanel.track("Like Count");

                if (topMgmtFlag.equalsIgnoreCase("0")) {
                    positionComment = position;
                    WallNotifications specificWallData = wallNotificationList.get(positionComment);
                    notificationId = specificWallData.getNotification_id();
                    Intent commentIntent = new Intent(activity, LikeActivity.class);
                    commentIntent.putExtra("positionComment", "" + positionComment);
                    commentIntent.putExtra("notificationId", notificationId);
                    commentIntent.putExtra("eventId", eventId);
                    commentIntent.putExtra("SpecificWallData", specificWallData);
                    activity.startActivity(commentIntent);
                } else {
                    Toast.makeText(activity, "Only for Registered Users", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The post id is read from the list only when the user confirms. That way the id belongs
        // to whatever item holds this position at that moment.
        holder.post_delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                new AlertDialog.Builder(activity)
                        .setTitle("Delete Post")
                        .setMessage("Are you sure you want to delete this post?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // continue with delete
                                noty_id = wallNotificationList.get(position).getNotification_id();
                                // The task removes the post on the server and reloads the wall
                                // from the response. The negative button only closes the dialog.
                                new DeleteWallPostNotification().execute();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();


            }
        });


        // Passes the post's type under two keys, along with its id, text or image name, and image
        // caption, so the edit screen can prefill itself.
        holder.post_edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positionComment = position;
                WallNotifications specificWallData = wallNotificationList.get(positionComment);
                notificationId = specificWallData.getNotification_id();

                Intent msgDetail = new Intent(activity, PostEditActivity.class);
                msgDetail.putExtra("actionFlag", specificWallData.getNotification_type());
                msgDetail.putExtra("Noty_post_id", specificWallData.getNotification_id());
                msgDetail.putExtra("WallStatus", specificWallData.getNotification_content());
                msgDetail.putExtra("ImageStatus", specificWallData.getImage_status());
                msgDetail.putExtra("NotificationType", specificWallData.getNotification_type());
                activity.startActivity(msgDetail);

            }
        });


        holder.comment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject props = new JSONObject();
                    props.put("Name", MainActivity.sname);
                    props.put("Designation", MainActivity.sdesig);
                    props.put("Email", MainActivity.semail);
                    props.put("City", MainActivity.scity);

                    mixpanel.track("Comment Button Clicked", props);
                } catch (JSONException e) {
                    Log.e("MYAPP", "Unable to add properties to JSONObject", e);
                }

                if (topMgmtFlag.equalsIgnoreCase("0")) {

                    positionComment = position;
                    WallNotifications specificWallData = wallNotificationList.get(positionComment);
                    notificationId = specificWallData.getNotification_id();

                    Intent msgDetail = new Intent(activity, CommentDetailActivity.class);

                    msgDetail.putExtra("notificationId", specificWallData.getNotification_id());
                    msgDetail.putExtra("NotificationType", specificWallData.getNotification_type());
                    activity.startActivity(msgDetail);

                } else {
                    Toast.makeText(activity, "Only for Registered Users", Toast.LENGTH_SHORT).show();
                }


            }
        });

        holder.wallNotificationSenderName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // The sender's photo URL is kept in the holder. Both avatars are built from the base URL,
        // the attendee-image path and the stored photo name.
        holder.image_url = constant.WEBSERVICE_URL + constant.ATTENDEE_IMAGE_URL + wallNotifications.getPhoto();

        String userURL = constant.WEBSERVICE_URL + constant.ATTENDEE_IMAGE_URL + userData.getPhoto();
        // Both avatars are loaded through the Picasso wrapper with a circular crop and a
        // placeholder picture, which is shown until the download finishes or if it fails.
        PicassoTrustAll.getInstance(activity)
                .load(holder.image_url)
                .placeholder(R.drawable.user_pic_w)
                .transform(new CirclePicassoTransform())
                .into(holder.wall_thumbnail);

        PicassoTrustAll.getInstance(activity)
                .load(userURL)
                .placeholder(R.drawable.user_pic_w)
                .transform(new CirclePicassoTransform())
                .into(holder.wall_thumbnail_user);


        String senderFullName = wallNotifications.getAttendee_name();
        String senderDesignation = wallNotifications.getDesignation();
        String senderCompanyName = wallNotifications.getCompany_name();
        String postedDate = wallNotifications.getNotification_date();
        holder.wallNotificationSenderName.setText(senderFullName);
        holder.wall_notification_sender_desig.setText(senderDesignation);
        holder.wall_notification_sender_company.setText(senderCompanyName);


        // Server dates are expected in the form year-month-day hours:minutes:seconds. They are
        // reformatted as two-digit day, short month name, two spaces and 24-hour time.
        final SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            date = f1.parse(postedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }

        SimpleDateFormat formatter;
        String finalStartTime;


        formatter = new SimpleDateFormat("dd MMM  HH:mm");
        // If parsing fails, date is null and the raw server string is shown unchanged. This covers
        // malformed or empty values.
        finalStartTime = date == null ? postedDate : formatter.format(date);


        holder.wall_notification_date.setText(finalStartTime);


        String notificationType = wallNotifications.getNotification_type();
        // Image posts show the picture and their caption, while status posts hide the picture and
        // show their text. Any other type touches neither view, so it keeps whatever a recycled
        // row last set.
        if (notificationType.equalsIgnoreCase("image")) {

            holder.post_thumbnail.setVisibility(View.VISIBLE);

            String notificationImageStatus = wallNotifications.getImage_status();
            holder.wallNotificationText.setText(notificationImageStatus);
            // A null caption hides the text view entirely. An empty caption still leaves the view
            // visible.
            if (notificationImageStatus != null) {
                holder.wallNotificationText.setVisibility(View.VISIBLE);
            } else {
                holder.wallNotificationText.setVisibility(View.GONE);
            }

            // Glide loads the post image from the base URL, the status-image path and the file
            // name held in the notification content.
            Glide.with(activity)
                    .load(constant.WEBSERVICE_URL + constant.STATUS_IMAGE_URL + wallNotifications.getNotification_content())
                    .into(holder.post_thumbnail);


        } else if (notificationType.equalsIgnoreCase("status")) {
            holder.post_thumbnail.setVisibility(View.GONE);
            holder.wallNotificationText.setVisibility(View.VISIBLE);
            String notificationContent = wallNotifications.getNotification_content();
            holder.wallNotificationText.setText(notificationContent);

        }


        return convertView;
    }


    /**
     * Shows a dialog listing every activity that accepts plain-text ACTION_SEND. Picking one
     * launches that exact component with the status text, and for some targets an analytics event
     * is recorded.
     */
    public void show_custom_chooser(String statusText) {

        final Dialog dialog = new Dialog(activity);

        // Removing the title bar, centring the window and making its background transparent lets
        // the dialog's own layout appear as a floating panel.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams WMLP = dialog.getWindow()
                .getAttributes();
        WMLP.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(WMLP);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.about_dialog);
        dialog.setCancelable(true);
        ListView lv = (ListView) dialog.findViewById(R.id.listView1);
        PackageManager pm = activity.getPackageManager();

        // A fresh intent is built here so the type, extras and component from an earlier share
        // dialog do not carry over.
        share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The type must be set before this query, because the package manager matches activities
        // against both the action and the MIME type.
        List<ResolveInfo> launchables = pm.queryIntentActivities(share, 0);
        // The loop walks backwards so that removing index i never shifts the entries that have not
        // been checked yet. Entries are dropped if the package name or the activity class name
        // matches either excluded value.
        for (int i = launchables.size() - 1; i >= 0; i--) {
            if (launchables.get(i).activityInfo.packageName.equalsIgnoreCase("com.android.bluetooth") ||

                    launchables.get(i).activityInfo.name.toString().equalsIgnoreCase("com.twitter.android.DMActivity")

                    ) {
                launchables.remove(i);
            }

        }
        // Entries are sorted by each app's visible label so the list reads alphabetically.
        Collections.sort(launchables,
                new ResolveInfo.DisplayNameComparator(pm));

        adapter1 = new AppAdapter(pm, launchables);
        lv.setAdapter(adapter1);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0,
                                    View arg1, int position, long arg3) {

                // The chosen entry comes from adapter1, the adapter built just above, so the
                // position refers to the filtered and sorted list.
                ResolveInfo launchable = adapter1.getItem(position);
                ActivityInfo activityInfo = launchable.activityInfo;
                ComponentName name = new ComponentName(
                        activityInfo.applicationInfo.packageName,
                        activityInfo.name);

                // For the first matched package, the text is sent as a web link. Spaces are
                // replaced with '+' and the result is appended after the query mark, so "Hello
                // world" becomes "Hello+world".
                if (name.getPackageName().toString().equalsIgnoreCase("com.facebook.katana")) {

                    try {
                        JSONObject props = new JSONObject();
                        props.put("Name", MainActivity.sname);
                        props.put("Designation", MainActivity.sdesig);
                        props.put("Email", MainActivity.semail);
                        props.put("City", MainActivity.scity);

                        mixpanel.track("Facebook Share", props);
                    } catch (JSONException e) {
                        Log.e("MYAPP", "Unable to add properties to JSONObject", e);
                    }


                    // Setting the component on the intent forces it to open in the chosen app,
                    // skipping the system chooser. The new-task and reset flags open that app in
                    // its own task.
                    share.addCategory(Intent.CATEGORY_LAUNCHER);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    share.setComponent(name);
                    String temp=statusText.replace(" ", "+");
                    String share_data = "https://events.example/app/readme_old.php?"+ temp;
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, share_data);
                    activity.startActivity(share);


                } else {
                    share.addCategory(Intent.CATEGORY_LAUNCHER);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    share.setComponent(name);
                    share.putExtra(Intent.EXTRA_TEXT, statusText);
                    activity.startActivity(share);
                    // For the other matched packages, the analytics event is recorded only after
                    // the activity has been started. Unmatched packages are shared without
                    // tracking.
                    if (name.getPackageName().toString().equalsIgnoreCase("com.whatsapp")) {
                        try {
                            JSONObject props = new JSONObject();
                            props.put("Name", MainActivity.sname);
                            props.put("Designation", MainActivity.sdesig);
                            props.put("Email", MainActivity.semail);
                            props.put("City", MainActivity.scity);
                            mixpanel.track("WhatsApp Share", props);
                        } catch (JSONException e) {
                            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
                        }


                    } else if (name.getPackageName().toString().equalsIgnoreCase("com.twitter.android")) {
                        try {
                            JSONObject props = new JSONObject();
                            props.put("Name", MainActivity.sname);
                            props.put("Designation", MainActivity.sdesig);
                            props.put("Email", MainActivity.semail);
                            props.put("City", MainActivity.scity);
                            mixpanel.track("Twitter Share", props);
                        } catch (JSONException e) {
                            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
                        }


                    }
                }


            }
        });
        dialog.show();
    }


    /**
     * Works the same way as the text chooser, but lists targets for PNG image sends and attaches
     * the media-store Uri as EXTRA_STREAM. The caption comes from the shareStatus field.
     */
    public void show_custom_chooser2(Uri Image) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams WMLP = dialog.getWindow()
                .getAttributes();
        WMLP.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(WMLP);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.about_dialog);
        dialog.setCancelable(true);
        ListView lv = (ListView) dialog.findViewById(R.id.listView1);
        PackageManager pm = activity.getPackageManager();

        share = new Intent(Intent.ACTION_SEND);
        // The query filters on an image MIME type, so only apps that accept image sends appear.
        share.setType("image/png");
        List<ResolveInfo> launchables = pm.queryIntentActivities(share, 0);
        for (int i = launchables.size() - 1; i >= 0; i--) {
            if (launchables.get(i).activityInfo.packageName.equalsIgnoreCase("com.android.bluetooth") || launchables.get(i).activityInfo.name.toString().equalsIgnoreCase("com.twitter.android.DMActivity")) {
                launchables.remove(i);
            }

        }
        Collections.sort(launchables,
                new ResolveInfo.DisplayNameComparator(pm));

        adapter1 = new AppAdapter(pm, launchables);
        lv.setAdapter(adapter1);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0,
                                    View arg1, int position, long arg3) {

                ResolveInfo launchable = adapter1.getItem(position);
                ActivityInfo activityInfo = launchable.activityInfo;
                ComponentName name = new ComponentName(
                        activityInfo.applicationInfo.packageName,
                        activityInfo.name);
                if (name.getPackageName().toString().equalsIgnoreCase("com.facebook.katana")) {

                    try {
                        JSONObject props = new JSONObject();
                        props.put("Name", MainActivity.sname);
                        props.put("Designation", MainActivity.sdesig);
                        props.put("Email", MainActivity.semail);
                        props.put("City", MainActivity.scity);
                        mixpanel.track("Facebook Image Share", props);
                    } catch (JSONException e) {
                        Log.e("MYAPP", "Unable to add properties to JSONObject", e);
                    }


                    share.addCategory(Intent.CATEGORY_LAUNCHER);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    share.setComponent(name);
                    // For this package, shareStatus is added unchanged after the query mark,
                    // without the space replacement used in the text chooser.
                    String share_data = "http://events-co.example/readme_old.php?" + shareStatus;
                    share.putExtra(Intent.EXTRA_STREAM, Image);
                    share.putExtra(Intent.EXTRA_TEXT, share_data);
                    activity.startActivity(share);

                } else {
                    share.addCategory(Intent.CATEGORY_LAUNCHER);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    share.setComponent(name);
                    // Both the image stream and the caption go on the same intent, so apps that
                    // support both receive the picture and its text together.
                    share.putExtra(Intent.EXTRA_STREAM, Image);
                    share.putExtra(Intent.EXTRA_TEXT, shareStatus);
                    activity.startActivity(share);

                    if (name.getPackageName().toString().equalsIgnoreCase("com.whatsapp")) {
                        try {
                            JSONObject props = new JSONObject();
                            props.put("Name", MainActivity.sname);
                            props.put("Designation", MainActivity.sdesig);
                            props.put("Email", MainActivity.semail);
                            props.put("City", MainActivity.scity);
                            mixpanel.track("WhatsApp Image Share", props);
                        } catch (JSONException e) {
                            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
                        }
                    } else if (name.getPackageName().toString().equalsIgnoreCase("com.twitter.android")) {
                        try {
                            JSONObject props = new JSONObject();
                            props.put("Name", MainActivity.sname);
                            props.put("Designation", MainActivity.sdesig);
                            props.put("Email", MainActivity.semail);
                            props.put("City", MainActivity.scity);
                            mixpanel.track("Twitter Image Share", props);
                        } catch (JSONException e) {
                            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
                        }

                    }
                }
            }
        });
        dialog.show();
    }


    /**
     * Turns an epoch-millisecond timestamp into a relative phrase, and returns null for any moment
     * that is not in the past. For example, 150 s ago gives "2 minutes ago", 3000 s gives "an hour
     * ago", and 30 hours gives "yesterday".
     */
    public static String getDisplayableTime(long delta) {
        String difference;
        Long mDate = System.currentTimeMillis();
        if (mDate > delta) {
            long diff = mDate - delta;
            long seconds = diff / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;
            // Months are approximated as 31 days and years as 365 days. The cut-off comparisons
            // below use 30-day months instead.
            long months = days / 31;
            long years = days / 365;

            if (seconds < 0) {
                difference = "not yet";
            } else if (seconds < 60) {
                difference = seconds == 1 ? "one second ago" : seconds + " seconds ago";
            } else if (seconds < 120) {
                difference = "a minute ago";
            } else if (seconds < 2700) // 45 * 60
            {
                difference = minutes + " minutes ago";
            } else if (seconds < 5400) // 90 * 60
            {
                difference = "an hour ago";
            } else if (seconds < 86400) // 24 * 60 * 60
            {
                difference = hours + " hours ago";
            } else if (seconds < 172800) // 48 * 60 * 60
            {
                difference = "yesterday";
            } else if (seconds < 2592000) // 30 * 24 * 60 * 60
            {
                difference = days + " days ago";
            } else if (seconds < 31104000) // 12 * 30 * 24 * 60 * 60
            {
                // For 40 days ago, seconds is 3,456,000, which lies between the 30-day and 360-day
                // cut-offs. months is 40/31 = 1, so the result is "one month ago".
                difference = months <= 1 ? "one month ago" : days + " months ago";
            } else {
                difference = years <= 1 ? "one year ago" : years + " years ago";
            }

            return difference;
        }
        return null;
    }


    /**
     * Adapter for the share dialog's rows. It shows each activity's label and icon as resolved
     * through the package manager.
     */
    class AppAdapter extends ArrayAdapter<ResolveInfo> {
        private PackageManager pm = null;

        AppAdapter(PackageManager pm, List<ResolveInfo> apps) {
            super(activity, R.layout.row, apps);
            this.pm = pm;
        }

        /**
         * A row is inflated only when there is no recycled one, and every row is bound again on
         * each call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = newView(parent);
            }

            bindView(position, convertView);

            return (convertView);
        }

        private View newView(ViewGroup parent) {
            return (activity.getLayoutInflater().inflate(R.layout.row, parent,
                    false));
        }

        /**
         * Label and icon are loaded from the package manager each time a row is bound. They are
         * not cached.
         */
        private void bindView(int position, View row) {
            TextView label = (TextView) row.findViewById(R.id.label);

            label.setText(getItem(position).loadLabel(pm));

            ImageView icon = (ImageView) row.findViewById(R.id.icon);

            icon.setImageDrawable(getItem(position).loadIcon(pm));
        }
    }


    /**
     * Asks the server to delete the post in noty_id. The response is then treated as the complete
     * updated wall and replaces both the local table and the list.
     */
    private class DeleteWallPostNotification extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancellable progress dialog blocks input until onPostExecute dismisses it.
            pDialog = new ProgressDialog(activity, R.style.Base_Theme_AppCompat_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // The second call overrides the first, so the thread runs at background priority plus
            // one step more favourable (10 + -1 = 9).
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

            nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
            nameValuePair.add(new BasicNameValuePair("event_id", eventId));
            nameValuePair.add(new BasicNameValuePair("noty_id", noty_id));


            // The POST carries the access token, the event id and the post id that was captured
            // when the user confirmed.
            String jsonStr = sh.makeServiceCall(notifiDeleteUrl,
                    ServiceHandler.POST, nameValuePair);

            Log.d("Response: ", "> " + jsonStr);


            wallNotificationParser = new WallNotificationsParser();


            // The delete response is parsed with the same parser as a wall fetch, so the endpoint
            // is expected to return the remaining posts.
            wallNotificationListData = wallNotificationParser.wallNotification_Parser(jsonStr);


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }

            // Clearing, inserting and then reading back means the table holds only this response's
            // posts. wallNotificationDBList reflects what was actually stored.
            welvonexDB.clearWallNotifcationTable();
            welvonexDB.insertWallNotificationData(wallNotificationListData, db);
            wallNotificationDBList = welvonexDB.getWallNotifications();

            WallNotificationAdapter = new WallNotificationListAdapter(appDelegate, activity, wallNotificationDBList, accessToken);
            // clear() empties the list object the caller passed in, because the field still points
            // at it. Only then is the field moved to the parsed list.
            wallNotificationList.clear();
            wallNotificationList = wallNotificationListData;

            // notifyDataSetChanged makes the ListView call getCount and getView again against the
            // new list.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });


        }
    }


    /**
     * Reloads the whole wall after a like and then rebuilds the table and the list, following the
     * same steps as the delete task.
     */
    private class FetchWallNotification extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

            // Only the access token is sent here, so the endpoint works out the user's wall from
            // the token alone.
            nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));


            String jsonStr = sh.makeServiceCall(notifiUrl,
                    ServiceHandler.POST, nameValuePair);

            Log.d("Response: ", "> " + jsonStr);


            wallNotificationParser = new WallNotificationsParser();


            wallNotificationListData = wallNotificationParser.wallNotification_Parser(jsonStr);


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            // This dismisses a progress dialog that an earlier task left in the shared field.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }

            welvonexDB.clearWallNotifcationTable();
            welvonexDB.insertWallNotificationData(wallNotificationListData, db);
            wallNotificationDBList = welvonexDB.getWallNotifications();

            WallNotificationAdapter = new WallNotificationListAdapter(appDelegate, activity, wallNotificationDBList, accessToken);
            wallNotificationList.clear();
            wallNotificationList = wallNotificationListData;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });


        }
    }

    /**
     * Holds the row's views after the first findViewById lookup, and also the sender's photo URL,
     * so recycled rows can be rebound without searching the layout again.
     */
    static class ViewHolder {
        TextView wall_notification_sender_company, pull_to_refresh, wall_notification_sender_desig, wall_notification_date, wallNotificationText, wallNotificationSenderName, like_count_text, comment_count_text;
        ImageView post_delete_btn, wall_thumbnail_user, wall_thumbnail, userImage, post_edit_btn;
        ScaledImageView post_thumbnail;
        String image_post_url = "";
        Button share_btn, like_btn, comment_btn, post_submit_btn, select_img_btn;
        EditText post_status;
        RelativeLayout post_layout;
        LinearLayout main_wall_layout;
        String image_url;


    }


    /**
     * Sends the toggle request for the post in noty_id and reads back a status and a message. It
     * always finishes by starting a full refetch.
     */
    private class updateLike extends AsyncTask<Void, Void, Void> {

        String error = "";
        String message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(activity, R.style.Base_Theme_AppCompat_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {


            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
            nameValuePair.add(new BasicNameValuePair("user_type", userType));
            nameValuePair.add(new BasicNameValuePair("noty_id", noty_id));
            nameValuePair.add(new BasicNameValuePair("event_id", eventId));


            String jsonStr = sh.makeServiceCall(likeUpdateUrl,
                    ServiceHandler.POST, nameValuePair);

            Log.d("Response: ", "> " + jsonStr);

            // A null response, or JSON without these keys, leaves error and message as empty
            // strings, because exceptions are caught and only logged.
            if (jsonStr != null) {
                try {

                    JSONObject jsonResult = new JSONObject(jsonStr);

                    error = jsonResult.getString("status");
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

            if (error.equalsIgnoreCase("success")) {
            }

            // The refetch starts whatever the server answered, so the list is reloaded even after
            // a failed request.
            new FetchWallNotification().execute();


        }


    }


    /**
     * Downloads a post image on a background thread and, on the UI thread, hands a media-store Uri
     * for it to the image chooser.
     */
    private class DownloadImgTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bm = null;
            try {
                // Any network or decode failure is caught and logged, and bm stays null.
                InputStream in = new URL(urldisplay).openStream();
                bm = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A failed download ends the share silently, with no dialog and no message.
            if (result == null) {
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            result.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // The picture is saved as a new media-store entry with an empty title. The returned
            // content URI string is what the share intent can attach, and null means the save
            // failed.
            String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), result, "", null);
            if (path == null) {
                return;
            }
            Uri imageUri = Uri.parse(path);
            // The chooser reads its caption from shareStatus, which the share click set before
            // this task started.
            show_custom_chooser2(imageUri);
        }
    }


}
