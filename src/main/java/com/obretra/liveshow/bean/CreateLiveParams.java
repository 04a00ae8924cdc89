/*
 * Mutable holder the wizard fills step by step through its setters; every field stays null until
 * its step sets it.
 */
package com.obretra.liveshow.bean;

import com.obretra.liveshow.ac.dianping.DianpingInfo;

import java.io.File;

/**
 * Input collected by the go-live wizard, sent with createRoom.
 */
public class CreateLiveParams {
	private String type;
	private String category;
	private String theme;
	private String sex;
	private String time;
	/**
	 * A local File, so the picture must be sent as a file rather than as a URL string.
	 */
	private File image;
	/**
	 * Stays null when no place was chosen.
	 */
	private DianpingInfo dianpingInfo;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public File getImage() {
		return image;
	}

	public void setImage(File image) {
		this.image = image;
	}

	public DianpingInfo getDianpingInfo() {
		return dianpingInfo;
	}

	public void setDianpingInfo(DianpingInfo dianpingInfo) {
		this.dianpingInfo = dianpingInfo;
	}
}
