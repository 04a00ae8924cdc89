package com.obretra.liveshow.bean;

import java.io.Serializable;

/**
 * A topic tag; BambuserTagRow puts a list of them in an Intent.
 */
public class Tags implements Serializable {
	private String name;
	private String tag;
	private String icon;
	private int user_count;
	private int room_count;
	private int used_count;

	public String getName() {
		return name;
	}

	public String getTag() {
		return tag;
	}

	public String getIcon() {
		return icon;
	}

	public int getUser_count() {
		return user_count;
	}

	public int getRoom_count() {
		return room_count;
	}

	public int getUsed_count() {
		return used_count;
	}
}
