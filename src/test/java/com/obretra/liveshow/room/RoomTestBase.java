/*
 * Shared fixture for the room tests. createRoom creates a room through the app's HTTP manager as
 * the logged-in anchor and returns its key. enter opens a raw socket to the backend's room port as
 * a given user and waits for the enter reply. open and watch build AudienceActivity for a room
 * key. Every Conn and screen is kept in static lists so that leaveRooms closes them after each
 * test. Every login switches the app's session, so tests log the viewer in after the anchors have
 * entered.
 */
package com.obretra.liveshow.room;

import static com.obretra.liveshow.TestSupport.await;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.TestSupport;
import com.obretra.liveshow.ac.bambuser.AudienceActivity;
import com.obretra.liveshow.ac.bambuser.BambuserFragment;
import com.obretra.liveshow.ac.bambuser.CommonChatFragment;
import com.obretra.liveshow.ac.bambuser.FragmentType;
import com.obretra.liveshow.ac.bambuser.PrivateChatFragment;
import com.obretra.liveshow.bean.BambuserInfo;
import com.obretra.liveshow.datatype.CreateRoomResult;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.socket.packet.Msg;
import com.obretra.liveshow.wdiget.liveroom.ChatListPanelLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/** Rooms for the room tests: the anchor and other users are raw room-socket clients; the viewer uses the app. */
abstract class RoomTestBase {

	/**
	 * Static so that the static helpers can register into them; leaveRooms empties both after each
	 * test.
	 */
	private static final List<Conn> conns = new ArrayList<>();
	private static final List<ActivityController<AudienceActivity>> screens = new ArrayList<>();

	/** Viewers leave first, so that no anchor's leaving reaches a room screen after the test. */
	@After
	public void leaveRooms() throws Exception {
		// Each screen goes through pause, stop and destroy so that its own teardown runs before
		// the sockets close.
		for (ActivityController<AudienceActivity> s : screens) s.pause().stop().destroy();
		screens.clear();
		for (Conn c : conns) c.socket.close();
		conns.clear();
	}

	/** A user's room connection speaking the room protocol. */
	static class Conn {
		int id;
		Socket socket;
		BufferedReader in;

		void send(String json) throws Exception {
			// Lines are framed with CRLF and encoded as UTF-8.
			socket.getOutputStream().write((json + "\r\n").getBytes("UTF-8"));
		}

		/** The next line carrying this command. */
		String next(String command) throws Exception {
			// Lines of other commands are read and dropped, so later calls cannot see them. The
			// method returns null at end of stream, and a read longer than the 10 s timeout throws
			// SocketTimeoutException.
			for (String line; (line = in.readLine()) != null; )
				if (line.contains("\"command\":\"" + command + "\"")) return line;
			return null;
		}

		/** The user id of the next sign-up the anchor is told of. */
		int nextApplicant() throws Exception {
			// Reads info.user_id from the next MEMBER_REQUEST line.
			return new Gson().fromJson(next("MEMBER_REQUEST"), JsonObject.class).getAsJsonObject("info").get("user_id").getAsInt();
		}
	}

	/**
	 * Base64 image data written out as the room icon.
	 */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

	static String createRoom(String openid, String tag) throws Exception {
		TestSupport.login(openid);
		// The icon is written to a temporary file because createRoom takes a File.
		File icon = File.createTempFile("icon", ".png");
		Files.write(icon.toPath(), Base64.getDecoder().decode(PNG));
		// A one-element array carries the callback's result to the polling await.
		Object[] result = new Object[1];
		SpriteLiveApplication.mHRManager.createRoom(tag, "t-" + openid, "n", "20:00", "Long St 12", null, null, icon, 2001,
				new MAjaxCallBack(CreateRoomResult.class) {
					@Override
					public void onSuccess2(Object o) {
						result[0] = o;
					}
				});
		await(() -> result[0] != null);
		// Only success is handled, so a failed creation shows up as an await timeout.
		return ((CreateRoomResult) result[0]).getInfo().getKey();
	}

	static Conn enter(String openid, String key) throws Exception {
		Conn c = new Conn();
		// Logging in supplies the user's id and makes its session the one sent in ENTER_ROOM.
		c.id = Integer.parseInt(TestSupport.login(openid).getId());
		conns.add(c);
		// The 10 s read timeout makes next fail instead of hanging.
		c.socket = new Socket("127.0.0.1", TestSupport.backend().roomPort());
		c.socket.setSoTimeout(10000);
		c.in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), "UTF-8"));
		// seq 100 is the number that RoomProtocolTest shows being routed to the enter-room
		// callbacks.
		c.send("{\"command\":\"ENTER_ROOM\",\"seq\":100,\"room_key\":\"" + key + "\",\"sessionid\":\""
				+ SpriteLiveApplication.mHRManager.getSessionid() + "\"}");
		// enter fails the test unless the ENTER_ROOM reply carries code OK.
		assertTrue(c.next("ENTER_ROOM").contains("\"code\":\"OK\""));
		return c;
	}

	static ActivityController<AudienceActivity> open(Intent intent) {
		ActivityController<AudienceActivity> c = Robolectric.buildActivity(AudienceActivity.class, intent).setup();
		screens.add(c);
		// Waits until the room fragment exists and its room info has loaded, so callers can use
		// room(a).getRoomInfo() right away.
		await(() -> room(c.get()) != null && room(c.get()).getRoomInfo() != null);
		return c;
	}

	/** Opens the room as a user taps it in a list (the viewer is logged in before). */
	static AudienceActivity watch(String key) {
		return open(intentFor(key)).get();
	}

	static Intent intentFor(String key) {
		return new Intent(SpriteLiveApplication.application, AudienceActivity.class)
				.putExtra("bambuser_info", new Gson().fromJson("{\"key\":\"" + key + "\"}", BambuserInfo.class));
	}

	static BambuserFragment room(AudienceActivity a) {
		return (BambuserFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	static List<Msg> chat(AudienceActivity a, FragmentType tab) {
		Fragment f = ((ChatListPanelLayout) a.findViewById(R.id.lrChatLayout)).getFragmentByTag(tab.getType());
		// The tab's fragment must be a CommonChatFragment or a PrivateChatFragment; any other type
		// fails the cast.
		return f instanceof CommonChatFragment ? ((CommonChatFragment) f).getAdapter().getDatas()
				: ((PrivateChatFragment) f).getAdapter().getDatas();
	}

	static boolean shows(AudienceActivity a, FragmentType tab, String text) {
		// Matches the message text exactly.
		return chat(a, tab).stream().anyMatch(m -> text.equals(m.getMsg()));
	}

	static void click(AudienceActivity a, int id) {
		a.findViewById(id).performClick();
	}

	static void send(AudienceActivity a, String text) {
		((EditText) a.findViewById(R.id.lrEditText)).setText(text);
		click(a, R.id.lrEditTextCommit);
	}

	static Backend backend() {
		return TestSupport.backend();
	}

}
