/*
 * Holds one tagged group of rooms: a tag string, an is_system flag and a list of BambuserInfo
 * entries, with plain accessors and no logic of its own; it extends the empty BaseType.
 */
package com.obretra.liveshow.bean;

import java.util.List;

public class BambuserItem extends BaseType{
	
	private String tag;

    private boolean is_system;

    private List<BambuserInfo> rooms;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isIs_system() {
		return is_system;
	}

	public void setIs_system(boolean is_system) {
		this.is_system = is_system;
	}

	public List<BambuserInfo> getRooms() {
		return rooms;
	}

	public void setRooms(List<BambuserInfo> rooms) {
		this.rooms = rooms;
	}

}
