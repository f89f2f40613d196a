/*
 * Holds one speaker's profile as plain strings: identity, contact, location, company and social
 * fields like an attendee's, plus rating values and a session id. Every field has a getter and
 * setter that store and return the value unchanged, and none has an initializer, so each reads as
 * null until set. SpeakersListAdapter reads the image name, first and last name, designation,
 * company and city from it to fill a list row, so those six decide what a row shows.
 */
package com.welvonex.voyage_app.data;

import java.io.Serializable;

public class Speaker implements Serializable {
	/**
	 * Version tag for Java serialization; objects written under another value cannot be read back
	 * into this class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * All of these start null; in a list row a null first or last name is joined as the text null,
	 * and a null image name ends the photo address with null.
	 */
	private String attendee_id, passcode, save_my_profile, attendee_industry, attendee_functionality, attendee_status, attendee_image, attendee_location, attendee_city, attendee_country, attendee_description, attendee_linkdin, attendee_facebook, attendee_type, first_name, last_name, gcm_reg_id, mobile_os, attendee_email, attendee_company, attendee_designation, attendee_phone;
	/**
	 * The ratings are kept as text and never parsed here, so a value such as 4.5 stays the string
	 * "4.5" and any arithmetic happens in callers.
	 */
	private String average_rating, specific_rating, total_rating,spk_session_id;
	
	public String getPasscode() {
		return passcode;
	}

	/**
	 * The passcode is an ordinary serialized field, written out with the rest of the object.
	 */
	public void setPasscode(String passcode) {
		this.passcode = passcode;
	}

	public String getSave_my_profile() {
		return save_my_profile;
	}

	public void setSave_my_profile(String save_my_profile) {
		this.save_my_profile = save_my_profile;
	}

	public String getAttendee_id() {
		return attendee_id;
	}

	public void setAttendee_id(String attendee_id) {
		this.attendee_id = attendee_id;
	}

	public String getAttendee_industry() {
		return attendee_industry;
	}

	public void setAttendee_industry(String attendee_industry) {
		this.attendee_industry = attendee_industry;
	}

	public String getAttendee_functionality() {
		return attendee_functionality;
	}

	public void setAttendee_functionality(String attendee_functionality) {
		this.attendee_functionality = attendee_functionality;
	}

	public String getAttendee_status() {
		return attendee_status;
	}

	public void setAttendee_status(String attendee_status) {
		this.attendee_status = attendee_status;
	}

	/**
	 * The adapter appends this value after WEBSERVICE_URL and SPEAKER_IMAGE_URL to form the photo
	 * address.
	 */
	public String getAttendee_image() {
		return attendee_image;
	}

	public void setAttendee_image(String attendee_image) {
		this.attendee_image = attendee_image;
	}

	public String getAttendee_location() {
		return attendee_location;
	}

	public void setAttendee_location(String attendee_location) {
		this.attendee_location = attendee_location;
	}

	public String getAttendee_city() {
		return attendee_city;
	}

	public void setAttendee_city(String attendee_city) {
		this.attendee_city = attendee_city;
	}

	public String getAttendee_country() {
		return attendee_country;
	}

	public void setAttendee_country(String attendee_country) {
		this.attendee_country = attendee_country;
	}

	public String getAttendee_description() {
		return attendee_description;
	}

	public void setAttendee_description(String attendee_description) {
		this.attendee_description = attendee_description;
	}

	public String getAttendee_linkdin() {
		return attendee_linkdin;
	}

	public void setAttendee_linkdin(String attendee_linkdin) {
		this.attendee_linkdin = attendee_linkdin;
	}

	public String getAttendee_facebook() {
		return attendee_facebook;
	}

	public void setAttendee_facebook(String attendee_facebook) {
		this.attendee_facebook = attendee_facebook;
	}

	public String getAttendee_type() {
		return attendee_type;
	}

	public void setAttendee_type(String attendee_type) {
		this.attendee_type = attendee_type;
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

	public String getAttendee_email() {
		return attendee_email;
	}

	public void setAttendee_email(String attendee_email) {
		this.attendee_email = attendee_email;
	}

	public String getAttendee_company() {
		return attendee_company;
	}

	public void setAttendee_company(String attendee_company) {
		this.attendee_company = attendee_company;
	}

	/**
	 * The adapter reads this into the designation text view of each row.
	 */
	public String getAttendee_designation() {
		return attendee_designation;
	}

	public void setAttendee_designation(String attendee_designation) {
		this.attendee_designation = attendee_designation;
	}

	public String getAttendee_phone() {
		return attendee_phone;
	}

	public void setAttendee_phone(String attendee_phone) {
		this.attendee_phone = attendee_phone;
	}

	/**
	 * total_rating, average_rating and specific_rating are independent; setting one does not
	 * recompute the others.
	 */
	public String getTotal_rating() {
		return total_rating;
	}

	public void setTotal_rating(String total_rating) {
		this.total_rating = total_rating;
	}

	public String getAverage_rating() {
		return average_rating;
	}

	public void setAverage_rating(String average_rating) {
		this.average_rating = average_rating;
	}

	public String getSpecific_rating() {
		return specific_rating;
	}

	public void setSpecific_rating(String specific_rating) {
		this.specific_rating = specific_rating;
	}

	/**
	 * Holds a single session id, so one object can carry only one such link.
	 */
	public String getSpk_session_id() {
		return spk_session_id;
	}

	public void setSpk_session_id(String spk_session_id) {
		this.spk_session_id = spk_session_id;
	}

	
	

	
}
