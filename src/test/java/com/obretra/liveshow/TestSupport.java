package com.obretra.liveshow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obretra.liveshow.bean.User;
import com.obretra.liveshow.datatype.LoginResult;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.IntentAddress;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Starts the backend replacement once per JVM and points the app at it; waits on the main looper. */
public final class TestSupport {

	private static Backend backend;

	public static synchronized Backend backend() {
		return backend(-1);
	}

	/** pagePort as Backend.start takes it (the start command serves the web pages on 80). */
	public static synchronized Backend backend(int pagePort) {
		if (backend == null) {
			try {
				backend = Backend.start(0, 0, pagePort);
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		}
		IntentAddress.ip = "http://127.0.0.1";
		IntentAddress.port = String.valueOf(backend.httpPort());
		IntentAddress.API_PATH = IntentAddress.ip + ":" + IntentAddress.port;
		return backend;
	}

	/** Logs in through the app's own QQ login request (session cookie) and stores the uid as the login screen does. */
	public static User login(String openid) {
		backend();
		final Object[] result = new Object[1];
		SpriteLiveApplication.mHRManager.authorizationLogin("token-" + openid, openid, "qq",
				new MAjaxCallBack(LoginResult.class) {
					@Override
					public void onSuccess2(Object object) {
						result[0] = object;
					}
				});
		await(() -> result[0] != null);
		User user = ((LoginResult) result[0]).info;
		SpriteLiveApplication.application.getSettings().UID_PREFERENCE.setValue(user.getId());
		SpriteLiveApplication.application.getSettings().USER_PREFERENCE.setValue(new Gson().toJson(user));
		SpriteLiveApplication.application.getSettings().RONG_TOKEN_PREFERENCE.setValue(user.getRongcloud_token());
		return user;
	}

	/** Text of the latest toast, or null; the app's XToast shows it in its own view (R.id.toast). */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		TextView v = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.toast);
		return v != null ? v.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until the condition holds (answers arrive from worker threads). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
