/*
 * Drives the anchor's go-live flow end to end against the backend replacement: the two-step wizard
 * (tags and venue, then a cover picture from the camera or the album), the venue picker web page,
 * the on-air room with its sign-up notices, chat and audience tabs, and shutdown. The @Before
 * method gives Robolectric a back and a front camera and a last known GPS fix. The two shadow
 * classes supply in-memory local socket pairs for the audio capture. The step helpers keep the
 * screen in ctl and a and must run in the order open, tagsAndPicture, goLive. Viewers talk to the
 * backend's room port over plain TCP sockets.
 */
package com.obretra.liveshow.anchor;

import static com.obretra.liveshow.TestSupport.toast;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.live.avcapture.AudioCapture;
import com.live.avcapture.FFMpeg;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.TestSupport;
import com.obretra.liveshow.ac.anchor.AnchorActivity;
import com.obretra.liveshow.ac.anchor.NoticeListFragment;
import com.obretra.liveshow.ac.bambuser.FragmentType;
import com.obretra.liveshow.ac.clip.ClipPictureActivity;
import com.obretra.liveshow.ac.dianping.DianpingActivity;
import com.obretra.liveshow.ac.dianping.DianpingJavascriptInterface;
import com.obretra.liveshow.ac.platform.ShareLandscapeActivity;
import com.obretra.liveshow.ac.platform.ShareParams;
import com.obretra.liveshow.adapter.NoticeListAdapter;
import com.obretra.liveshow.bean.User;
import com.obretra.liveshow.datatype.BaseResult;
import com.obretra.liveshow.handler.LocationHandler;
import com.obretra.liveshow.handler.TimerHandler;
import com.obretra.liveshow.network.MAjaxCallBack;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import backend.Store;

