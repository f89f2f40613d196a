/*
 * Fills an image grid from a list of Gallery items. getView inflates grid_single only for a new
 * cell and keeps its image and title views in a ViewHolder on the tag. It then sets the title and
 * has Picasso load WEBSERVICE_URL + GALLERY_IMAGE + the item's file name into the cell.
 * getImageFromList returns the typed item to callers.
 */
package com.welvonex.voyage_app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonex.voyage_app.R;
import com.welvonex.voyage_app.data.Gallery;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.PicassoTrustAll;

import java.util.List;

/**
 * Backs the image grids (gallery, travel): one cell per image, loaded from the gallery folder,
 * with its title.
 */
public class CustomGrid extends BaseAdapter {

	Constants constant = new Constants();

	private Activity activity;
	private LayoutInflater inflater;
	private List<Gallery> galleryList;

	public CustomGrid(Activity activity, List<Gallery> galleryList) {
		this.activity = activity;
		this.galleryList = galleryList;
	}

	@Override
	public int getCount() {
		return galleryList.size();
	}

	@Override
	public Object getItem(int location) {
		return galleryList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Typed form of getItem, with the same index rules.
	 */
	public Gallery getImageFromList(int position) {
		return galleryList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			// Inflated without a parent, so the root's layout_ attributes are not applied from the
			// grid.
			convertView = inflater.inflate(R.layout.grid_single, null);
			holder = new ViewHolder();
			holder.grid_image = (ImageView) convertView.findViewById(R.id.grid_image);
			holder.grid_text = (TextView) convertView.findViewById(R.id.grid_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.grid_text.setText(galleryList.get(position).getName());
		// Unlike the list adapters, no font or transform is applied; the gallery drawable shows
		// until each image loads.
		PicassoTrustAll.getInstance(activity)
				.load(constant.WEBSERVICE_URL + constant.GALLERY_IMAGE + galleryList.get(position).getFile_name())
				.placeholder(R.drawable.gallery).into(holder.grid_image);

		return convertView;
	}

	static class ViewHolder {
		ImageView grid_image;
		TextView grid_text;
	}
}
