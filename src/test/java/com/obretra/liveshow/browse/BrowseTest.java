/*
 * Drives the browsing screens against the test backend, and asserts both what they list and which
 * screen a tap opens. Rooms are first created through the app's own network manager, as the
 * logged-in user. Each screen is then opened through open(), which lets its delayed first load
 * run. The tests poll the list's unwrapped adapter until the expected rows appear. The helpers
 * share one path: rows() unwraps the list adapter, group() and rowView() search its items, and
 * tap() clicks a nested list and returns the activity that the click queued.
 */
package com.obretra.liveshow.browse;

import static com.obretra.liveshow.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.SearchActivity;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.TestSupport;
import com.obretra.liveshow.ac.bambuser.AudienceActivity;
import com.obretra.liveshow.ac.bambuser.BambuserListActivity;
import com.obretra.liveshow.ac.bambuser.TopicsActivity;
import com.obretra.liveshow.ac.bill.BillListActivity;
import com.obretra.liveshow.ac.record.RankingListActivity;
import com.obretra.liveshow.ac.user.UserProfileActivity;
import com.obretra.liveshow.bean.BambuserInfo;
import com.obretra.liveshow.bean.BambuserItem;
import com.obretra.liveshow.bean.BillItem;
import com.obretra.liveshow.bean.RankingItem;
import com.obretra.liveshow.bean.Tags;
import com.obretra.liveshow.bean.TagsListItem;
import com.obretra.liveshow.datatype.CreateRoomResult;
import com.obretra.liveshow.handler.LocationHandler;
import com.obretra.liveshow.network.MAjaxCallBack;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live hall, all topics, the appointment feed, rankings and search. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/** Creates a room the way the go-live screen does (CREATE_ROOM as the logged-in user). */
	private static void room(String tag, String invitee) throws Exception {
		// A one-byte temporary file serves as the room icon, so the upload always has a real file
		// to send.
		File icon = File.createTempFile("icon", ".jpg");
		Files.write(icon.toPath(), new byte[] {1});
		// The callback writes into an array slot because the waiting lambda can only read
		// effectively final locals; a non-null slot means the call succeeded.
		Object[] done = new Object[1];
		// The title is the tag, a dash and the invitee, so room("hall-tag", "m") yields
		// "hall-tag-m", which the gender filter check relies on.
		SpriteLiveApplication.mHRManager.createRoom(tag, tag + "-" + invitee, invitee, "19:00", "Long St 12", "121.47", "31.23", icon, 0,
				new MAjaxCallBack(CreateRoomResult.class) {
					@Override
					public void onSuccess2(Object o) {
						done[0] = o;
					}
				});
		TestSupport.await(() -> done[0] != null);
	}

	private static <T extends Activity> T open(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		// Idling the main looper for 200 ms lets the screen's delayed first request go out before
		// the caller starts polling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the first load starts after 200 ms
		return activity;
	}

	private static ListAdapter rows(Activity a) {
		// Unwrapping the HeaderViewListAdapter drops the list header, so positions here are one
		// less than ListView positions.
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.xlistview)).getAdapter()).getWrappedAdapter();
	}

	/**
	 * Returns null until a group row with this tag has loaded, which lets callers poll it with
	 * await.
	 */
	private static BambuserItem group(Activity a, String tag) {
		for (int i = 0; i < rows(a).getCount(); i++)
			if (rows(a).getItem(i) instanceof BambuserItem && tag.equals(((BambuserItem) rows(a).getItem(i)).getTag()))
				return (BambuserItem) rows(a).getItem(i);
		return null;
	}

	private static View rowView(Activity a, Object item) {
		// The loop has no upper bound and compares by identity, so the item must already be one of
		// the adapter's rows.
		for (int i = 0; ; i++)
			if (rows(a).getItem(i) == item) return rows(a).getView(i, null, (ListView) a.findViewById(R.id.xlistview));
	}

	private static Intent tap(Activity a, View row, int list, int position) {
		AdapterView<?> view = row.findViewById(list);
		// The row's child view at that position is passed as the clicked view with id 0. The
		// intent is then taken from the activity's queue of started activities, so each call
		// consumes one.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void hallShowsTopicsAndRoomsByTagFiltersByGenderAndOpensRooms() throws Exception {
		TestSupport.login("hall-user");
		// There are two rooms under one tag, one inviting "f" and one inviting "m", so the hall
		// groups them into a single row of two and the gender filter must narrow it to one.
		room("hall-tag", "f");
		room("hall-tag", "m");
		// The fix is 0.01° from the room's coordinates in both latitude and longitude. The first
		// room cell shows that separation as "1463m".
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.24);
		here.setLongitude(121.48);
		shadowOf((LocationManager) SpriteLiveApplication.application.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		LocationHandler.getInstance(SpriteLiveApplication.application).start();
		BambuserListActivity hall = open(BambuserListActivity.class);
		TestSupport.await(() -> group(hall, "hall-tag") != null);
		assertEquals(2, group(hall, "hall-tag").getRooms().size());
		// The topics row sits at adapter position 0, ahead of the room groups.
		TagsListItem topics = (TagsListItem) rows(hall).getItem(0);
		assertEquals(hall.getString(R.string.hot_topic), topics.getType());

		BambuserInfo first = group(hall, "hall-tag").getRooms().get(0);
		View row = rowView(hall, group(hall, "hall-tag"));
		// The horizontal list builds its first cell directly, so the distance label is read
		// without laying out the row.
		View cell = ((AdapterView<?>) row.findViewById(R.id.itemHlv)).getAdapter().getView(0, null, null);
		assertEquals("1463m", text(cell, R.id.itemDistance));
		Intent watch = tap(hall, row, R.id.itemHlv, 0);
		assertEquals(AudienceActivity.class.getName(), watch.getComponent().getClassName());
		assertEquals(first.getKey(), ((BambuserInfo) watch.getSerializableExtra("bambuser_info")).getKey());
		// Tapping the second topic in the grid opens a topic screen carrying only the tag name,
		// with no room attached.
		watch = tap(hall, rowView(hall, topics), R.id.itemGridView, 1);
		assertEquals(topics.getSystem_tags().get(1).getName(), watch.getStringExtra("tag_name"));
		assertNull(watch.getSerializableExtra("bambuser_info"));

		// the popup's choice is the invitee_type sent: only rooms inviting that sex (or anyone) come back
		for (int[] choice : new int[][] {{R.id.pwMale, 'm'}, {R.id.pwFemale, 'f'}}) {
			hall.findViewById(R.id.filterTv).performClick();
			// The popup is the most recently added window, so the last view of the window manager
			// is taken.
			View popup = WindowManagerGlobal.getInstance().getWindowViews().get(WindowManagerGlobal.getInstance().getWindowViews().size() - 1);
			popup.findViewById(choice[0]).performClick();
			String only = "hall-tag-" + (char) choice[1];
			// Polling waits until a single room remains and its title carries the chosen sex.
			TestSupport.await(() -> group(hall, "hall-tag").getRooms().size() == 1 && only.equals(group(hall, "hall-tag").getRooms().get(0).getTitle()));
		}
	}

	@Test
	public void topicsListAllTagsWithCountsAndOpenTheTopic() throws Exception {
		TestSupport.login("topics-user");
		room("topics-tag", "n");
		TopicsActivity topics = open(TopicsActivity.class);
		TestSupport.await(() -> rows(topics).getCount() > 0);
		int i = 0;
		while (!"topics-tag".equals(((Tags) rows(topics).getItem(i)).getTag())) i++;
		assertEquals("1", text(rows(topics).getView(i, null, null), R.id.itemCount));
		((ListView) topics.findViewById(R.id.xlistview)).performItemClick(null, i + 1, 0); // + the list header
		assertEquals("topics-tag", shadowOf(topics).getNextStartedActivity().getStringExtra("tag_name"));
	}

	@Test
	public void appointmentFeedLoadsMoreByIdUntilHasDataIsFalse() throws Exception {
		TestSupport.login("feed-user");
		while (TestSupport.backend().store.rooms.size() <= 10) room("feed-tag", "n");
		BillListActivity feed = open(BillListActivity.class);
		TestSupport.await(() -> rows(feed).getCount() > 0);
		assertEquals(10, rows(feed).getCount());
		View more = feed.findViewById(R.id.xlistview_footer_content);
		// Each footer click must add rows before the next one, and the loop ends once the footer
		// hides.
		while (more.getVisibility() == View.VISIBLE) {
			int shown = rows(feed).getCount();
			more.performClick();
			TestSupport.await(() -> rows(feed).getCount() > shown);
		}
		// One extra click after the footer hides, followed by idling, checks that no further rows
		// or duplicates arrive.
		more.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Set<Integer> ids = new HashSet<>();
		for (int i = 0; i < rows(feed).getCount(); i++) ids.add(((BillItem) rows(feed).getItem(i)).getId());
		// The ids must cover every stored room, and their count must equal the row count, so that
		// no page was skipped or repeated.
		assertEquals(TestSupport.backend().store.rooms.size(), ids.size());
		assertEquals(ids.size(), rows(feed).getCount());
	}

	@Test
	public void rankingsListUsersByTypeAndLeadToProfilesAndSearch() {
		TestSupport.login("ranking-user");
		RankingListActivity ranking = open(RankingListActivity.class);
		// The ranking screen loads exactly two ranking rows, and the first is the type compared
		// below.
		TestSupport.await(() -> rows(ranking).getCount() == 2);
		RankingItem charm = (RankingItem) rows(ranking).getItem(0);
		assertEquals("魅力榜", charm.getType());
		Intent profile = tap(ranking, rows(ranking).getView(0, null, null), R.id.itemHlv, 0);
		assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
		// The profile intent carries the first ranked user's id as "uid".
		assertEquals(charm.getItems().get(0).getId(), profile.getStringExtra("uid"));
		ranking.findViewById(R.id.searchTextView).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(ranking).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchFindsUsersAndTagsAndTellsAnEmptyQueryAndNothingFound() throws Exception {
		TestSupport.login("srch7-user");
		room("srch7-tag", "n");
		SearchActivity search = open(SearchActivity.class);
		search.findViewById(R.id.searchBtn).performClick();
		assertEquals("你还没输入要搜索的内容!", toast());

		((EditText) search.findViewById(R.id.searchEditText)).setText("SRCH7");
		search.findViewById(R.id.searchBtn).performClick();
		TestSupport.await(() -> search.findViewById(R.id.searchTagsCount).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, search.findViewById(R.id.searchUsersLayout).getVisibility());
		assertEquals(search.getString(R.string.relevant_user, "1"), text(search.getWindow().getDecorView(), R.id.searchUserCount));
		assertEquals(search.getString(R.string.relevant_tags, "1"), text(search.getWindow().getDecorView(), R.id.searchTagsCount));

		((EditText) search.findViewById(R.id.searchEditText)).setText("no-such-name");
		search.findViewById(R.id.searchBtn).performClick();
		// A query matching neither users nor tags ends in the not-found toast, which arrives after
		// the request returns.
		TestSupport.await(() -> "没有搜索到相匹配的结果!".equals(toast()));
	}
}
