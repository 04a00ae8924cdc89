/*
 * Drives the messages tab against the test backend. IM messages are pushed by calling the
 * backend's send endpoint with the sender's token. The DynamicActivity list is then polled until
 * its rows show the expected text and unread counts. From the conversation row the test follows
 * each route it offers: the sign-up entry, the long-press menu, the portrait to a profile and a
 * private chat, and the row into the chat screen. It ends by checking that a second receiver sees
 * only the message sent to it. The private helpers handle looper idling, checking started intents
 * and picking menu entries.
 */
package com.obretra.liveshow.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.TestSupport;
import com.obretra.liveshow.ac.dynamic.ApplyListActivity;
import com.obretra.liveshow.ac.dynamic.ConversationActivity;
import com.obretra.liveshow.ac.dynamic.DynamicActivity;
import com.obretra.liveshow.ac.user.UserProfileActivity;
import com.obretra.liveshow.bean.User;
import com.obretra.liveshow.util.IntentAddress;

import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The messages tab's conversations, with the profile's private-message button; an IM message reaches only its receiver. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

	/**
	 * Running this both before and after each test keeps a connection or listener left by one test
	 * from delivering into the next test's screens, because both clients are reached through
	 * process-wide getInstance calls.
	 */
	@Before
	@After
	public void disconnect() { // the IM client is static: stop its poller and forget the screens
		RongIM.getInstance().disconnect(false);
		RongIM.getInstance().setReceiveMessageListener(null);
		RongIMClient.getInstance().setReceiveMessageListener(null);
	}

	@Test
	public void conversationListUpdatesOpensAndEdits() throws Exception {
		// The three logins give the ids and tokens imSend needs; since c logs in last, a must log
		// in again before the list is built so that a is the viewer.
		User a = TestSupport.login("conv-a"), b = TestSupport.login("conv-b"), c = TestSupport.login("conv-c");
		imSend(b, c, "hi C");
		imSend(b, a, "hi A");
		TestSupport.login("conv-a");
		ActivityController<DynamicActivity> ac = Robolectric.buildActivity(DynamicActivity.class).setup();
		DynamicActivity screen = ac.get();
		ListView list = rowsOf(screen, 4); // header, sign-up entry, conversation with b, footer
		// The row text arrives asynchronously through the IM client, so the test polls instead of
		// asserting right after setup; text returns null for a row not yet laid out, which keeps
		// the condition false.
		TestSupport.await(() -> "hi A".equals(text(list.getChildAt(2), R.id.itemContent)));
		// One unread message gives "1"; the message sent while the list is open must raise it to
		// "2" without reopening the screen.
		assertEquals("1", text(list.getChildAt(2), R.id.itemUnreadCount));
		imSend(b, a, "again"); // arrives while the list is open
		TestSupport.await(() -> "again".equals(text(list.getChildAt(2), R.id.itemContent)));
		assertEquals("2", text(list.getChildAt(2), R.id.itemUnreadCount));

		// Position 1 is the sign-up entry, which must start ApplyListActivity.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(ApplyListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Pinning and then finding the unpin entry in the same row's menu shows that the menu
		// reflects the row's new state; choose throws if either title is missing.
		choose(list, "置顶该会话");
		choose(list, "取消置顶"); // the row is on top now

		list.getChildAt(2).findViewById(R.id.itemPortrait).performClick(); // portrait -> b's profile
		// open fails unless the portrait started UserProfileActivity, and it builds the profile
		// from that very intent, so b's id reaches the profile.
		Activity profile = open(screen, UserProfileActivity.class);
		TestSupport.await(() -> b.getUsername().equals(text(profile.getWindow().getDecorView(), R.id.profileNickname)));
		profile.findViewById(R.id.profileSendMsg).performClick();
		Intent privateChat = shadowOf(profile).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), privateChat.getComponent().getClassName());
		// The private chat is addressed by a data URI whose targetId and title query parameters
		// must name b.
		assertEquals(b.getId(), privateChat.getData().getQueryParameter("targetId"));
		assertEquals(b.getUsername(), privateChat.getData().getQueryParameter("title"));

		list.performItemClick(list.getChildAt(2), 2, 0);
		Activity chat = open(screen, ConversationActivity.class);
		ListView messages = chat.findViewById(android.R.id.list);
		// The conversation adapter yields plain strings in arrival order, so b's two messages sit
		// at positions 0 and 1, and the viewer's own reply gets the prefix checked below.
		assertEquals("again", messages.getAdapter().getItem(1));
		((EditText) chat.findViewById(R.id.editText)).setText("reply");
		chat.findViewById(R.id.editTextCommit).performClick();
		TestSupport.await(() -> messages.getAdapter().getCount() == 3);
		assertEquals("我: reply", messages.getAdapter().getItem(2));
		imSend(b, a, "ok?"); // reaches both the open chat and the list behind it
		// One incoming message must update both the open chat (now 4 items) and the list row
		// behind it.
		TestSupport.await(() -> messages.getAdapter().getCount() == 4 && "ok?".equals(text(list.getChildAt(2), R.id.itemContent)));

		choose(list, "删除该会话");
		// Deleting b's conversation leaves only the header, the sign-up entry and the footer: 3
		// rows.
		assertEquals(3, list.getAdapter().getCount());
		ac.destroy();

		TestSupport.login("conv-c"); // got only what was sent to c
		ListView other = rowsOf(Robolectric.buildActivity(DynamicActivity.class).setup().get(), 4);
		// c's fresh list shows only b's first message with one unread, so nothing sent to a
		// reached c.
		TestSupport.await(() -> "hi C".equals(text(other.getChildAt(2), R.id.itemContent)));
		assertEquals("1", text(other.getChildAt(2), R.id.itemUnreadCount));
	}

	private static ListView rowsOf(Activity screen, int count) {
		// Advancing the main looper by 200 ms lets the first refresh, which the screen posts, run
		// before the adapter is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the posted first refresh
		ListView list = screen.findViewById(R.id.xlistview);
		TestSupport.await(() -> list.getAdapter().getCount() == count);
		return list;
	}

	/**
	 * Fails the test unless the next started activity has the expected class, then sets up that
	 * activity from the same intent so its extras and data pass through unchanged.
	 */
	private static Activity open(Activity from, Class<? extends Activity> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Long-presses the conversation row and picks the context menu entry with that title. */
	private static void choose(ListView list, String title) {
		// Row 2 is always the conversation row, so every menu choice applies to b's conversation.
		list.getChildAt(2).performLongClick();
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (title.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString())) {
				// The position alone selects the menu entry; no row view is needed for the click
				// to reach the dialog's listener.
				items.performItemClick(null, i, 0);
				return;
			}
		}
		// Reaching the end of the loop means no entry matched the title, which fails the test with
		// that title named.
		throw new AssertionError("no menu entry " + title);
	}

	private static String text(View row, int id) {
		// A missing row yields null instead of throwing, so await conditions stay false until the
		// row exists.
		return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Posts the message through the backend's HTTP endpoint, authenticated by the sender's
	 * rongcloud token. The text is URL-encoded as UTF-8 so spaces and non-ASCII text survive the
	 * query string. Opening and closing the stream fires the request and discards the response.
	 */
	private static void imSend(User from, User to, String text) throws Exception {
		new URL(IntentAddress.API_PATH + "/im/send/?token=" + from.getRongcloud_token() + "&target_id=" + to.getId()
				+ "&content=" + URLEncoder.encode(text, "UTF-8")).openStream().close();
	}
}
