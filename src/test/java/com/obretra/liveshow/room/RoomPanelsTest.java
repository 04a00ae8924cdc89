/*
 * Covers the room screen's side panels for a viewer: the same-type rooms panel, the audience tab
 * with its per-user popup, sharing and the venue web page. Each test creates rooms and enters the
 * anchors over RoomTestBase's raw sockets, logs the viewer in last, and opens AudienceActivity
 * with watch. It then drives views and checks started intents, the backend store and toasts.
 */
package com.obretra.liveshow.room;

import static com.obretra.liveshow.TestSupport.await;
import static com.obretra.liveshow.TestSupport.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidex.widget.asyncimage.AsyncImageView;
import com.obretra.liveshow.IndexActivityTest;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.TestSupport;
import com.obretra.liveshow.ac.bambuser.AudienceActivity;
import com.obretra.liveshow.ac.bambuser.FragmentType;
import com.obretra.liveshow.ac.dianping.DianpingDetailsActivity;
import com.obretra.liveshow.ac.dianping.DianpingJavascriptInterface;
import com.obretra.liveshow.ac.platform.ShareParams;
import com.obretra.liveshow.ac.platform.SharePortraitActivity;
import com.obretra.liveshow.adapter.AudienceListAdapter;
import com.obretra.liveshow.bean.Audience;
import com.obretra.liveshow.util.Constants;
import com.obretra.liveshow.util.IntentAddress;
import com.obretra.liveshow.wdiget.HorizontalListView;
import com.obretra.liveshow.wdiget.UserPermissionPopupWindow;
import com.obretra.liveshow.wdiget.liveroom.ChatListPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The room's side panels and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class RoomPanelsTest extends RoomTestBase {

	/**
	 * These lists carry header views, so the ListView's adapter is a HeaderViewListAdapter; the
	 * wrapped adapter's positions count only the data rows.
	 */
	static ListAdapter adapter(View listView) {
		return ((HeaderViewListAdapter) ((ListView) listView).getAdapter()).getWrappedAdapter();
	}

	@Test
	public void roomsOfTheSameTypeOpenAnotherRoom() throws Exception {
		// Both rooms get the same tag, which makes them rooms of the same type.
		String tag = "sametype-date";
		String key1 = createRoom("sametype-a1", tag);
		enter("sametype-a1", key1);
		String key2 = createRoom("sametype-a2", tag);
		enter("sametype-a2", key2);
		TestSupport.login("sametype-viewer");
		AudienceActivity a = watch(key1);
		click(a, R.id.lrTitleRightLayout);
		// With two rooms of the tag live, the count must read "1" once the panel has loaded.
		await(() -> "1".contentEquals(((TextView) a.findViewById(R.id.lrTitleRoomsCount)).getText()));
		View panel = a.findViewById(R.id.lrRoomListLayout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(tag, ((TextView) panel.findViewById(R.id.lrSametypeListTitle)).getText().toString());
		ListAdapter rows = adapter(panel.findViewById(R.id.xlistview));
		// Row 1 of the wrapped adapter holds the horizontal strip of rooms; getView builds it
		// fresh, and item 0 must open the second room.
		HorizontalListView rooms = rows.getView(1, null, null).findViewById(R.id.itemHlv);
		rooms.performItemClick(null, 0, 0);
		// open records the new screen so that leaveRooms tears it down after the test.
		AudienceActivity b = open(shadowOf(a).getNextStartedActivity()).get();
		assertEquals(key2, room(b).getRoomInfo().getKey());
		// The up arrow must hide the panel again.
		click(a, R.id.lrSametypeListTitlebarUp);
		assertEquals(View.GONE, panel.getVisibility());

		// A topic tap gives only the tag: the rooms of that tag are loaded and the one at position shown.
		Intent topic = new Intent(SpriteLiveApplication.application, AudienceActivity.class)
				.putExtra("tag_name", tag).putExtra("position", 1);
		// The room loaded from the tag carries that tag.
		assertEquals(tag, room(open(topic).get()).getRoomInfo().getTag());
	}

	@Test
	public void audienceTabAndThePerUserPopup() throws Exception {
		String key = createRoom("audience-anchor", "请吃饭");
		enter("audience-anchor", key);
		// other's id is used below to find its row, because the order of the rows is not fixed.
		Conn other = enter("audience-other", key);
		TestSupport.login("audience-viewer");
		AudienceActivity a = watch(key);
		click(a, R.id.audienceListTab);
		ChatListPanelLayout chat = a.findViewById(R.id.lrChatLayout);
		Fragment tab = chat.getFragmentByTag(FragmentType.AUDIENCE_LIST_TYPE.getType());
		await(() -> tab.getView() != null);
		View list = tab.getView().findViewById(R.id.xlistview);
		// Waits until the tab's wrapped adapter holds two rows.
		await(() -> adapter(list).getCount() == 2);
		AudienceListAdapter users = (AudienceListAdapter) adapter(list);
		// Item 0's user id decides the row: if it is other's, row 0 is used, otherwise row 1.
		int row = ((Audience) users.getItem(0)).getUser_id() == other.id ? 0 : 1;
		View item = users.getView(row, null, null).findViewById(R.id.itemLayout);
		item.performClick();
		UserPermissionPopupWindow pw = users.getUserPermissionPopupWindow();
		TextView like = pw.getContentView().findViewById(R.id.upoAddlike);
		// The popup fills its like icon asynchronously, so the test waits for the top compound
		// drawable (index 1) before checking it.
		await(() -> like.getCompoundDrawables()[1] != null);
		assertEquals(R.drawable.ic_pw_addlike, shadowOf(like.getCompoundDrawables()[1]).getCreatedFromResId());
		like.performClick();
		// The backend must record exactly one up for the room.
		await(() -> TestSupport.backend().store.room(key).ups.size() == 1);
		// Tapping the row again reloads the popup, whose icon must now show the liked state.
		item.performClick();
		await(() -> shadowOf(like.getCompoundDrawables()[1]).getCreatedFromResId() == R.drawable.ic_pw_liked);
		pw.getContentView().findViewById(R.id.upoProfile).performClick();
		// The profile entry passes other's id as the string extra "uid".
		assertEquals("" + other.id, shadowOf(a).getNextStartedActivity().getStringExtra("uid"));
	}

	@Test
	public void shareTheRoomAndOpenTheVenuePage() throws Exception {
		String key = createRoom("share-anchor", "蹭饭");
		enter("share-anchor", key);
		TestSupport.login("share-viewer");
		// As at a fresh start, the built-in server until the splash dialog points the app at the backend.
		IntentAddress.ip = Constants.IP;
		IndexActivityTest.splashThenDialog(R.id.commit, "http://127.0.0.1", IntentAddress.port);
		AudienceActivity a = watch(key);
		// The live hall showed this room's icon, so it is in the image cache the Weibo share reads.
		AsyncImageView shown = new AsyncImageView(a);
		shown.setAsyncCacheImage(room(a).getRoomInfo().getIcon());
		await(() -> shown.getDrawable() != null);
		click(a, R.id.lrShareAction);
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(SharePortraitActivity.class.getName(), share.getComponent().getClassName());
		// The share link is built from the address chosen in the splash dialog plus the room key.
		assertEquals("http://127.0.0.1/share/" + key, ((ShareParams) share.getSerializableExtra("share_data")).getTarget_url());
		// Targets and expected toasts pair by index; a null toast means nothing is checked for
		// that target.
		int[] targets = {R.string.qq, R.string.qq_qzone, R.string.sina_weibo, R.string.weixin, R.string.weixin_friends};
		String[] toasts = {"分享完成", "分享完成", "分享成功", null, null};
		for (int i = 0; i < targets.length; i++) {
			// Each target gets a fresh SharePortraitActivity from the same intent, because every
			// share ends by finishing the screen.
			ActivityController<SharePortraitActivity> s = Robolectric.buildActivity(SharePortraitActivity.class, share).setup();
			s.get().findViewById(targets[i]).performClick();
			Intent answer = shadowOf(s.get()).getNextStartedActivity(); // the Weibo client's answer
			// When the share step started an activity, its reply is fed back through newIntent, as
			// a client returning to the app would do.
			if (answer != null) s.newIntent(answer);
			assertTrue(s.get().isFinishing());
			if (toasts[i] != null) assertEquals(toasts[i], toast());
		}

		click(a, R.id.lrAnchorLocation);
		Intent venue = shadowOf(a).getNextStartedActivity();
		// The venue intent from the location button opens the venue page in its WebView.
		DianpingDetailsActivity d = Robolectric.buildActivity(DianpingDetailsActivity.class, venue).setup().get();
		WebView web = d.findViewById(R.id.webview);
		assertEquals("http://127.0.0.1/store-01.14/detail.html?id=2001&from=app", shadowOf(web).getLastLoadedUrl());
		// a link to another site leaves the page with the android bridge for the browser
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/");
		// Following the outside link leaves the WebView on the venue page and hands the link to a
		// started activity as its data.
		assertEquals("http://127.0.0.1/store-01.14/detail.html?id=2001&from=app", shadowOf(web).getLastLoadedUrl());
		assertEquals("https://example.com/", shadowOf(d).getNextStartedActivity().getDataString());
		((DianpingJavascriptInterface) shadowOf(web).getJavascriptInterface("android")).android_closeShopDetail();
		assertTrue(d.isFinishing());
		// A business id of -1 is refused with a toast.
		Robolectric.buildActivity(DianpingDetailsActivity.class, venue.putExtra("business_id", -1)).setup();
		assertEquals("商户id无效", toast());
	}
}
