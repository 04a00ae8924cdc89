package com.obretra.liveshow.ac.bambuser;

/**
 * The four tabs of a live room's chat panel. getType() is the tag the tab is kept under.
 */
public enum FragmentType {
	PUBLIC_CHAT_TYPE("public_chat"),
	PRIVATE_CHAT_TYPE("private_chat"),
	NOTICE_LIST_TYPE("notice_list"),
	AUDIENCE_LIST_TYPE("audience_list");

	private String type;

	private FragmentType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
