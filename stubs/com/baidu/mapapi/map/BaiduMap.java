// Stand-in for the Baidu map SDK's BaiduMap (a map renderer): keeps the overlays added to it and shows
// each marker's picture in the middle of its fragment's view (no map tiles are drawn).
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private FrameLayout view;

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.build();
		overlays.add(overlay);
		show(overlay);
		return overlay;
	}

	void setView(FrameLayout view) {
		this.view = view;
		for (Overlay overlay : overlays) {
			show(overlay);
		}
	}

	private void show(Overlay overlay) {
		if (view != null && overlay instanceof Marker && ((Marker) overlay).icon != null) {
			ImageView marker = new ImageView(view.getContext());
			marker.setImageResource(((Marker) overlay).icon.resId);
			view.addView(marker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}
}
