package com.obretra.liveshow.handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.bean.LocationInfo;

/**
 * Keeps the device's last location from the application's Baidu LocationClient. Each fix is kept
 * in memory and stored as JSON under SpriteLiveSettings.LOCATION_PREFERENCE.
 */
public class LocationHandler implements BDLocationListener {

	private static LocationHandler instance;

	private final SpriteLiveApplication mApplication;
	private final LocationClient mLocationClient;
	private LocationInfo mLocationInfo;

	private LocationHandler(SpriteLiveApplication application) {
		mApplication = application;
		mLocationClient = application.mLocationClient;
		mLocationClient.registerLocationListener(this);
	}

	public static synchronized LocationHandler getInstance(SpriteLiveApplication application) {
		if (instance == null || instance.mApplication != application) {
			instance = new LocationHandler(application);
		}
		return instance;
	}

	/**
	 * Starts the client, or asks a started client for a new fix.
	 */
	public void start() {
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
	}

	/**
	 * Returns null until a location has been received.
	 */
	public LocationInfo getMyLocation() {
		return mLocationInfo;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null || location.getLocType() == BDLocation.TypeNone) {
			return;
		}
		LocationInfo info = new LocationInfo();
		info.setLatitude(location.getLatitude());
		info.setLongitude(location.getLongitude());
		info.setCity(location.getCity());
		info.setDistrict(location.getDistrict());
		info.setAddress(location.getAddrStr());
		mLocationInfo = info;
		mApplication.getSettings().LOCATION_PREFERENCE.setValue(new Gson().toJson(info));
	}
}
