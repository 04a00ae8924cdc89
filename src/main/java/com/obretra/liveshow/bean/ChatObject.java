package com.obretra.liveshow.bean;

/**
 * A chat/gift receiver (or a gift-count option) in the spinners. type 1 = chat receiver, 2 = gift.
 */
public class ChatObject {
	private String id;
	private String name;
	private int type;

	public ChatObject() {
	}

	public ChatObject(String id, String name, int type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
