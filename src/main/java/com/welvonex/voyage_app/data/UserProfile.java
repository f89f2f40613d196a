/*
 * A row of DBHelper's user_profile table, holding twenty-four String properties that all start as
 * "". DBHelper writes one instance per insertUserData call. getUserProfile returns the first
 * stored row, or a fresh instance whose every getter returns "" when the table is empty. The table
 * survives clearEventTables and is emptied only by clearUserProfileTable or clearAllTables.
 */
package com.welvonex.voyage_app.data;

public class UserProfile {
	/**
	 * Every field is a column of the same name. DBHelper finds getX and setX by capitalising the
	 * first letter, so attendee_id maps to getAttendee_id and setAttendee_id, and renaming either
	 * method stops DBHelper from loading.
	 */
	private String attendee_id = "";
	/**
	 * A null set on any field here is stored as SQL NULL, so getUserProfile then returns null for
	 * it rather than the "" default.
	 */
	private String api_access_token = "";
	/**
	 * Calling insertUserData again without clearing adds a second row, and getUserProfile keeps
	 * returning the first one. Changing these fields therefore needs the table cleared before the
	 * new profile is inserted.
	 */
	private String email = "";
	private String password = "";
	private String gcm_reg_id = "";
	private String mobile_os = "";
	/**
	 * user_id and attendee_id are separate strings; nothing here keeps them equal or checks that
	 * either is set.
	 */
	private String user_id = "";
	private String first_name = "";
	private String last_name = "";
	private String company_name = "";
	private String designation = "";
	private String photo = "";
	private String description = "";
	private String city = "";
	private String country = "";
	private String attendee_mobile = "";
	private String attendee_status = "";
	private String attendee_passcode = "";
	private String attendee_type = "";
	private String ar_number = "";
	private String room_detail = "";
	private String room_mate_detail = "";
	private String top_management = "";
	/**
	 * save_my_profile, top_management and the room fields are kept as free strings; no flag values
	 * are checked here.
	 */
	private String save_my_profile = "";

	public String getAttendee_id() {
		return attendee_id;
	}

	public void setAttendee_id(String attendee_id) {
		this.attendee_id = attendee_id;
	}

	public String getApi_access_token() {
		return api_access_token;
	}

	public void setApi_access_token(String api_access_token) {
		this.api_access_token = api_access_token;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getGcm_reg_id() {
		return gcm_reg_id;
	}

	public void setGcm_reg_id(String gcm_reg_id) {
		this.gcm_reg_id = gcm_reg_id;
	}

	public String getMobile_os() {
		return mobile_os;
	}

	public void setMobile_os(String mobile_os) {
		this.mobile_os = mobile_os;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getAttendee_mobile() {
		return attendee_mobile;
	}

	public void setAttendee_mobile(String attendee_mobile) {
		this.attendee_mobile = attendee_mobile;
	}

	public String getAttendee_status() {
		return attendee_status;
	}

	public void setAttendee_status(String attendee_status) {
		this.attendee_status = attendee_status;
	}

	public String getAttendee_passcode() {
		return attendee_passcode;
	}

	public void setAttendee_passcode(String attendee_passcode) {
		this.attendee_passcode = attendee_passcode;
	}

	public String getAttendee_type() {
		return attendee_type;
	}

	public void setAttendee_type(String attendee_type) {
		this.attendee_type = attendee_type;
	}

	public String getAr_number() {
		return ar_number;
	}

	public void setAr_number(String ar_number) {
		this.ar_number = ar_number;
	}

	public String getRoom_detail() {
		return room_detail;
	}

	public void setRoom_detail(String room_detail) {
		this.room_detail = room_detail;
	}

	public String getRoom_mate_detail() {
		return room_mate_detail;
	}

	public void setRoom_mate_detail(String room_mate_detail) {
		this.room_mate_detail = room_mate_detail;
	}

	public String getTop_management() {
		return top_management;
	}

	public void setTop_management(String top_management) {
		this.top_management = top_management;
	}

	public String getSave_my_profile() {
		return save_my_profile;
	}

	public void setSave_my_profile(String save_my_profile) {
		this.save_my_profile = save_my_profile;
	}
}
