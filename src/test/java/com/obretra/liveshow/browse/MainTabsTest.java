/*
 * Checks the main screen's tab switching, the centre button that opens the anchor screen for a
 * result, the load dialog registry, and the two-press Back exit. Each tab's content intent is
 * started by hand with Robolectric, because its TabHost only records intents. The exit test swaps
 * in a SecurityManager to catch System.exit, and restores it in a finally block so that later
 * tests run normally.
 */
package com.obretra.liveshow.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.obretra.liveshow.MainActivity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.TestSupport;
import com.obretra.liveshow.ac.anchor.AnchorActivity;
import com.obretra.liveshow.ac.bambuser.BambuserListActivity;
import com.obretra.liveshow.ac.bill.BillListActivity;
import com.obretra.liveshow.ac.dynamic.DynamicActivity;
import com.obretra.liveshow.ac.user.MineActivity;
import com.obretra.liveshow.util.DialogUtil;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The five tabs of the main screen and leaving the app with Back twice. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Test
	public void radioButtonsSwitchTabsAndCentreButtonOpensAnchorForResult() {
		String uid = TestSupport.login("tabs-user").getId();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost host = main.getTabHost();
		assertEquals("tab1", host.getCurrentTabTag());
		// Each entry holds a radio button, the tab tag it should select and the screen class that
		// the tab's intent names. The last entry returns to the first tab.
		Object[][] tabs = {{R.id.radioBtnRecordBC, "tab2", BillListActivity.class}, {R.id.radioBtnDynamic, "tab4", DynamicActivity.class},
				{R.id.radioBtnMine, "tab5", MineActivity.class}, {R.id.radioBtnLive, "tab1", BambuserListActivity.class}};
		for (Object[] tab : tabs) {
			main.findViewById((Integer) tab[0]).performClick();
			assertEquals(tab[1], host.getCurrentTabTag());
			// Robolectric's TabHost records the tab's intent; the tab's screen is started from it as the TabHost would.
			Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
			assertEquals(((Class<?>) tab[2]).getName(), content.getComponent().getClassName());
			// Building the screen from the tab's own intent shows that the intent's extras are
			// enough for it to set up without finishing.
			Activity screen = Robolectric.buildActivity(((Class<?>) tab[2]).asSubclass(Activity.class), content).setup().get();
			assertFalse(screen.isFinishing());
		}
		// The Mine tab's intent carries the logged-in user's id as "uid".
		assertEquals(uid, shadowOf(shadowOf(host).getSpecByTag("tab5")).getContentAsIntent().getStringExtra("uid"));

		main.findViewById(R.id.radioBtnRecording).performClick();
		// The centre button starts the anchor screen for a result with request code 100. It does
		// not switch tabs, so tab1 stays current.
		IntentForResult anchor = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(AnchorActivity.class.getName(), anchor.intent.getComponent().getClassName());
		assertEquals(100, anchor.requestCode);
		assertEquals("tab1", host.getCurrentTabTag());
		// After a cancelled result the radio group re-checks the live button, so no button stays
		// wrongly selected.
		shadowOf(main).receiveResult(anchor.intent, Activity.RESULT_CANCELED, null);
		assertEquals(R.id.radioBtnLive, ((RadioGroup) main.findViewById(R.id.main_radio)).getCheckedRadioButtonId());
	}

	@Test
	public void aLoadingDialogCancelledWithBackIsNotShownOnTheNextScreen() {
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		// Both dialogs share id 1, so the second call would get the first dialog back if
		// cancelling had not cleared it. The dismiss at the end removes it for other tests.
		Dialog cancelled = DialogUtil.showLoadDialog(first, 1);
		cancelled.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		first.finish();
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		assertNotSame(cancelled, DialogUtil.showLoadDialog(next, 1));
		DialogUtil.dismissDialog(1);
	}

	@Test
	public void backShowsExitMessageAndASecondBackWithinOneSecondExits() throws InterruptedException {
		TestSupport.login("exit-user");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// System.exit is turned into an exception (MainActivity catches it) so the test JVM survives.
		final int[] exit = {-1};
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			assertTrue(main.dispatchKeyEvent(back));
			// The first Back only shows the exit message.
			assertEquals(main.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
			// Sleeping just past one second lets the second press fall outside the window, so it
			// shows the message again instead of exiting.
			Thread.sleep(1001); // the app reads the real clock
			ShadowToast.reset();
			main.dispatchKeyEvent(back);
			assertEquals(main.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
			assertEquals(-1, exit[0]);
			// The third press comes straight after the second, within one second, so the app calls
			// exit with status 0 and finishes.
			main.dispatchKeyEvent(back);
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, exit[0]);
		assertTrue(main.isFinishing());
	}
}
