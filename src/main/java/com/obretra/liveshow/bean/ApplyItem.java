package com.obretra.liveshow.bean;

/**
 * One apply (join) request: from the apply lists and from the MEMBER_REQUEST socket packets.
 */
public class ApplyItem {
	private int id;
	private int user_id;
	private String username;
	private String profile_image;
	private String title;

	public int getId() {
		return id;
	}

	public int getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	public String getProfile_image() {
		return profile_image;
	}

	public String getTitle() {
		return title;
	}
}
