/*
 * Drives the splash screen, IndexActivity, under Robolectric. The tests let two seconds of
 * main-looper time pass, fill the server dialog's address fields, press one of its buttons and
 * check which activity the splash starts next. With no stored uid and the commit button, the login
 * screen is expected and the joined API address is checked. With a stored uid and the cancel
 * button, the main tabs are expected.
 */
package com.obretra.liveshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obretra.liveshow.ac.platform.AuthorizationActivity;
import com.obretra.liveshow.util.IntentAddress;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	/**
	 * Shared by both tests. It builds and resumes the splash, advances the looper clock 2000 ms so
	 * the dialog is up, writes ip and port into its two fields, clicks the given button id and
	 * returns the next started intent, or null if none was started.
	 */
	public static Intent splashThenDialog(int button, String ip, String port) {
		IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etIp)).setText(ip);
		((EditText) dialog.findViewById(R.id.etPort)).setText(port);
		dialog.findViewById(button).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void withoutUidTheServerDialogLeadsToLogin() {
		Intent next = splashThenDialog(R.id.commit, "http://127.0.0.1", "18000");
		assertEquals(AuthorizationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18000", IntentAddress.API_PATH);
	}

	@Test
	public void loggedInUserGoesToMainTabs() {
		// Both preferences are set before the splash is built. The test then leaves the fields
		// blank and presses cancel, and still expects the main tabs.
		SpriteLiveApplication.application.getSettings().UID_PREFERENCE.setValue("1001");
		SpriteLiveApplication.application.getSettings().UPGRADE_NEWVERSION_EXTRA_OPCODES.setValue("1");
		Intent next = splashThenDialog(R.id.cancel, "", "");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
