/*
 * Mutable holder for a device location; LocationHandler fills it from each fix and stores it as
 * JSON.
 */
package com.obretra.liveshow.bean;

import java.io.Serializable;

/**
 * Last known location of the device, as kept by LocationHandler.
 */
public class LocationInfo implements Serializable {
	/**
	 * Latitude and longitude are doubles that read as 0.0 until set, so an unset object looks like
	 * a real position.
	 */
	private double latitude;
	private double longitude;
	private String city;
	private String district;
	/**
	 * City, district and address stay null when the fix carries no address.
	 */
	private String address;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
