/*
 * Keeps the live cookies in an in-memory BasicCookieStore and mirrors that list into a private
 * preferences file. The constructor reads each stored value back, decodes it and then drops
 * expired cookies. After that, each change (add, clear, clearing expired ones) rewrites the whole
 * file from the in-memory list. Every public method is synchronized, so memory and file agree
 * after each call.
 */
package com.obretra.liveshow.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.List;

/**
 * Cookie store that is also written to SharedPreferences, so cookies such as the session survive
 * a restart. Each cookie is kept as its Java serialization in Base64.
 */
public class PersistentCookieStore implements CookieStore {
	private static final String COOKIE_PREFS = "CookiePrefsFile";

	private final BasicCookieStore mCookieStore = new BasicCookieStore();
	private final SharedPreferences mPreferences;

	public PersistentCookieStore(Context context) {
		mPreferences = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
		// Each stored value is cast to String. An entry that fails to decode comes back null and
		// is skipped, so a corrupt entry loses only that one cookie.
		for (Object value : mPreferences.getAll().values()) {
			Cookie cookie = decodeCookie((String) value);
			if (cookie != null) {
				mCookieStore.addCookie(cookie);
			}
		}
		// If any loaded cookie has already expired, this also rewrites the file without it.
		clearExpired(new Date());
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		mCookieStore.addCookie(cookie);
		save();
	}

	@Override
	public synchronized List<Cookie> getCookies() {
		return mCookieStore.getCookies();
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		boolean cleared = mCookieStore.clearExpired(date);
		if (cleared) {
			save();
		}
		return cleared;
	}

	@Override
	public synchronized void clear() {
		mCookieStore.clear();
		save();
	}

	/**
	 * Rewrites from scratch: editor.clear() drops every old key, then each cookie is stored under
	 * cookie_ plus its list index. A key may name a different cookie after each save. A cookie
	 * that fails to encode is left out and its index is skipped.
	 */
	private void save() {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.clear();
		List<Cookie> cookies = mCookieStore.getCookies();
		for (int i = 0; i < cookies.size(); i++) {
			String value = encodeCookie(cookies.get(i));
			if (value != null) {
				editor.putString("cookie_" + i, value);
			}
		}
		// commit writes synchronously, so the file is current when the calling method returns.
		editor.commit();
	}

	private String encodeCookie(Cookie cookie) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(cookie);
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Any failure (bad Base64, a broken serialized stream, or an object that is not a Cookie) is
	 * caught and yields null.
	 */
	private Cookie decodeCookie(String value) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
			return (Cookie) in.readObject();
		} catch (Exception e) {
			return null;
		}
	}
}
