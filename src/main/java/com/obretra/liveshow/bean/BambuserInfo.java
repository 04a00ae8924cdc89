/*
 * Read-only holder for one live room; implementing Serializable lets it be put into a Bundle or
 * Intent.
 */
package com.obretra.liveshow.bean;

import java.io.Serializable;

/**
 * One live room in the lists; travels in a Bundle/Intent to the viewer screen.
 */
public class BambuserInfo implements Serializable {
	/**
	 * All fields are Strings or ints, so the whole object serializes without extra work.
	 */
	private String key;
	private String title;
	private String icon;
	private String creator_image;
	private String pay_type;
	private String appointment_type;
	private int user_count;
	/**
	 * An int, so a missing value reads as 0.
	 */
	private int distance;

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getCreator_image() {
		return creator_image;
	}

	public String getPay_type() {
		return pay_type;
	}

	public String getAppointment_type() {
		return appointment_type;
	}

	public int getUser_count() {
		return user_count;
	}

	public int getDistance() {
		return distance;
	}
}
