/*
 * Drives the user screens under Robolectric against the in-process backend, reading and sometimes
 * writing its Store directly to check what each action changed on the server side. Each test signs
 * users in with TestSupport.login and opens screens with open. It then waits with
 * TestSupport.await until network answers have reached the views. Requests made outside any screen
 * go through call, which requires the answer code "OK". The tests rely on the most recent login
 * deciding which user later requests and screens act as, so the order of login calls in each test
 * matters.
 */
package com.obretra.liveshow.user;

import static com.obretra.liveshow.TestSupport.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.google.gson.JsonObject;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.TestSupport;
import com.obretra.liveshow.ac.clip.ClipPictureActivity;
import com.obretra.liveshow.ac.platform.AuthorizationActivity;
import com.obretra.liveshow.ac.setting.*;
import com.obretra.liveshow.ac.user.*;
import com.obretra.liveshow.bean.User;
import com.obretra.liveshow.datatype.BaseResult;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.SpriteLiveUtil;

import java.io.*;
import java.net.URL;
import java.time.Duration;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.Store;

/** The user's screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

	/**
	 * Extras come as alternating key/value pairs: an Integer value becomes an int extra and any
	 * other value is cast to String, so a value of another type throws ClassCastException and an
	 * odd count runs past the end at extras[k + 1]; for example ("user_id", "7", "type", 1) gives
	 * one String extra and one int extra.
	 */
	static <T extends Activity> T open(Class<T> c, Object... extras) {
		Intent i = new Intent();
		for (int k = 0; k < extras.length; k += 2)
			if (extras[k + 1] instanceof Integer) i.putExtra((String) extras[k], (int) extras[k + 1]);
			else i.putExtra((String) extras[k], (String) extras[k + 1]);
		T a = Robolectric.buildActivity(c, i).setup().get();
		// Advancing the main looper by 300 ms runs posted work and short delays before the caller
		// reads views; answers that arrive later still need await.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The one-element array carries the answer from onSuccess2 to the waiting test; only that
	 * method is overridden, so a request that never reaches it leaves r[0] null and the wait does
	 * not end through this path.
	 */
	static void call(Consumer<MAjaxCallBack> request) {
		Object[] r = new Object[1];
		request.accept(new MAjaxCallBack(BaseResult.class) {
			@Override
			public void onSuccess2(Object o) {
				r[0] = o;
			}
		});
		TestSupport.await(() -> r[0] != null);
		assertEquals("OK", ((BaseResult) r[0]).getCode());
	}

	/** The list's row at position (after the pull header), once the answer has filled it. */
	static View row(Activity a, int position) {
		// The adapter count includes the pull header and the footer, so count > position + 2 means
		// the row's data is there, and child count > position + 1 means it is laid out; child 0 is
		// the header, which is why row k is child k + 1.
		ListView lv = (ListView) a.findViewById(R.id.xlistview);
		TestSupport.await(() -> lv.getAdapter().getCount() > position + 2 && lv.getChildCount() > position + 1);
		return lv.getChildAt(position + 1);
	}

	static Store store() {
		// The tests read relations, rooms, sessions, feedback and the seed data here, and also
		// insert sign-ups directly.
		return TestSupport.backend().store;
	}

	@Test
	public void myPageShowsProfileAndLeadsOn() {
		User me = TestSupport.login("u-mine");
		MineActivity a = open(MineActivity.class, "uid", me.getId());
		TestSupport.await(() -> text(a, R.id.profileName).equals(me.getUsername()));
		// "关注 0" is the following count of a user who follows nobody yet.
		assertEquals("关注 0", text(a, R.id.profileFollow));
		int[] ids = {R.id.profileFollow, R.id.profileFans, R.id.profileSetting, R.id.profileEditLayout,
				R.id.profileHelpcenterLayout, R.id.profileSponsorLayout, R.id.profileParticipationLayout};
		Class<?>[] to = {AttentionActivity.class, FansListActivity.class, SettingActivity.class, EditProfileActivity.class,
				HelpCenterActivity.class, CreatedAppointmentListActivity.class, ParticipantListActivity.class};
		// Each click must start exactly the paired screen: getNextStartedActivity takes one
		// started intent per click, so ids and to must stay the same length and in the same order.
		for (int k = 0; k < ids.length; k++) {
			a.findViewById(ids[k]).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(to[k].getName(), next.getComponent().getClassName());
		}
	}

	/** The follow button follows the relationship: 0 / 3 add, 2 followed, 4 mutual, 1 (self) hidden. */
	@Test
	public void profileFollowButtonFollowsTheRelationship() {
		// The other user logs in first only so that the account exists; logging in as me last
		// makes the screen act as me.
		User other = TestSupport.login("u-profile-b");
		User me = TestSupport.login("u-profile-a");
		UserProfileActivity p = open(UserProfileActivity.class, "uid", other.getId());
		TestSupport.await(() -> text(p, R.id.profileNickname).equals(other.getUsername()));
		assertFollowButton(p, "加关注", R.drawable.ic_profile_addfollow);
		p.findViewById(R.id.profileAddFollow).performClick();
		TestSupport.await(() -> text(p, R.id.profileAddFollow).equals("已关注"));
		assertFollowButton(p, "已关注", R.drawable.ic_profile_followed);
		// Stored relation from me to other is "2" (followed) after the click.
		assertEquals("2", store().rel(store().user(me.getId()), Integer.parseInt(other.getId())));

		// The other user follows me back as itself, then the session switches back to me, and a
		// new screen is opened to read the mutual state.
		TestSupport.login("u-profile-b");
		call(cb -> SpriteLiveApplication.mHRManager.addFollow(me.getId(), cb));
		TestSupport.login("u-profile-a");
		UserProfileActivity mutual = open(UserProfileActivity.class, "uid", other.getId());
		// "粉丝 1" shows the follow-back has reached the server before the button is checked.
		TestSupport.await(() -> text(mutual, R.id.profileFans).equals("粉丝 1"));
		// A mutual follow keeps the text "已关注" and changes only the icon.
		assertFollowButton(mutual, "已关注", R.drawable.ic_profile_mutual_fans);
		mutual.findViewById(R.id.profileAddFollow).performClick();
		TestSupport.await(() -> text(mutual, R.id.profileAddFollow).equals("加关注"));
		// Unfollowing a mutual follow leaves "3", since the other user still follows me.
		assertEquals("3", store().rel(store().user(me.getId()), Integer.parseInt(other.getId())));

		mutual.findViewById(R.id.profileSendMsg).performClick();
		Intent chat = shadowOf(mutual).getNextStartedActivity();
		assertEquals("com.obretra.liveshow.ac.dynamic.ConversationActivity", chat.getComponent().getClassName());
		// The conversation screen gets the other user's id as the targetId query parameter of the
		// intent's data URI.
		assertEquals(other.getId(), chat.getData().getQueryParameter("targetId"));

		UserProfileActivity self = open(UserProfileActivity.class, "uid", me.getId());
		TestSupport.await(() -> text(self, R.id.profileNickname).equals(me.getUsername()));
		// On one's own profile (relation 1) the follow button is hidden.
		assertEquals(View.GONE, self.findViewById(R.id.profileAddFollow).getVisibility());
	}

	/** Fans paged by follow_id (footer loads the next page); follow back and unfollow from a row. */
	@Test
	public void followingAndFansListsPageAndChangeRelations() {
		User star = TestSupport.login("u-fans-star");
		// Eleven fans are needed so that the list spills past one page of ten.
		for (int k = 0; k < 11; k++) {
			TestSupport.login("u-fans-fan" + k);
			call(cb -> SpriteLiveApplication.mHRManager.addFollow(star.getId(), cb));
		}
		TestSupport.login("u-fans-star");
		FansListActivity fans = open(FansListActivity.class, "uid", star.getId());
		View first = row(fans, 0);
		// The fan who followed last comes first in the list.
		assertTrue(((TextView) first.findViewById(R.id.itemName)).getText().toString().endsWith("u-fans-fan10"));
		ListView lv = (ListView) fans.findViewById(R.id.xlistview);
		// The count minus header and footer is 10, a full first page.
		assertEquals(10, lv.getAdapter().getCount() - 2);
		// Clicking the footer loads the next page, which holds the one remaining fan.
		fans.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.await(() -> lv.getAdapter().getCount() - 2 == 11);
		// following a fan back makes the follow mutual
		first.findViewById(R.id.itemAddAttention).performClick();
		// The row is looked up again on each poll because the list is refilled after the change.
		TestSupport.await(() -> row(fans, 0).findViewById(R.id.itemMutualFans).getVisibility() == View.VISIBLE);

		AttentionActivity following = open(AttentionActivity.class, "uid", star.getId());
		View r = row(following, 0);
		assertEquals(View.VISIBLE, r.findViewById(R.id.itemMutualFans).getVisibility());
		// Clicking the mutual marker unfollows; the row then shows the add button again.
		r.findViewById(R.id.itemMutualFans).performClick();
		TestSupport.await(() -> row(following, 0).findViewById(R.id.itemAddAttention).getVisibility() == View.VISIBLE);
		// The fan's id is found in the store by its qq openid.
		assertEquals("3", store().rel(store().user(star.getId()), store().byOpenid("qq", "u-fans-fan10").id));
		// the fan still follows: following again is mutual at once
		row(following, 0).findViewById(R.id.itemAddAttention).performClick();
		TestSupport.await(() -> row(following, 0).findViewById(R.id.itemMutualFans).getVisibility() == View.VISIBLE);
	}

	/** Created and joined lists; only the creator's delete is accepted (another's is refused, row kept). */
	@Test
	public void appointmentListsAndDeleteOwnOnly() throws Exception {
		User guest = TestSupport.login("u-appt-guest");
		User host = TestSupport.login("u-appt-host");
		// Three bytes are enough here, since the cover is only uploaded and never decoded in this
		// test.
		File icon = File.createTempFile("cover", ".png");
		try (OutputStream out = new FileOutputStream(icon)) {
			out.write(new byte[]{1, 2, 3});
		}
		// The room is created as the host, the last user logged in.
		call(cb -> SpriteLiveApplication.mHRManager.createRoom("请吃饭", "dinner out", "n", "19:30", "Old Street", null, null,
				icon, 2001, cb));
		// The first room in roomsDesc is taken to be the one just created.
		Store.Room room = store().roomsDesc().get(0);
		// The sign-up is put straight into the store rather than made through the app, and the
		// host then accepts it by its id.
		Store.SignUp s = new Store.SignUp();
		s.id = store().id();
		s.room = room.id;
		s.user = Integer.parseInt(guest.getId());
		store().signups.put(s.id, s);
		call(cb -> SpriteLiveApplication.mHRManager.acceptOfflineMember(s.id + "", cb));

		TestSupport.login("u-appt-guest");
		ParticipantListActivity joined = open(ParticipantListActivity.class, "user_id", guest.getId(), "type", 1);
		// The joined list shows the room's second createRoom argument, "dinner out".
		assertEquals("dinner out", ((TextView) row(joined, 0).findViewById(R.id.itemBillTag)).getText().toString());
		CreatedAppointmentListActivity others = open(CreatedAppointmentListActivity.class, "user_id", host.getId(), "type", 1);
		// The guest is viewing the host's created list, so the server refuses the delete; the
		// toast says only one's own appointments can be deleted, and the room stays in the store.
		row(others, 0).findViewById(R.id.itemDel).performClick();
		TestSupport.await(() -> "只能删除自己发起的约会".equals(toast()));
		assertTrue(store().rooms.containsKey(room.id));

		TestSupport.login("u-appt-host");
		CreatedAppointmentListActivity mine = open(CreatedAppointmentListActivity.class, "user_id", host.getId(), "type", 1);
		assertEquals("我发起的", mine.getTitle().toString());
		row(mine, 0).findViewById(R.id.itemDel).performClick();
		// Both the store removal and the "删除成功" toast are awaited, since either could come first.
		TestSupport.await(() -> !store().rooms.containsKey(room.id) && "删除成功".equals(toast()));
		// Two items means only the header and footer are left, so the list is empty.
		assertEquals(2, ((ListView) mine.findViewById(R.id.xlistview)).getAdapter().getCount());
	}

	/** Album (1) -> clip (3) and camera (2) -> clip; save sends UPDATE_USERINFO multipart, the server serves the picture. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editProfileWithClippedPicture() throws Exception {
		User me = TestSupport.login("u-edit");
		MineActivity m = open(MineActivity.class, "uid", me.getId());
		TestSupport.await(() -> text(m, R.id.profileName).equals(me.getUsername()));
		m.findViewById(R.id.profileEditLayout).performClick();
		// The edit screen is started for a result; its intent is kept so the result can be fed
		// back to the my-page screen later.
		ShadowActivity.IntentForResult edit = shadowOf(m).getNextStartedActivityForResult();
		File pic = File.createTempFile("album", ".png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		EditProfileActivity e = Robolectric.buildActivity(EditProfileActivity.class, edit.intent).setup().get();
		pick(e, R.id.userPortraitLayout, "相册");
		ShadowActivity.IntentForResult album = shadowOf(e).getNextStartedActivityForResult();
		// The album ("相册") choice starts a pick with request code 1.
		assertEquals(1, album.requestCode);
		// Returning the PNG's file URI as the album result makes the edit screen start the clip
		// screen with a plain start.
		shadowOf(e).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		Intent clip = shadowOf(e).getNextStartedActivity();
		ClipPictureActivity c = Robolectric.buildActivity(ClipPictureActivity.class, clip).setup().get();
		// Idling lets the clip screen load the picture before confirm is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		c.findViewById(R.id.clipConfirm).performClick();
		shadowOf(e).receiveResult(clip, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());

		((EditText) e.findViewById(R.id.userNicknsame)).setText("edited name");
		((EditText) e.findViewById(R.id.userAddress)).setText("Harbor City");
		pick(e, R.id.userSexLayout, "女");
		e.findViewById(R.id.userBirthdayLayout).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 4 is May and the saved birthday reads 1990-5-6.
		d.updateDate(1990, 4, 6);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		e.findViewById(R.id.title_right_tv).performClick();
		TestSupport.await(e::isFinishing);
		// Handing the edit result to the my-page screen is what updates its name field.
		shadowOf(m).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		assertEquals("edited name", text(m, R.id.profileName));
		// "女" was stored as "f".
		User saved = (User) shadowOf(e).getResultIntent().getSerializableExtra("edit_user");
		assertEquals("edited name|f|1990-5-6|Harbor City", saved.getUsername() + "|" + saved.getSex() + "|"
				+ saved.getBirthday() + "|" + saved.getCity());
		// The picture is downloaded from the address the server returned; it is 512 px wide, not
		// the album's 300.
		Bitmap served = BitmapFactory.decodeStream(new URL(saved.getProfile_image()).openStream());
		assertEquals(512, served.getWidth());

		// The camera ("拍照") path is tested with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pick(e, R.id.userPortraitLayout, "拍照");
		ShadowActivity.IntentForResult camera = shadowOf(e).getNextStartedActivityForResult();
		assertEquals(2, camera.requestCode);
		// A camera result with no data still leads to the clip screen, which is given
		// SpriteLiveUtil.imagePath as its image path.
		shadowOf(e).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(SpriteLiveUtil.imagePath, shadowOf(e).getNextStartedActivity().getStringExtra("image-path"));
	}

	static void pick(Activity a, int id, String option) {
		a.findViewById(id).performClick();
		// The option is found by a view tag equal to its label text; a label with no such tag
		// gives null here and a NullPointerException on the click.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(option).performClick();
	}

	/** Update check: newer version -> dialog -> browser; same version -> message. Log out -> session gone, login screen. */
	@Test
	public void settingsCheckUpdateAndLogOut() {
		User me = TestSupport.login("u-settings");
		SettingActivity a = open(SettingActivity.class);
		a.findViewById(R.id.settingCheckUpdateItem).performClick();
		// The wait ends once the latest dialog is the update dialog, the one with a confirm
		// button.
		TestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		// The offered version 1.2.0 comes from the seed data.
		assertEquals("发现新版本 1.2.0,是否下载?", ((TextView) d.findViewById(R.id.dialogTitle)).getText().toString());
		d.findViewById(R.id.dialogConfirm).performClick();
		Intent browser = shadowOf(a).getNextStartedActivity();
		// Confirming starts a view intent for the download address of that version.
		assertTrue(browser.getData().toString().endsWith("/download/liveshow-1.2.0.apk"));
		JsonObject version = store().seed.getAsJsonObject("version");
		// With 1.1.0 on the server the app counts as current and only shows a toast; the finally
		// block puts 1.2.0 back even if the wait fails.
		version.addProperty("latest_version", "1.1.0");
		try {
			a.findViewById(R.id.settingCheckUpdateItem).performClick();
			TestSupport.await(() -> "已是最新版本".equals(toast()));
		} finally {
			version.addProperty("latest_version", "1.2.0");
		}

		a.findViewById(R.id.loginExit).performClick();
		TestSupport.await(a::isFinishing);
		// After logout the stored UID preference is empty and the server holds no session for this
		// user.
		assertEquals("", SpriteLiveApplication.application.getSettings().UID_PREFERENCE.getValue());
		assertFalse(store().sessions.containsValue(Integer.parseInt(me.getId())));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AuthorizationActivity.class.getName(), next.getComponent().getClassName());
		// The login screen starts with FLAG_ACTIVITY_CLEAR_TASK set.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	/** Empty text is refused locally; sent text is stored by the server and the screen closes. Help and about open. */
	@Test
	public void feedbackHelpAndAbout() {
		User me = TestSupport.login("u-feedback");
		FeedbackActivity f = open(FeedbackActivity.class);
		int before = store().feedback.size();
		f.findViewById(R.id.feedbackBtn).performClick();
		// The empty-text refusal is checked right after the click, with no wait, because it comes
		// from the screen itself, not from a request.
		assertEquals("您还没有输入要发送的内容", toast());
		((EditText) f.findViewById(R.id.feedbackEt)).setText("more light please");
		f.findViewById(R.id.feedbackBtn).performClick();
		TestSupport.await(f::isFinishing);
		assertEquals("您的意见已发送", toast());
		assertEquals(before + 1, store().feedback.size());
		// get(before) is the entry just added, and it holds the sender's user id.
		assertEquals(Integer.parseInt(me.getId()), store().feedback.get(before).get("user_id"));
		assertEquals("帮助中心", open(HelpCenterActivity.class).getTitle().toString());
		assertEquals("关于我们", open(AboutActivity.class).getTitle().toString());
	}

	static void assertFollowButton(Activity a, String text, int icon) {
		TextView b = (TextView) a.findViewById(R.id.profileAddFollow);
		assertEquals(text, b.getText().toString());
		// Index 0 of the compound drawables is the left icon; the shadow tells which resource it
		// was made from.
		assertEquals(icon, shadowOf(b.getCompoundDrawables()[0]).getCreatedFromResId());
	}
}
