/*
 * Exercises the login screens against the backend replacement: the two platform login buttons, the
 * phone-and-password screen with its field checks, and the messages shown when the server is
 * unreachable or there is no network. Tests click real views, then use TestSupport.await to run
 * the main looper until the worker thread's answer arrives. They check the stored preferences, the
 * backend's Store and the next started activity. restart lets a test check that the session cookie
 * survives an app restart.
 */
package com.obretra.liveshow.account;

import static com.obretra.liveshow.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obretra.liveshow.MainActivity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.TestSupport;
import com.obretra.liveshow.ac.phonenumber.DigestUtils;
import com.obretra.liveshow.ac.phonenumber.PhoneNumberLoginActivity;
import com.obretra.liveshow.ac.platform.AccessTokenKeeper;
import com.obretra.liveshow.ac.platform.AuthorizationActivity;
import com.obretra.liveshow.bean.User;
import com.obretra.liveshow.db.UserDao;
import com.obretra.liveshow.network.AfinalHandler;
import com.obretra.liveshow.network.HttpRequestManager;
import com.obretra.liveshow.util.IntentAddress;
import com.obretra.liveshow.util.SpriteLiveSettings;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * The assignment inside the condition keeps the first non-null intent, because
	 * getNextStartedActivity removes each intent as it returns it.
	 */
	static Intent awaitStarted(Activity a) {
		final Intent[] next = new Intent[1];
		TestSupport.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** As at an app start: the cookie store is read back from this run's storage. */
	static void restart() {
		AfinalHandler.cookieStore = null;
		SpriteLiveApplication.mHRManager = new HttpRequestManager(SpriteLiveApplication.application);
	}

	@Test
	public void qqAndWeiboLoginStoreTheUserAndOpenMain() {
		Store st = TestSupport.backend().store;
		SpriteLiveSettings s = SpriteLiveApplication.application.getSettings();
		// Starts from cookies read back from storage, as a fresh app would.
		restart();
		// Both platform buttons go through the same checks. The uid is blanked at the top of each
		// round so every round starts signed out in the preferences.
		for (int id : new int[]{R.id.loginToQQ, R.id.loginToSina}) {
			s.UID_PREFERENCE.setValue("");
			AuthorizationActivity a = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
			a.findViewById(id).performClick();
			assertEquals(MainActivity.class.getName(), awaitStarted(a).getComponent().getClassName());
			assertEquals("登陆成功", toast());
			User user = new Gson().fromJson(s.USER_PREFERENCE.getValue(), User.class);
			assertEquals(user.getId(), s.UID_PREFERENCE.getValue());
			assertEquals(st.user(user.getId()).imToken, s.RONG_TOKEN_PREFERENCE.getValue());
			// The extra-opcodes preference is expected to read "1" after a login, the same value
			// IndexActivityTest sets by hand for a logged-in user.
			assertEquals("1", s.UPGRADE_NEWVERSION_EXTRA_OPCODES.getValue());
			String sid = SpriteLiveApplication.mHRManager.getSessionid();
			// The session id the manager reports must be one the backend's Store maps to this
			// user. The "" prefix turns the stored value into a String so it can be compared.
			assertEquals(user.getId(), "" + st.sessions.get(sid));
			restart();
			// After restart the same session id must come back, which shows the cookie was kept in
			// storage and not only in memory.
			assertEquals(sid, SpriteLiveApplication.mHRManager.getSessionid());
			// Only the second button is also expected to store an access token whose uid is the
			// backend user's openid.
			if (id == R.id.loginToSina) {
				assertEquals(st.user(user.getId()).openid, AccessTokenKeeper.readAccessToken(a).getUid());
			}
		}
	}

	/** Fills the fields, taps login and returns the error each field shows. */
	static String[] tryLogin(PhoneNumberLoginActivity a, String phone, String password) {
		EditText p = (EditText) a.findViewById(R.id.login_phonenumber), w = (EditText) a.findViewById(R.id.login_password);
		p.setText(phone);
		w.setText(password);
		a.findViewById(R.id.login_btn).performClick();
		// The "" prefix turns a missing error (null) into the text "null", so both fields passing
		// reads "null null".
		return new String[]{"" + p.getError(), "" + w.getError()};
	}

	@Test
	public void phoneLoginChecksFieldsRefusesWrongPasswordAndOpensMain() {
		Store st = TestSupport.backend().store;
		Store.User u = st.newUser("phone-user");
		u.phone = "13800000003";
		// The password is stored as DigestUtils.encrypt of the plain text, so a screen login with
		// "right1" matches it.
		u.password = DigestUtils.encrypt("right1");
		PhoneNumberLoginActivity a = Robolectric.buildActivity(PhoneNumberLoginActivity.class).setup().get();
		// Only one field shows an error at a time, and the password is checked first. The order
		// is: an empty password, then the malformed "abc", then with "abc123" accepted the empty
		// phone, then "12800000003", whose second digit 2 is outside 3 to 9.
		assertEquals("null 密码不能为空", String.join(" ", tryLogin(a, "", "")));
		assertEquals("null 密码格式不正确", String.join(" ", tryLogin(a, "", "abc")));
		assertEquals("手机号码不能为空 null", String.join(" ", tryLogin(a, "", "abc123")));
		assertEquals("手机号码不正确 null", String.join(" ", tryLogin(a, "12800000003", "abc123")));
		// Both fields pass locally, so the request goes out and the wrong password comes back as a
		// toast, not as a field error.
		assertEquals("null null", String.join(" ", tryLogin(a, "13800000003", "wrong1")));
		TestSupport.await(() -> "密码错误".equals(toast()));
		tryLogin(a, "13800000003", "right1");
		assertEquals(MainActivity.class.getName(), awaitStarted(a).getComponent().getClassName());
		assertEquals("" + u.id, SpriteLiveApplication.application.getSettings().UID_PREFERENCE.getValue());
		// The signed-in user is also written to the local UserDao table, with the name and phone
		// set in the Store.
		User stored = new UserDao(a).query("" + u.id);
		assertEquals("phone-user 13800000003", stored.getUsername() + " " + stored.getPhone());
	}

	@Test
	public void serverDownOrNoNetworkShowsTheAppsMessage() throws Exception {
		TestSupport.backend();
		int closed;
		// Binding port 0 and closing the socket right away gives a local port that nothing listens
		// on, so the login request fails to connect.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		IntentAddress.API_PATH = "http://127.0.0.1:" + closed;
		AuthorizationActivity a = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
		a.findViewById(R.id.loginToQQ).performClick();
		TestSupport.await(() -> "登录失败".equals(toast()));
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the toast is expected at once, without running the looper, and no
		// activity is started.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.loginToQQ).performClick();
		assertEquals("网络连接不可用", toast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// Calling backend() again resets the static IntentAddress to the live backend, so later
		// tests in this JVM do not inherit the closed port.
		TestSupport.backend();
	}
}
