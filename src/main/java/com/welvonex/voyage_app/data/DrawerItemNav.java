package com.welvonex.voyage_app.data;

/**
 * One row of the navigation drawer: either the profile header (profile = true) or an item with
 * a name and a drawable id.
 */
public class DrawerItemNav {
	private String itemName = "";
	private int imgResID;
	private boolean profile;

	public DrawerItemNav(boolean profile) {
		this.profile = profile;
	}

	public DrawerItemNav(String itemName, int imgResID) {
		this.itemName = itemName;
		this.imgResID = imgResID;
	}

	public String getItemName() {
		return itemName;
	}

	public int getImgResID() {
		return imgResID;
	}

	public boolean isProfile() {
		return profile;
	}
}
