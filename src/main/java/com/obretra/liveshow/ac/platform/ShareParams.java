/*
 * Carries the share content and chosen target between screens; being Serializable lets it travel
 * as an Intent extra.
 */
package com.obretra.liveshow.ac.platform;

import java.io.Serializable;

/**
 * What to share, passed to ShareActivity as extra "share_data". target_type: 1 QQ, 2 Qzone,
 * 3 Weixin session, 4 Weixin timeline; type 2 = audio.
 */
public class ShareParams implements Serializable {
	private String name;
	private String title;
	private String summary;
	private String image_url;
	private String target_url;
	/**
	 * audio_url, app_name and type have no setters here, so they keep their default null or 0
	 * unless filled by deserialization or reflection.
	 */
	private String audio_url;
	private String app_name;
	/**
	 * Read by the share action to pick the destination; it has a setter so the caller can set the
	 * target after the content is filled.
	 */
	private int target_type;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getTarget_url() {
		return target_url;
	}

	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}

	public String getAudio_url() {
		return audio_url;
	}

	public String getApp_name() {
		return app_name;
	}

	public int getTarget_type() {
		return target_type;
	}

	public void setTarget_type(int target_type) {
		this.target_type = target_type;
	}

	public int getType() {
		return type;
	}
}
