/*
 * Binds Gallery items to mytravel_new_row rows and shows each item's name as the title in a custom
 * font. A row is inflated only when no recycled view is given, and its views are cached in a
 * ViewHolder stored in the view's tag. Each bind sets the title and builds the image URL into the
 * holder from the web service base, the gallery path and the file name.
 */
package com.welvonex.voyage_app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonex.voyage_app.R;
import com.welvonex.voyage_app.data.Gallery;
import com.welvonex.voyage_app.utility.Constants;

import java.util.List;

public class MyTravelAdapter extends BaseAdapter {

    Constants constant = new Constants();

    Activity activity;

    /**
     * Kept by reference; getCount and getImageFromList both read this list directly.
     */
    List<Gallery> galleryList;

    private LayoutInflater inflater;

    private Context mContext;

    // building the custom adapter
    public MyTravelAdapter(Activity activity, List<Gallery> galleryList) {
        this.activity = activity;
        this.galleryList = galleryList;
    }

    @Override
    public int getCount() {
        return galleryList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; code that needs the Gallery item uses getImageFromList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public Gallery getImageFromList(int position) {
        return galleryList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // The inflater is fetched on the first getView call and then reused.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // inflating the view holder
            convertView = inflater.inflate(R.layout.mytravel_new_row, null);
            // casting the view holder
            holder = new ViewHolder();

            final WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            final Display dispDefault = wm.getDefaultDisplay();
            dispDefault.getWidth();

            // setting view for custom font family
            Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/FuturaStd-Medium.ttf");

            holder.image_title_txt = (TextView) convertView.findViewById(R.id.video_title_txt);
            // The font is set only when a row is inflated, and recycled rows keep it.
            holder.image_title_txt.setTypeface(typeFace);

            holder.image_preview_img = (ImageView) convertView.findViewById(R.id.video_preview_img);

            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //setting the data into text view
        holder.image_title_txt.setText(galleryList.get(position).getName());

        // The parts are joined with no separator added, so the constants must supply any slashes.
        holder.image_url = constant.WEBSERVICE_URL + constant.GALLERY_IMAGE + galleryList.get(position).getFile_name();

        return convertView;
    }

    /**
     * Holds the cached views and the URL built for the current row.
     */
    static class ViewHolder {
        ImageView image_preview_img;
        TextView image_title_txt;
        String image_url;

    }

}
