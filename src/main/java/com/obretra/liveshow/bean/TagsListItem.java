package com.obretra.liveshow.bean;

import java.util.List;

/**
 * Header row of the live list: a title and the system tags grid.
 */
public class TagsListItem extends BaseType {
	private String type;
	private List<Tags> system_tags;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<Tags> getSystem_tags() {
		return system_tags;
	}

	public void setSystem_tags(List<Tags> system_tags) {
		this.system_tags = system_tags;
	}
}
