// Stand-in for the Baidu location SDK's LocationClient (a location device): start() and
// requestLocation() report the device's last known position from Android's LocationManager to the
// registered listeners on the main thread, or a BDLocation of type TypeNone when there is none.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public boolean isStarted() {
		return started;
	}

	/** Reports one fix while started. */
	public void requestLocation() {
		if (!started) {
			return;
		}
		final BDLocation location = lastKnown();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation lastKnown() {
		BDLocation result = new BDLocation();
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			int type = BDLocation.TypeGpsLocation;
			if (fix == null) {
				fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				type = BDLocation.TypeNetWorkLocation;
			}
			if (fix != null) {
				result.setLocType(type);
				result.setLatitude(fix.getLatitude());
				result.setLongitude(fix.getLongitude());
			}
		} catch (RuntimeException e) {
			// no permission or no location service: no fix
		}
		return result;
	}
}
