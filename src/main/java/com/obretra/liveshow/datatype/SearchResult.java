/*
 * Wraps a search reply whose info block lists matching users and tags together with their totals.
 */
package com.obretra.liveshow.datatype;

import com.obretra.liveshow.bean.Tags;
import com.obretra.liveshow.bean.User;

import java.util.List;

/**
 * Result of a search: matching users and tags with their counts.
 */
public class SearchResult extends BaseResult {
	private SearchListData info;

	public SearchListData getInfo() {
		return info;
	}

	public class SearchListData {
		private List<User> users;
		private List<Tags> tags;
		/**
		 * The counts come from the server separately, so they can differ from the sizes of the
		 * lists on this page.
		 */
		private int user_count;
		private int tag_count;

		public List<User> getUsers() {
			return users;
		}

		public List<Tags> getTags() {
			return tags;
		}

		public int getUser_count() {
			return user_count;
		}

		public int getTag_count() {
			return tag_count;
		}
	}
}
