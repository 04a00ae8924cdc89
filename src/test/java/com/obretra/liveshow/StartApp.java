/*
 * Walks the app from launch to its first real screen against the backend replacement and saves a
 * PNG of the splash, the server dialog and the screen it routes to. The single test fills the
 * dialog with the loopback address and the backend's HTTP port, commits it, then builds whichever
 * activity the splash started. shot lays out a view tree itself when needed, so it also works for
 * dialog windows that were never measured.
 */
package com.obretra.liveshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): starts the backend replacement, then the app
 * as its host does, from the launcher through the splash and its server dialog to the screen it routes to,
 * and writes a PNG of each screen under target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// backend(80) also points IntentAddress at the backend, and the dialog below is given that
		// same address, so committing it keeps the app talking to the backend.
		int port = TestSupport.backend(80).httpPort();
		Activity splash = Robolectric.buildActivity(IndexActivity.class).setup().get();
		shot(splash.getWindow().getDecorView(), "1-splash");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etIp)).setText("http://127.0.0.1");
		((EditText) dialog.findViewById(R.id.etPort)).setText(String.valueOf(port));
		shot(dialog.getWindow().getDecorView(), "2-server-dialog");
		dialog.findViewById(R.id.commit).performClick();
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The target class is read from the intent rather than fixed, so the walk follows wherever
		// the splash routes, for example the login screen when no uid is stored.
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(type, next).setup().get();
		// Half a second of looper time lets the new screen's posted work run before it is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		shot(screen.getWindow().getDecorView(), "3-" + type.getSimpleName());
		System.out.println("App started: splash -> server dialog (127.0.0.1:" + port + ") -> " + type.getSimpleName());
	}

	private static void shot(View root, String name) throws Exception {
		// The output directory comes from the screenshot.dir system property and defaults to
		// target/screenshots.
		File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
		dir.mkdirs();
		// A view that was never laid out has zero width. It is measured at exactly 720 px wide
		// (360 dp at xhdpi's 2x) and at most 1280 px high, then laid out at its measured size.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		// Both sizes are clamped to at least 1 because createBitmap rejects a zero width or
		// height.
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
