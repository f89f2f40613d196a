/*
 * Builds navigation drawer rows from DrawerItemNav items, drawing each one as either a profile
 * header or a plain menu entry. Both layouts sit inside the one inflated row, and getView shows
 * one and hides the other based on isProfile(), so a recycled row can switch roles. The header
 * reads the name, designation, company, email and photo from the UserProfile passed to the
 * constructor. Tapping the header opens EditProfileActivity unless the email matches the guest
 * address. The context must be an Activity, because getView casts it both to get the inflater and
 * to set the transition animation.
 */
package com.welvonex.voyage_app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvonex.voyage_app.EditProfileActivity;
import com.welvonex.voyage_app.R;
import com.welvonex.voyage_app.data.DrawerItemNav;
import com.welvonex.voyage_app.data.UserProfile;
import com.welvonex.voyage_app.global.MyApplication;
import com.welvonex.voyage_app.image.CirclePicassoTransform;
import com.welvonex.voyage_app.utility.Constants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomDrawerAdapterNav extends ArrayAdapter<DrawerItemNav> {

	Context context;
	List<DrawerItemNav> drawerItemList;
	int layoutResID;
	UserProfile userProfile;
	Constants  constant;
	int loader = R.drawable.user_pic_f;
	MyApplication appDelegate;
	/**
	 * Written each time a profile row is bound and read later by the click listener, so a tap uses
	 * the email from the most recent bind.
	 */
	String email;

	public CustomDrawerAdapterNav(Context context, int layoutResourceID,
			List<DrawerItemNav> listItems,UserProfile userProfile) {
		super(context, layoutResourceID, listItems);
		this.context = context;
		this.drawerItemList = listItems;
		this.layoutResID = layoutResourceID;
		this.userProfile=userProfile;
		constant = new Constants();
		appDelegate = (MyApplication) context.getApplicationContext();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		DrawerItemHolder drawerHolder;

		if (view == null) {


			// This cast only works when the adapter was built with an Activity as its context; any
			// other context throws ClassCastException here.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();

			drawerHolder = new DrawerItemHolder();
			// Inflating against the parent with attachToRoot false applies the parent's layout
			// parameters to the row without adding the row to the list.
			view = inflater.inflate(layoutResID, parent, false);

			drawerHolder.profile_pic = (ImageView)view.findViewById(R.id.selected_image);
			drawerHolder.name = (TextView)view.findViewById(R.id.name_drawer_layout);
			drawerHolder.desination = (TextView)view.findViewById(R.id.desig_drawer_layout);
			drawerHolder.company = (TextView)view.findViewById(R.id.company_drawer_layout);
			drawerHolder.edit = (ImageView)view.findViewById(R.id.edit_drawer_layout);

			drawerHolder.icon = (ImageView) view.findViewById(R.id.drawer_icon);
			drawerHolder.title = (TextView) view.findViewById(R.id.drawer_itemName);

			drawerHolder.text_count = (TextView) view.findViewById(R.id.text_count);
			// The count badge starts hidden, and no path in getView makes it visible again.
			drawerHolder.text_count.setVisibility(View.INVISIBLE);

			drawerHolder.profileLayout = (LinearLayout)view.findViewById(R.id.profile_Layout);
			drawerHolder.itemLayout = (LinearLayout)view.findViewById(R.id.itemLayout);
			drawerHolder.view_drawer = view.findViewById(R.id.view_drawer);

			view.setTag(drawerHolder);
		} 
		else {
			drawerHolder = (DrawerItemHolder) view.getTag();
		}

		DrawerItemNav dItem = this.drawerItemList.get(position);

		// Each branch sets the visibility of both layouts, because a recycled view may last have
		// shown the other one.
		if(!dItem.isProfile())
		{
			drawerHolder.profileLayout.setVisibility(View.GONE);
			drawerHolder.itemLayout.setVisibility(View.VISIBLE);
			drawerHolder.icon.setImageDrawable(view.getResources().getDrawable(
					dItem.getImgResID()));
			drawerHolder.title.setText(dItem.getItemName());

			Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
					"fonts/FuturaStd-Medium.ttf");

			drawerHolder.title.setTypeface(typeFace);
			drawerHolder.text_count.setTypeface(typeFace);
			// the separator of the item at position 7 gets its own background color; a recycled
			// row gets the layout's color back
			if(position==7)
			{
				drawerHolder.view_drawer.setBackgroundColor(1842204);
			}
			else
			{
				drawerHolder.view_drawer.setBackgroundColor(0xFF444444);
			}

			Log.d("Getview","Passed5");
		}
		else
		{
			drawerHolder.profileLayout.setVisibility(View.VISIBLE);
			drawerHolder.itemLayout.setVisibility(View.GONE);
			Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
					"fonts/FuturaStd-Medium.ttf");



			// With a null first or last name, string concatenation shows the word "null" in its
			// place.
			drawerHolder.name.setText(userProfile.getFirst_name()+" "+userProfile.getLast_name());
			drawerHolder.name.setTypeface(typeFace);
			String designation=userProfile.getDesignation();
			String company_name=userProfile.getCompany_name();

			email = userProfile.getEmail();
			try
			{
				// With a null email the edit icon keeps whatever visibility the recycled row last
				// had.
				if(email != null){
					// The match ignores case, so the guest address in any capitalisation hides the
					// edit icon.
					if ( email.equalsIgnoreCase("guest@guest-login.example") ) {
						drawerHolder.edit.setVisibility(View.INVISIBLE);
					}else{
						// non-guest
						drawerHolder.edit.setVisibility(View.VISIBLE);
					}
				}
			}catch ( Exception e){
				e.printStackTrace();
			}

			try {
				// An empty or null designation clears the text, so a recycled row does not keep
				// the previous value.
				if(!TextUtils.isEmpty(userProfile.getDesignation())){
					drawerHolder.desination.setText(userProfile.getDesignation());
					drawerHolder.desination.setTypeface(typeFace);

				}else{
					drawerHolder.desination.setText("");
				}

			}catch (Exception e){
				e.printStackTrace();
			}

			// Same rule as the designation: empty or null clears the view instead of leaving stale
			// text.
			if(!TextUtils.isEmpty(userProfile.getCompany_name())){
				drawerHolder.company.setText(userProfile.getCompany_name());

			}else{
				drawerHolder.company.setText("");
			}
			drawerHolder.company.setTypeface(typeFace);



			// The photo URL is the two Constants parts followed by getPhoto(), with the user_pic_f
			// placeholder shown until the image loads.
			Picasso.with(context).load(constant.WEBSERVICE_URL+ constant.ATTENDEE_IMAGE_URL+userProfile.getPhoto()).placeholder(R.drawable.user_pic_f).transform(new CirclePicassoTransform()).into(drawerHolder.profile_pic);
			// Each bind sets a new listener that replaces the previous one. The listener checks
			// the email field only when tapped, so a null or guest email makes the tap do nothing.
			drawerHolder.profileLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if ( email != null && !email.equalsIgnoreCase("guest@guest-login.example")){
						Intent edit_profile = new Intent(context,EditProfileActivity.class);
						context.startActivity(edit_profile);
						((Activity)context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
					}

				}
			});
		}



		return view;
	}

	/**
	 * Holds the views of both the profile layout and the item layout, because every row contains
	 * both and getView decides which one is visible.
	 */
	private static class DrawerItemHolder {
		//profile_layout
		ImageView profile_pic;
		TextView name;
		TextView desination;
		TextView company;
		ImageView edit;

		//item_layout
		ImageView icon;
		TextView title;
		TextView text_count;

		LinearLayout profileLayout;
		LinearLayout itemLayout;
		View view_drawer;


	}
}
