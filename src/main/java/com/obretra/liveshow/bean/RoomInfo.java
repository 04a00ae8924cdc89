/*
 * Holds a room's listing data: title, cover, creator details, a location with coordinates,
 * appointment settings and member counts. It has only accessors and no validation, so every field
 * keeps the Java default (null, 0 or 0.0) until a setter fills it.
 */
package com.obretra.liveshow.bean;

public class RoomInfo {
	private int shop_id;
	/**
	 * created is kept as raw text; no date parsing happens here.
	 */
	private String created;
	private String title;
	private String key;
	private String icon;//封面
	private String district;//地标
	private String tag;
	/**
	 * pay_type, appointment_type and invitee_type are free strings, and this class places no limit
	 * on their values.
	 */
	private String pay_type;
	private String creator_image;
	/**
	 * creator_relationship is an int code here, while User keeps relationship as a String.
	 */
	private int creator_relationship;
	/**
	 * lat and lng default to 0.0, so an unset position reads as the point 0,0 and cannot be told
	 * apart from real coordinates there.
	 */
	private double lat;
	private double lng;
	/**
	 * location is separate text and is not derived from lat or lng.
	 */
	private String location;
	private String appointment_time;//约会时间
	private String appointment_type;
	private String invitee_type;
	private int member_request_count;//申请
	/**
	 * creator_id is a String while shop_id is an int.
	 */
	private String creator_id;
	private int user_count;//房间人数
	private int member_count;//成员数
	private String creator_name;

	public String getCreator_id() {
		return creator_id;
	}

	public void setCreator_id(String creator_id) {
		this.creator_id = creator_id;
	}

	public int getUser_count() {
		return user_count;
	}

	public void setUser_count(int user_count) {
		this.user_count = user_count;
	}

	public String getCreator_name() {
		return creator_name;
	}

	public void setCreator_name(String creator_name) {
		this.creator_name = creator_name;
	}

	public String getCreated() {
		return created;
	}


	public void setCreated(String created) {
		this.created = created;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTag() {
		return tag;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getKey() {
		return key;
	}
	
	public void setKey(String key) {
		this.key = key;
	}

	public String getCreator_image() {
		return creator_image;
	}

	public void setCreator_image(String creator_image) {
		this.creator_image = creator_image;
	}

	public int getCreator_relationship() {
		return creator_relationship;
	}

	public void setCreator_relationship(int creator_relationship) {
		this.creator_relationship = creator_relationship;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	


	public int getMember_count() {
		return member_count;
	}

	public void setMember_count(int member_count) {
		this.member_count = member_count;
	}

	public int getMember_request_count() {
		return member_request_count;
	}

	public void setMember_request_count(int member_request_count) {
		this.member_request_count = member_request_count;
	}

	public String getInvitee_type() {
		return invitee_type;
	}

	public void setInvitee_type(String invitee_type) {
		this.invitee_type = invitee_type;
	}

	/**
	 * This getter and setAppointment_type further down form one property pair, even though they
	 * sit apart.
	 */
	public String getAppointment_type() {
		return appointment_type;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
	
	public double getLat() {
		return lat;
	}
	
	public void setLat(double lat) {
		this.lat = lat;
	}
	
	public double getLng() {
		return lng;
	}
	
	public void setLng(double lng) {
		this.lng = lng;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getAppointment_time() {
		return appointment_time;
	}
	public void setAppointment_time(String appointment_time) {
		this.appointment_time = appointment_time;
	}
	
	public void setAppointment_type(String appointment_type) {
		this.appointment_type = appointment_type;
	}

	/**
	 * shop_id reads 0 when it was never set.
	 */
	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}
}
