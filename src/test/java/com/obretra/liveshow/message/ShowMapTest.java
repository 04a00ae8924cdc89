/*
 * Starts ShowMapActivity directly with a LocationInfo extra and checks that the address becomes
 * the screen title and that the map fragment draws the expected marker drawable.
 */
package com.obretra.liveshow.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.ac.map.ShowMapActivity;
import com.obretra.liveshow.bean.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map screen, started with its extra (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class ShowMapTest {

	@Test
	public void showsThePlaceWithItsMarker() {
		LocationInfo place = new LocationInfo();
		place.setAddress("人民广场");
		place.setLatitude(31.23);
		place.setLongitude(121.47);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowMapActivity.class).putExtra("location_info", place);
		ShowMapActivity map = Robolectric.buildActivity(ShowMapActivity.class, intent).setup().get();
		assertEquals("人民广场", map.getTitle().toString());
		View marker = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		// Descends through first children from the map fragment's root view until it reaches an
		// ImageView; every level on that path must be a ViewGroup, or the cast fails.
		while (!(marker instanceof ImageView)) {
			marker = ((ViewGroup) marker).getChildAt(0); // the map surface's first drawn overlay
		}
		// getCreatedFromResId tells which resource the drawable was loaded from, so the check does
		// not depend on pixel contents.
		assertEquals(R.drawable.ic_gcoding, shadowOf(((ImageView) marker).getDrawable()).getCreatedFromResId());
	}
}
