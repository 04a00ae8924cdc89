/*
 * Covers the screen that lists sign-ups to the user's appointment and lets the owner accept or
 * reject them. signUps() writes a closed room and its pending sign-ups straight into the backend
 * store. The test then accepts the newest row by button, and rejects the other by swiping it open
 * and tapping the revealed button. Finally it checks the stored states and room members, and the
 * toast shown when nothing is left.
 */
package com.obretra.liveshow.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.TestSupport;
import com.obretra.liveshow.ac.dynamic.ApplyListActivity;
import com.obretra.liveshow.bean.User;
import com.obretra.liveshow.wdiget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The offline sign-ups of the user's appointments, accepted or rejected. */
@RunWith(RobolectricTestRunner.class)
public class ApplyListTest {

	@Test
	public void acceptAndRejectSignUps() {
		User anchor = TestSupport.login("apply-anchor");
		List<Store.SignUp> s = signUps(anchor, 2); // shown newest first
		SwipeListView list = Robolectric.buildActivity(ApplyListActivity.class).setup().get().findViewById(R.id.swipeListView);
		TestSupport.await(() -> list.getChildCount() == 2);
		// Newest first means the row for viewer index 1 is on top. The name label ends with a
		// space.
		assertEquals("apply-viewer1 ", ((TextView) list.getChildAt(0).findViewById(R.id.itemContentName)).getText().toString());

		// Accepting the top row leaves only the viewer-0 sign-up in the adapter.
		list.getChildAt(0).findViewById(R.id.itemAccept).performClick();
		TestSupport.await(() -> list.getAdapter().getCount() == 1);
		View row = list.getChildAt(0);
		swipeLeft(list, row);
		// A full swipe scrolls the row left by exactly the width of the hidden right-hand view.
		assertEquals(list.getRightViewWidth(), row.getScrollX());
		row.findViewById(R.id.itemRight).performClick();
		TestSupport.await(() -> list.getAdapter().getCount() == 0);

		Store.Room room = TestSupport.backend().store.rooms.get(s.get(0).room);
		// State 1 marks the accepted sign-up, which also makes that user a room member.
		assertEquals(1, s.get(1).state);
		assertTrue(room.members.contains(s.get(1).user));
		assertEquals(2, s.get(0).state); // rejected, not accepted
		assertFalse(room.members.contains(s.get(0).user));

		// A fresh screen with no sign-ups left shows the empty toast instead of rows.
		Robolectric.buildActivity(ApplyListActivity.class).setup();
		TestSupport.await(() -> "暂无报名申请".equals(TestSupport.toast()));
	}

	/** A closed appointment of the user with n pending sign-ups, as MEMBER_REQUEST stores them. */
	private static List<Store.SignUp> signUps(User anchor, int n) {
		Store st = TestSupport.backend().store;
		List<Store.SignUp> l = new ArrayList<Store.SignUp>();
		// Locking the store keeps id allocation and the map writes consistent with backend
		// requests on other threads.
		synchronized (st) {
			Store.Room r = new Store.Room();
			r.id = st.id();
			r.key = "apply-" + r.id;
			r.creator = Integer.parseInt(anchor.getId());
			r.tag = r.title = r.payType = "请吃饭";
			r.apptType = "饭";
			// The room's text fields are set to empty strings rather than left null.
			r.icon = r.invitee = r.time = r.location = r.created = r.district = r.token = "";
			r.max = 20;
			r.live = false;
			st.rooms.put(r.id, r);
			for (int i = 0; i < n; i++) {
				Store.SignUp su = new Store.SignUp();
				su.id = st.id();
				su.room = r.id;
				// Each sign-up gets a new user named with its index, so "apply-viewer0" is created
				// first and listed last.
				su.user = st.newUser("apply-viewer" + i).id;
				st.signups.put(su.id, su);
				l.add(su);
			}
		}
		return l;
	}

	private static void swipeLeft(View list, View row) {
		long t = SystemClock.uptimeMillis();
		// Touches run along the row's vertical middle, so they hit that row.
		float y = row.getTop() + row.getHeight() / 2f;
		// The pointer goes down at x 300, moves to 250 and then 150, and lifts at 150, for 150
		// pixels of leftward drag.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 250 }, { MotionEvent.ACTION_MOVE, 150 },
				{ MotionEvent.ACTION_UP, 150 } };
		for (int[] m : moves) {
			// Every event shares one down time and event time, and meta state is 0.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], m[1], y, 0));
		}
	}
}
