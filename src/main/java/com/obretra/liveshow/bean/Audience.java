/*
 * Plain read-only holder for one audience entry; fields have getters only.
 */
package com.obretra.liveshow.bean;

/**
 * One viewer in a room's audience list.
 */
public class Audience {
	private int user_id;
	private String username;
	private String profile_image;
	/**
	 * Defaults to false when the field is absent.
	 */
	private boolean is_member;

	public int getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	public String getProfile_image() {
		return profile_image;
	}

	public boolean isIs_member() {
		return is_member;
	}
}