/** The go-live wizard, the venue picker, broadcasting and running the room, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GoLiveTest.FakeLocalServerSocket.class, GoLiveTest.FakeLocalSocket.class})
public class GoLiveTest {
	// Set by open and used by every step helper. The controller is kept for lifecycle calls such
	// as configurationChange and pause().
	private ActivityController<AnchorActivity> ctl;
	private AnchorActivity a;
	// The last URL the venue picker's WebView loaded, recorded by pickVenue. It is null when the
	// picker loaded no page.
	private String venueUrl;

	@Before
	public void device() {
		// the device: a back and a front camera, and a GPS fix next to the venue 星光KTV
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		// Camera ids 0 and 1 are the back and the front camera. The anchor test later expects id 1
		// to be opened first and id 0 after a switch.
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		// The fix at latitude 31.2322, longitude 121.4755 comes back as lat and long in the venue
		// page URL checked by the venue test.
		locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix());
	}

	@Test
	public void wizardCreatesTheRoomWithItsCoverAndOffersSharing() throws Exception {
		open("golive-wizard");
		// The time field's first text is read before anything changes, so it can be compared with
		// the time the room stores.
		String time = text(R.id.prepareTimeTv);
		// Choosing female shows up as "f" in the room's invitee field.
		click(R.id.rbFemale);
		((EditText) a.findViewById(R.id.prepareThemeEt)).setText("周五K歌");
		tagsAndPicture();
		// The preview's name is the tag picked in step 1 by tagsAndPicture.
		assertEquals("请唱K", text(R.id.previewName));
		// The cover file is taken before confirming, so its bytes can later be compared with the
		// image the share link serves.
		File cover = a.getCreateLiveParams().getImage();
		click(R.id.previewConfirm);
		assertEquals("请唱K", text(R.id.cdName));
		goLive();
		Intent shareIntent = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareLandscapeActivity.class.getName(), shareIntent.getComponent().getClassName());
		ShareParams share = (ShareParams) shareIntent.getSerializableExtra("share_data");
		// The share screen's target URL identifies the room created in the Store.
		Store.Room room = room(share);
		// The room joins title, tag, invitee, time, address and shop id. 2004 is the id of the
		// venue tapped on the picker page, the same id its detail link carries.
		assertEquals("周五K歌 请唱K f " + time + " 示例市东城区长街40号 2004",
				room.title + " " + room.tag + " " + room.invitee + " " + room.time + " " + room.location + " " + room.shopId);
		// The image at the share's image URL must match the cover file byte for byte, so the
		// upload is stored unchanged.
		assertArrayEquals(Files.readAllBytes(cover.toPath()), fetch(share.getImage_url()));
	}

	@Test
	public void wizardChecksTimeAlbumAndBack() throws Exception {
		// A fresh anchor screen backed out of at once, before any step, shows the cancel toast and
		// finishes.
		AnchorActivity cancelled = Robolectric.buildActivity(AnchorActivity.class).setup().get();
		cancelled.findViewById(R.id.prepareBackBtn).performClick();
		assertEquals("你取消了视频直播", toast());
		assertTrue(cancelled.isFinishing());

		open("golive-checks");
		// Next with no venue chosen is refused with a toast, and the clip view never appears.
		click(R.id.prepareNextBtn);
		assertEquals("请选择约会地点", toast());
		assertNull(a.findViewById(R.id.clipview));
		click(R.id.prepareTimeTv);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime(9, 5) and then the positive button are expected to show the zero-padded
		// "09:05".
		picker.updateTime(9, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("09:05", text(R.id.prepareTimeTv));
		pickVenue();
		click(R.id.prepareNextBtn);

		click(R.id.albumBtn);
		Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
		// A GIF from the album is refused with no_support_gif and the album is started again. That
		// second album intent is the one checked below.
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.gif")));
		assertEquals(a.getString(R.string.no_support_gif), toast());
		album = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
		// a picture the album's provider has no file for: the clip screen gets no path, which it refuses
		Robolectric.setupContentProvider(EmptyAlbum.class, "album-test");
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album-test/1")));
		// The clip screen is still started, but without an image-path extra.
		assertNull(shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("image-path"));
		// An 800x600 JPEG written to the cache dir and passed as a file URI does reach the clip
		// screen with a path.
		File jpg = new File(a.getCacheDir(), "album.jpg");
		try (FileOutputStream out = new FileOutputStream(jpg)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		Intent clip = shadowOf(a).getNextStartedActivityForResult().intent;
		ClipPictureActivity clipper = Robolectric.buildActivity(ClipPictureActivity.class, clip).setup().get();
		clipper.findViewById(R.id.clipConfirm).performClick();
		// The clip screen's own result code and intent are handed back to the anchor screen, as
		// the platform does when an activity returns.
		shadowOf(a).receiveResult(clip, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());
		idle();
		assertEquals("09:05", a.getCreateLiveParams().getTime());
		assertTrue(a.getCreateLiveParams().getImage().length() > 0);

		// Back in the middle of the wizard brings up a dialog titled close_live_title. The dialog
		// is then dismissed so the flow can go on.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialogTitle);
		assertEquals(a.getString(R.string.close_live_title), title.getText().toString());
		ShadowDialog.getLatestDialog().dismiss();

		// With the cover file deleted before confirming, the missing-file toast is expected after
		// 4000 ms of looper time.
		assertTrue(a.getCreateLiveParams().getImage().delete());
		click(R.id.previewConfirm);
		idleFor(4000);
		assertEquals("图片文件不存在,请重新选择图片", toast());
	}

	@Test
	public void refusedCreateRoomShowsNoStartButton() throws Exception {
		open("golive-refused");
		tagsAndPicture();
		boolean[] out = {false};
		// loginExit ends the signed-in session on the backend while the screen still uses it, so
		// the create-room call that follows is expected to be refused.
		SpriteLiveApplication.mHRManager.loginExit(new MAjaxCallBack(BaseResult.class) {
			@Override
			public void onSuccess2(Object o) {
				out[0] = true;
			}
		});
		TestSupport.await(() -> out[0]);
		click(R.id.previewConfirm);
		idleFor(4000);
		// Once the progress bar is gone, the start button must stay hidden and no share screen may
		// have been started.
		TestSupport.await(() -> a.findViewById(R.id.layoutProgressbar).getVisibility() == View.GONE);
		assertEquals(View.GONE, a.findViewById(R.id.lrStartREC).getVisibility());
		// Drains every started intent, since getNextStartedActivity hands them out one at a time.
		for (Intent started; (started = shadowOf(a).getNextStartedActivity()) != null; ) {
			assertFalse(started.getComponent().getClassName().contains("Share"));
		}
	}

	@Test
	public void venuePickerListsTheCategoryNearTheLocationOrAsksForOne() throws Exception {
		// With no last known fix at first, the picker loads no page and the no_location_text toast
		// shows.
		locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		open("golive-venue");
		click(R.id.rbType5);
		assertNull(pickVenue());
		assertEquals(a.getString(R.string.no_location_text), toast());

		locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix());
		// The location handler is started again so it reads the new fix. idle lets it deliver the
		// fix.
		LocationHandler.getInstance((SpriteLiveApplication) a.getApplication()).start();
		idle();
		String page = pickVenue();
		// The page URL carries the fix as long and lat, the KTV category for rbType5, a 1000
		// radius and sort=1. It has no port, which pickVenue adds when fetching.
		assertEquals("http://127.0.0.1/store-01.14/list.html?long=121.4755&lat=31.2322&category=KTV&radius=1000&sort=1", venueUrl);
		// The page lists the venues of the chosen category: one named venue must appear and
		// another must not.
		assertTrue(page.contains("麦克风量贩KTV") && !page.contains("老街小馆"));
		// The address field shows the name of the venue that was tapped.
		assertEquals("星光KTV", text(R.id.prepareAddressTv));

		// the page's own links load in place; a link to another site opens in the browser
		DianpingActivity d = Robolectric.buildActivity(DianpingActivity.class).setup().get();
		WebView web = d.findViewById(R.id.webview);
		// A link on the page's own host loads in the WebView. A link to another host starts an
		// activity whose data is that URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/store-01.14/detail.html?id=2004");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/");
		assertEquals("http://127.0.0.1/store-01.14/detail.html?id=2004", shadowOf(web).getLastLoadedUrl());
		assertEquals("https://example.com/", shadowOf(d).getNextStartedActivity().getDataString());
	}

	@Test
	public void anchorBroadcastsAnswersSignUpsAndShutsDown() throws Exception {
		// The two viewers sign in first, and each one's session id is kept for its room socket.
		// Each login replaces the current session, and open then signs in the anchor last.
		User fan1 = TestSupport.login("golive-fan1");
		String sid1 = SpriteLiveApplication.mHRManager.getSessionid();
		User fan2 = TestSupport.login("golive-fan2");
		String sid2 = SpriteLiveApplication.mHRManager.getSessionid();
		open("golive-anchor");
		tagsAndPicture();
		click(R.id.previewConfirm);
		goLive();
		Store.Room room = room((ShareParams) shadowOf(a).getNextStartedActivity().getSerializableExtra("share_data"));
		// the screen turns to landscape as asked: the front camera's preview starts
		RuntimeEnvironment.setQualifiers("+land");
		// The landscape qualifier only takes effect once ctl passes the configuration change to
		// the activity.
		ctl.configurationChange();
		click(R.id.lrStartREC);
		click(R.id.lrStartREC);
		TestSupport.await(() -> a.findViewById(R.id.lrStartREC).getVisibility() == View.GONE);
		// Right after start the on-air timer reads 00:01; after 2000 ms of looper time it reads
		// 00:03.
		assertEquals("请唱K 示例市东城区长街40号 00:01", text(R.id.lrTopTitle) + " " + text(R.id.lrTopLocation) + " " + text(R.id.lrAnchorTime));
		assertTrue(a.getPushStreamHandler().isAlreadyInit());
		assertFalse("推流启动失败!".equals(toast()));
		idleFor(2000);
		assertEquals("00:03", text(R.id.lrAnchorTime));

		// Each viewer socket enters the room with its own session and signs up, so the notice tab
		// counts two.
		Socket in1 = fan(sid1, room.key), in2 = fan(sid2, room.key);
		TestSupport.await(() -> text(R.id.lrNoticeText).equals("通知(2)"));
		// rows leaves out the list's header and footer, so this counts only the public chat's data
		// rows.
		assertEquals(4, rows(FragmentType.PUBLIC_CHAT_TYPE));
		click(R.id.lrNoticeTab);
		NoticeListAdapter notices = ((NoticeListFragment) tab(FragmentType.NOTICE_LIST_TYPE)).getAdapter();
		TestSupport.await(() -> notices.getCount() == 2);
		// Accepting one viewer and rejecting the other leaves only the accepted user's id in the
		// room's members.
		answer(notices, fan1.getUsername(), R.id.itemAccept);
		TestSupport.await(() -> notices.getCount() == 1);
		assertEquals(fan2.getUsername(), notices.getDatas().get(0).getUsername());
		answer(notices, fan2.getUsername(), R.id.itemReject);
		TestSupport.await(() -> notices.getCount() == 0);
		assertEquals("[" + fan1.getId() + "]", room.members.toString());

		// One private chat line from the accepted viewer shows up as one row in the private tab.
		// Both connected viewers appear in the audience tab.
		send(in1, "{\"command\":\"CHAT\",\"msg\":\"hi\",\"channel\":\"private\"}");
		click(R.id.lrPrivateChatTab);
		TestSupport.await(() -> rows(FragmentType.PRIVATE_CHAT_TYPE) == 1);
		click(R.id.lrAudienceTab);
		TestSupport.await(() -> rows(FragmentType.AUDIENCE_LIST_TYPE) == 2);

		// The front camera (id 1) is open on air, and the switch button opens the back camera (id
		// 0).
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		click(R.id.lrSwitchcamera);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		click(R.id.lrAnchorShare);
		// Sharing from the room links to the same room key as the share offered at start.
		assertEquals(room.key, room((ShareParams) shadowOf(a).getNextStartedActivity().getSerializableExtra("share_data")).key);

		click(R.id.lrAnchorShutdown);
		// Confirming shutdown finishes the activity and releases the push handler. Each viewer
		// socket is read until ROOM_CLOSED, and the accepted viewer must also have received the
		// accept-member INFO message.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm).performClick();
		assertTrue(a.isFinishing());
		assertFalse(a.getPushStreamHandler().isAlreadyInit());
		assertTrue(until(in1, "ROOM_CLOSED").contains("\"type\":\"INFO\",\"command\":\"ACCEPT_MEMBER_REQUEST\""));
		until(in2, "ROOM_CLOSED");
		assertFalse(room.live);
	}

	@Test
	public void microphoneFramesReachTheStreamWhole() throws Exception {
		// Holds the bytes handed to nativeSendData, trimmed to the length passed with them.
		byte[][] sent = {null};
		Environment.getExternalStorageDirectory().mkdirs(); // where the capture keeps its test file, as on a device
		AudioCapture capture = new AudioCapture(new FFMpeg() {
			@Override
			public void nativeSendData(byte[] data, int length, int type) {
				sent[0] = Arrays.copyOf(data, length);
			}
		});
		capture.startAacAudioRun();
		// The capture's sender socket is the peer that FakeLocalSocket.connect created, so its out
		// pipe feeds the input stream of the socket that connected to it.
		PipedOutputStream mic = ((FakeLocalSocket) Shadow.extract(ReflectionHelpers.getField(capture, "sender"))).out;
		// one ADTS frame of 107 bytes: its 7-byte header, then the payload; the recorder hands it on in pieces
		byte[] frame = new byte[107];
		Arrays.fill(frame, (byte) 0x11);
		System.arraycopy(new byte[] {(byte) 0xFF, (byte) 0xF9, 0x50, 0x40, 0x0D, 0x7F, (byte) 0xFC}, 0, frame, 0, 7);
		// The frame is written in three pieces, bytes 0 to 4, 4 to 30 and 30 to 107, with 200 ms
		// gaps. The header itself therefore arrives split, and exactly the 107 bytes must come out
		// in one send.
		for (int[] piece : new int[][] {{0, 4}, {4, 30}, {30, 107}}) {
			mic.write(frame, piece[0], piece[1] - piece[0]);
			mic.flush();
			Thread.sleep(200);
		}
		TestSupport.await(() -> sent[0] != null);
		assertArrayEquals(frame, sent[0]);
		capture.stopPlayingAudio();
		mic.close();
	}

	@Test
	public void theOnAirTimerRestartsFromZero() {
		List<String> shown = new ArrayList<>();
		TimerHandler timer = new TimerHandler();
		timer.startTimer(shown::add);
		timer.startTimer(shown::add);
		idleFor(1000);
		// Each start shows 00:01 at once. One second later a single tick adds 00:02, and a second
		// count still running would have added another entry.
		assertEquals("[00:01, 00:01, 00:02]", shown.toString());
		timer.stopTimer();
	}

	// ---- the user's steps ----

	private void open(String openid) {
		// Signs in as a user named by the test's openid, then builds and resumes the anchor
		// screen, so the tests start with separate users.
		TestSupport.login(openid);
		ctl = Robolectric.buildActivity(AnchorActivity.class).setup();
		a = ctl.get();
		// The preview surface comes up: Robolectric's holder has no Surface, so only the camera opens.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
		// Every registered holder callback is told that the surface exists, so work tied to
		// surfaceCreated runs.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		idle();
	}

	/** Step 1 (KTV treat, the nearest venue), step 2 with the camera's current frame; ends on the preview. */
	private void tagsAndPicture() throws Exception {
		// rbType4 is the tag whose name the preview shows later. The venue is the one pickVenue
		// taps.
		click(R.id.rbType4);
		pickVenue();
		click(R.id.prepareNextBtn);
		// The camera is read from the surface layout's private mCamera field. One preview frame of
		// width*height*3/2 bytes, the size of a 4:2:0 frame, is delivered before the shot is
		// confirmed.
		Camera camera = ReflectionHelpers.getField(a.findViewById(R.id.surfaceViewLayout), "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		click(R.id.cameraConfirm);
		// The picture step finishes off the main thread, so the looper is run until the preview's
		// confirm button exists.
		TestSupport.await(() -> a.findViewById(R.id.previewConfirm) != null);
	}

	private void goLive() {
		// 4000 ms of looper time lets delayed work posted by the confirm step run. Then the looper
		// runs until the start button is visible.
		idleFor(4000);
		TestSupport.await(() -> a.findViewById(R.id.lrStartREC).getVisibility() == View.VISIBLE);
	}

	/** The venue page, as the WebView would load it, and a tap on its first venue; null when no page was loaded. */
	private String pickVenue() throws IOException {
		click(R.id.prepareAddressTv);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		DianpingActivity d = Robolectric.buildActivity(DianpingActivity.class, pick).setup().get();
		WebView web = d.findViewById(R.id.webview);
		venueUrl = shadowOf(web).getLastLoadedUrl();
		// Without a loaded URL the picker stays open and the caller gets null.
		if (venueUrl == null) {
			return null;
		}
		// The page is fetched straight from the backend's HTTP port, which is inserted after the
		// host.
		String page = new String(fetch(venueUrl.replace("127.0.0.1/", "127.0.0.1:" + TestSupport.backend().httpPort() + "/")), UTF_8);
		// The first android.send call is found with its argument still HTML-escaped: &#39; quotes
		// around it and &quot; inside, which are turned back into double quotes before the call.
		Matcher link = Pattern.compile("android\\.send\\(&#39;(.*?)&#39;\\)").matcher(page);
		assertTrue(link.find());
		((DianpingJavascriptInterface) shadowOf(web).getJavascriptInterface("android")).send(link.group(1).replace("&quot;", "\""));
		assertTrue(d.isFinishing());
		// The picker's result is handed back to the anchor screen.
		shadowOf(a).receiveResult(pick, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		return page;
	}

	private void answer(NoticeListAdapter notices, String username, int button) {
		// Finds the row by username, builds its view against the tab's list and clicks the given
		// button. Nothing happens when no row matches.
		for (int i = 0; i < notices.getCount(); i++) {
			if (notices.getDatas().get(i).getUsername().equals(username)) {
				ViewGroup list = (ViewGroup) tab(FragmentType.NOTICE_LIST_TYPE).getView();
				notices.getView(i, null, list).findViewById(button).performClick();
				return;
			}
		}
	}

	private android.support.v4.app.Fragment tab(FragmentType type) {
		// The tabs are child fragments of the fragment in anchorContent, tagged with
		// FragmentType's type string.
		return a.getSupportFragmentManager().findFragmentById(R.id.anchorContent).getChildFragmentManager().findFragmentByTag(type.getType());
	}

	private int rows(FragmentType type) {
		ListView list = tab(type).getView().findViewById(R.id.xlistview);
		// The adapter's count includes the list's header and footer views, so both are subtracted.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// ---- helpers ----

	private static Store.Room room(ShareParams share) {
		String url = share.getTarget_url();
		// The room key is the last path segment of the share's target URL.
		return TestSupport.backend().store.room(url.substring(url.lastIndexOf('/') + 1));
	}

	/** A viewer on a second connection: enters the room and signs up. */
	private static Socket fan(String sessionid, String key) throws IOException {
		Socket s = new Socket("127.0.0.1", TestSupport.backend().roomPort());
		// Each command is one JSON object on a CRLF-terminated line, as send writes it.
		send(s, "{\"command\":\"ENTER_ROOM\",\"seq\":100,\"room_key\":\"" + key + "\",\"sessionid\":\"" + sessionid + "\"}");
		send(s, "{\"command\":\"MEMBER_REQUEST\",\"seq\":103}");
		return s;
	}

	private static void send(Socket s, String line) throws IOException {
		s.getOutputStream().write((line + "\r\n").getBytes(UTF_8));
	}

	// Reads until the text so far contains word, the stream ends, or a read waits 10 seconds and
	// throws.
	private static String until(Socket s, String word) throws IOException {
		s.setSoTimeout(10000);
		StringBuilder got = new StringBuilder();
		byte[] buf = new byte[4096];
		for (int n; !got.toString().contains(word) && (n = s.getInputStream().read(buf)) > 0; ) {
			got.append(new String(buf, 0, n, UTF_8));
		}
		return got.toString();
	}

	private static byte[] fetch(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static Location fix() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2322);
		fix.setLongitude(121.4755);
		return fix;
	}

	private static org.robolectric.shadows.ShadowLocationManager locations() {
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** An album whose picture has no row. */
	public static class EmptyAlbum extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets a cursor with only the DATA column and no rows.
			return new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Robolectric has no local (Unix) sockets: the device's socket pairs, in memory; nothing records into them. */
	@Implements(LocalServerSocket.class)
	public static class FakeLocalServerSocket {
		/**
		 * Sockets waiting to be accepted, keyed by address name. connect puts a peer in and accept
		 * removes it, so each peer is accepted once and accept returns null when none waits.
		 */
		static final Map<String, LocalSocket> PENDING = new HashMap<>();
		private String name;

		@Implementation
		protected void __constructor__(String name) {
			this.name = name;
		}

		@Implementation
		protected LocalSocket accept() {
			return PENDING.remove(name);
		}

		@Implementation
		protected void close() {
		}
	}

	@Implements(LocalSocket.class)
	public static class FakeLocalSocket {
		private PipedInputStream in;
		private PipedOutputStream out;

		@Implementation
		protected void connect(LocalSocketAddress address) throws IOException {
			// Links the pair in one direction only: the new peer's out pipe feeds this socket's
			// in. The peer is queued under the address name for the server's accept.
			LocalSocket peer = new LocalSocket();
			in = new PipedInputStream();
			((FakeLocalSocket) Shadow.extract(peer)).out = new PipedOutputStream(in);
			FakeLocalServerSocket.PENDING.put(address.getName(), peer);
		}

		@Implementation
		protected InputStream getInputStream() {
			return in;
		}

		@Implementation
		protected FileDescriptor getFileDescriptor() {
			// Returns a new descriptor with no file behind it, since the pipes have none.
			return new FileDescriptor();
		}

		/**
		 * Buffer sizes mean nothing for in-memory pipes, so both setters are ignored.
		 */
		@Implementation
		protected void setReceiveBufferSize(int size) {
		}

		@Implementation
		protected void setSendBufferSize(int size) {
		}

		@Implementation
		protected void close() throws IOException {
			// Either pipe may be unset: connect gives a socket only an input, and only a peer gets
			// an output.
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
		}
	}
}
