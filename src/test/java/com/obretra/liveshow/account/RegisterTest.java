/*
 * Covers the SMS-verified phone flows against the backend replacement: registering a new account,
 * resetting a forgotten password, and binding a phone to a signed-in user. Each flow requests a
 * code, reads the issued code directly from the backend's Store, passes the verification fragment
 * and then fills in the next fragment. Server answers are waited for with TestSupport.await. The
 * resend countdown is driven by the shadow main looper's clock.
 */
package com.obretra.liveshow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obretra.liveshow.MainActivity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.TestSupport;
import com.obretra.liveshow.ac.phonenumber.DigestUtils;
import com.obretra.liveshow.ac.phonenumber.PhoneNumBindingActivity;
import com.obretra.liveshow.ac.phonenumber.PhoneNumRegisterActivity;
import com.obretra.liveshow.ac.phonenumber.PhoneNumberLoginActivity;
import com.obretra.liveshow.ac.phonenumber.PhoneRetrievePasswordActivity;
import com.obretra.liveshow.bean.User;
import com.obretra.liveshow.network.AfinalHandler;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Takes any TextView id, so the same helper fills edit fields and plain text views.
	 */
	static void type(FragmentActivity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Requests a code for the phone and passes the SMS step with the code the backend issued. */
	static void verify(FragmentActivity a, String phone) {
		// Getting the backend also points the app at it before the code request goes out.
		Backend b = TestSupport.backend();
		type(a, R.id.input_phone_number, phone);
		a.findViewById(R.id.obtain_verify_num).performClick();
		TestSupport.await(() -> "验证码已发送".equals(TestSupport.toast()));
		// The Store keeps the codes issued per phone, and the first element of that entry is typed
		// in as the code.
		type(a, R.id.input_verify_num, b.store.sms.get(phone)[0]);
		a.findViewById(R.id.to_next_btn).performClick();
		// The SMS step is passed once the fragment tagged sms_verify is gone from the activity's
		// fragment manager.
		TestSupport.await(() -> a.getSupportFragmentManager().findFragmentByTag("sms_verify") == null);
	}

	@Test
	public void registerBySmsOpensMain() {
		Backend b = TestSupport.backend();
		// Clearing the cookie store means the register requests carry no session left over from an
		// earlier test.
		AfinalHandler.getCookieStoreInstance(RuntimeEnvironment.getApplication()).clear(); // signed out
		String phone = "13900000004";
		PhoneNumRegisterActivity a = Robolectric.buildActivity(PhoneNumRegisterActivity.class).setup().get();
		type(a, R.id.input_phone_number, phone);
		Button obtain = (Button) a.findViewById(R.id.obtain_verify_num);
		obtain.performClick();
		TestSupport.await(() -> "验证码已发送".equals(TestSupport.toast()));
		// One simulated second after the code is sent, the resend button is expected to be
		// disabled with its countdown at 58 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(obtain.isEnabled());
		assertEquals("58秒后重新获取", obtain.getText().toString());
		String code = b.store.sms.get(phone)[0];
		// Picks a code that surely differs from the issued one: "111111" when the issued code is
		// "000000", otherwise "000000".
		type(a, R.id.input_verify_num, code.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.to_next_btn).performClick();
		TestSupport.await(() -> "验证码错误".equals(TestSupport.toast()));
		// Sixty more simulated seconds run the countdown out, so the button is enabled again with
		// its first label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(obtain.isEnabled());
		assertEquals("获取验证码", obtain.getText().toString());
		type(a, R.id.input_verify_num, code);
		a.findViewById(R.id.to_next_btn).performClick();
		// The correct code is typed over the wrong one. The flow moves on once the fragment tagged
		// regist_fragment appears.
		TestSupport.await(() -> a.getSupportFragmentManager().findFragmentByTag("regist_fragment") != null);
		type(a, R.id.input_nice_name, "小明");
		type(a, R.id.input_pswd, "secret1");
		a.findViewById(R.id.commit_btn).performClick();
		assertEquals(MainActivity.class.getName(), LoginTest.awaitStarted(a).getComponent().getClassName());
		// The register screen also sets its result to the login screen's RESULT_CODE.
		assertEquals(PhoneNumberLoginActivity.RESULT_CODE, shadowOf(a).getResultCode());
		// The new account is looked up in the Store by phone. Its id must be the stored uid and
		// its name the nickname that was typed.
		assertEquals("" + b.store.byPhone(phone).id, SpriteLiveApplication.application.getSettings().UID_PREFERENCE.getValue());
		assertEquals("小明", b.store.byPhone(phone).username);
	}

	@Test
	public void resetPasswordAfterSmsCheck() throws Exception {
		Store st = TestSupport.backend().store;
		// The user is put straight into the Store, with the old password stored as
		// DigestUtils.encrypt of "old123".
		Store.User u = st.newUser("forgetful");
		u.phone = "13900000005";
		u.password = DigestUtils.encrypt("old123");
		PhoneRetrievePasswordActivity a = Robolectric.buildActivity(PhoneRetrievePasswordActivity.class).setup().get();
		verify(a, u.phone);
		type(a, R.id.retrieve_inputpswd, "new123");
		// "new123" and "new124" differ, so the reset is refused with a toast before any password
		// changes.
		type(a, R.id.retrieve_inputpswd_again, "new124");
		a.findViewById(R.id.ok_btn).performClick();
		TestSupport.await(() -> "两次输入的密码不一致".equals(TestSupport.toast()));
		type(a, R.id.retrieve_inputpswd_again, "new123");
		a.findViewById(R.id.ok_btn).performClick();
		TestSupport.await(() -> "密码重置成功".equals(TestSupport.toast()));
		// After a successful reset the screen is finishing and the Store holds the hash of
		// "new123".
		assertTrue(a.isFinishing());
		assertEquals(DigestUtils.encrypt("new123"), u.password);

		// Leaving the screen while the reset is on its way: the answer is dropped, nothing more is shown.
		ActivityController<PhoneRetrievePasswordActivity> left = Robolectric.buildActivity(PhoneRetrievePasswordActivity.class).setup();
		verify(left.get(), u.phone);
		type(left.get(), R.id.retrieve_inputpswd, "new456");
		type(left.get(), R.id.retrieve_inputpswd_again, "new456");
		// The current toast text is noted, so any toast from the dropped answer would show up as a
		// change.
		String shown = TestSupport.toast();
		left.get().findViewById(R.id.ok_btn).performClick();
		// The activity is torn down right after the click, while the request is still out.
		left.pause().stop().destroy();
		// Waiting on the Store shows that the server did apply the reset. The sleep and idle then
		// give a late answer time to reach the main looper.
		TestSupport.await(() -> DigestUtils.encrypt("new456").equals(u.password));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, TestSupport.toast());
	}

	@Test
	public void bindPhoneToSignedInUser() {
		Store st = TestSupport.backend().store;
		// TestSupport.login signs in through the app and stores the uid, so the binding screen
		// runs for an existing user.
		User me = TestSupport.login("bind-openid");
		// The signed-in user's name is passed as the nickname extra, and the nickname row is then
		// expected to be hidden.
		PhoneNumBindingActivity a = Robolectric.buildActivity(PhoneNumBindingActivity.class,
				new Intent().putExtra(PhoneNumBindingActivity._NIKENAME, me.getUsername())).setup().get();
		verify(a, "13900000006");
		assertEquals(View.GONE, a.findViewById(R.id.input_nikename_layout).getVisibility());
		type(a, R.id.input_pswd, "bind12");
		a.findViewById(R.id.commit_btn).performClick();
		// await runs the looper until the binding screen finishes.
		TestSupport.await(a::isFinishing);
		Store.User u = st.user(me.getId());
		// The phone is attached to the existing account, not a new one: the same id, the same
		// username, and an unchanged stored uid.
		assertEquals("13900000006", u.phone);
		assertEquals(me.getUsername(), u.username);
		assertEquals(me.getId(), SpriteLiveApplication.application.getSettings().UID_PREFERENCE.getValue());
	}
}
