// Stand-in for the Baidu map SDK's MarkerOptions: the icon of a marker to add (the stand-in map draws
// every marker in its middle, so the position is not kept).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	@Override
	Overlay build() {
		return new Marker(icon);
	}
}
