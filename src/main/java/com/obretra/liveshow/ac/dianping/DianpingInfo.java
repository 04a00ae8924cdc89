package com.obretra.liveshow.ac.dianping;

import java.io.Serializable;

/**
 * The shop picked in the Dianping page, read from the JSON the page hands to the JS bridge.
 */
public class DianpingInfo implements Serializable {
	private String name;
	private String address;
	private double longitude;
	private double latitude;
	private int business_id;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public int getBusiness_id() {
		return business_id;
	}
}
