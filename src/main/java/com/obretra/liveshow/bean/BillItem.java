/*
 * Read-only holder for one appointment row, with its creator, time, place, type and member list.
 */
package com.obretra.liveshow.bean;

import java.util.List;

/**
 * One appointment row of the bill / appointment lists.
 */
public class BillItem {
	private int id;
	private int creator_id;
	private String creator_name;
	private String creator_image;
	private String title;
	private String appointment_time;
	private String location;
	private String icon;
	private String appointment_type;
	private String pay_type;
	/**
	 * Null when the reply has no members; the getter returns this list itself, not a copy.
	 */
	private List<User> members;

	public int getId() {
		return id;
	}

	public int getCreator_id() {
		return creator_id;
	}

	public String getCreator_name() {
		return creator_name;
	}

	public String getCreator_image() {
		return creator_image;
	}

	public String getTitle() {
		return title;
	}

	public String getAppointment_time() {
		return appointment_time;
	}

	public String getLocation() {
		return location;
	}

	public String getIcon() {
		return icon;
	}

	public String getAppointment_type() {
		return appointment_type;
	}

	public String getPay_type() {
		return pay_type;
	}

	public List<User> getMembers() {
		return members;
	}
}
