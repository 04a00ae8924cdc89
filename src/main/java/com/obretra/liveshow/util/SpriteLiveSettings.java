/*
 * Typed wrappers over one private SharedPreferences file. The preference classes are inner
 * classes, so every instance reads and writes through the enclosing object's mGlobalPreferences.
 * getValue falls back to the default given at construction, and setValue writes with commit, which
 * is synchronous and returns whether the write succeeded. The public fields name the keys the app
 * uses; for example isLogin in SpriteLiveUtil reads UID_PREFERENCE. The two dynamic classes also
 * accept an explicit key on each call instead of their fixed id.
 */
package com.obretra.liveshow.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpriteLiveSettings {
	public final StringPreference UID_PREFERENCE = new StringPreference("uid", "");
	public final StringPreference USER_PREFERENCE = new StringPreference("user", "");
	/**
	 * The default is taken when this settings object is built, so an unset key reads as that
	 * moment, and each new SpriteLiveSettings gets a different default.
	 */
	public LongPreference FOLLOW_LAST_REFRESH_TIME = new LongPreference("follow_last_refreshtime", System.currentTimeMillis());
	public final StringPreference LOCATION_PREFERENCE = new StringPreference("mylocation", "");
	public final StringPreference RONG_TOKEN_PREFERENCE = new StringPreference("rongcloud_token", "");
	public final StringPreference UPGRADE_NEWVERSION_EXTRA_OPCODES = new StringPreference("extra_opcodes", "");
	
	private SharedPreferences mGlobalPreferences;
	private final Context mContext;
	
	private static final String SHARED_PREFERENCES_NAME = "com.spritelive.settings";
	
	public SpriteLiveSettings(Context context) {
		mContext = context;
		// Field initializers run before this line, but the preference objects read
		// mGlobalPreferences only inside getValue and setValue, so they work once construction
		// ends.
		mGlobalPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Holds a key and its default. resetToDefault writes the default back through the subclass's
	 * setValue rather than removing the key.
	 */
	public abstract class CommonPreference<T> {
		private final String id;
		private T defaultValue;
		
		public CommonPreference(String id, T defaultValue) {
			this.id = id;
			this.defaultValue = defaultValue;
		}
		
		public abstract T getValue();
		public abstract boolean setValue(T val);

		protected T getDefaultValue() {
			return defaultValue;
		}

		public String getId() {
			return id;
		}

		public void resetToDefault() {
			setValue(getDefaultValue());
		}
	}
	
	public class StringPreference extends CommonPreference<String> {

		public StringPreference(String id, String defaultValue) {
			super(id, defaultValue);
		}

		@Override
		public String getValue() {
			return mGlobalPreferences.getString(getId(), getDefaultValue());
		}

		@Override
		public boolean setValue(String val) {
			return mGlobalPreferences.edit().putString(getId(), val).commit();
		}
		
	}
	
	public class BooleanPreference extends CommonPreference<Boolean> {

		/**
		 * Private, but Java lets the enclosing class call it, so only SpriteLiveSettings code can
		 * create these.
		 */
		private BooleanPreference(String id, boolean defaultValue) {
			super(id, defaultValue);
		}

		@Override
		public Boolean getValue() {
			return mGlobalPreferences.getBoolean(getId(), getDefaultValue());
		}

		@Override
		public boolean setValue(Boolean val) {
			return mGlobalPreferences.edit().putBoolean(getId(), val).commit();
		}
	}
	
	public class LongPreference extends CommonPreference<Long> {
		
		private LongPreference(String id, long defaultValue) {
			super(id, defaultValue);
		}
		
		@Override
		public Long getValue() {
			return mGlobalPreferences.getLong(getId(), getDefaultValue());
		}
		@Override
		public boolean setValue(Long val) {
			return mGlobalPreferences.edit().putLong(getId(), val).commit();
		}
	}
	
	public class IntPreference extends CommonPreference<Integer> {

		private IntPreference(String id, int defaultValue) {
			super(id, defaultValue);
		}

		@Override
		public Integer getValue() {
			return mGlobalPreferences.getInt(getId(), getDefaultValue());
		}

		@Override
		public boolean setValue(Integer val) {
			return mGlobalPreferences.edit().putInt(getId(), val).commit();
		}
		
	}
	
	public class EnumIntPreference<E extends Enum<E>> extends CommonPreference<E> {

		/**
		 * The enum's constants in ordinal order, used to turn a stored int back into a constant.
		 */
		private final E[] values;
		private EnumIntPreference(String id, E defaultValue, E[] values) {
			super(id, defaultValue);
			this.values = values;
		}
		@Override
		public E getValue() {
			try {
				// -1 stands for a missing key. With three constants, a stored 2 returns values[2],
				// while a stored 3 or -1 falls through to the default.
				int val = mGlobalPreferences.getInt(getId(), -1); 
				if (val >= 0 && val < values.length) {
					return values[val];
				}
			} catch (ClassCastException ignored) {
				setValue(getDefaultValue());
			}
			return getDefaultValue();
		}

		@Override
		public boolean setValue(E val) {
			// Only the ordinal is stored, so reordering the enum's constants changes what saved
			// values mean.
			return mGlobalPreferences.edit().putInt(getId(), val.ordinal()).commit();
		}
		
	}
	
	
	public class IntDynamicPreference extends CommonPreference<Integer> {

		private IntDynamicPreference(String id, int defaultValue) {
			super(id, defaultValue);
		}
		
		/**
		 * Id and default are null here, so getValue() would throw NullPointerException when
		 * unboxing the default. The key-taking overloads below do not use either one.
		 */
		public IntDynamicPreference() {
			super(null, null);
		}
		
		@Override
		public Integer getValue() {
			return mGlobalPreferences.getInt(getId(), getDefaultValue());
		}

		@Override
		public boolean setValue(Integer val) {
			return mGlobalPreferences.edit().putInt(getId(), val).commit();
		}
		
		public boolean setValue(String key,int count) {
			return mGlobalPreferences.edit().putInt(key,count).commit();
		}
		
		public int getValue(String key)
		{
			// A missing key reads as 0.
			return mGlobalPreferences.getInt(key, 0);
		}
	}
	
	public class StringDynamicPreference extends CommonPreference<String>{
		
		public StringDynamicPreference()
		{
			super(null, null);
		}
		
		public StringDynamicPreference(String id, String defaultValue) {
			super(id, defaultValue);
		}

		@Override
		public String getValue() {
			return mGlobalPreferences.getString(getId(), getDefaultValue());
		}

		@Override
		public boolean setValue(String val) {
			return mGlobalPreferences.edit().putString(getId(), val).commit();
		}
		
		public boolean setValue(String key,String value)
		{
			return mGlobalPreferences.edit().putString(key,value).commit();
		}
		
		public String getValue(String key)
		{
			// A missing key reads as the empty string.
			return mGlobalPreferences.getString(key, "");
		}
	}
	
}
