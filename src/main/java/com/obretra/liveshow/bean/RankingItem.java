package com.obretra.liveshow.bean;

import java.util.List;

/**
 * One ranking category: its title and its users.
 */
public class RankingItem {
	private String type;
	private List<User> items;

	public String getType() {
		return type;
	}

	public List<User> getItems() {
		return items;
	}
}
