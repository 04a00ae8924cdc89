/*
 * Holds one level entry; only name has a getter, while level, value and icon can be set but not
 * read back here.
 */
package com.obretra.liveshow.bean;

/**
 * One level entry of the level plists.
 */
public class Level {
	private String name;
	private String level;
	private String value;
	private String icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
