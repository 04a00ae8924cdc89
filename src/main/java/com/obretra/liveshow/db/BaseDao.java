/*
 * Keeps a Context and the ContentResolver taken from it for subclasses, which implement the six
 * abstract insert, delete, update and query operations for one record type T.
 */
package com.obretra.liveshow.db;

import android.content.ContentResolver;
import android.content.Context;

import java.util.List;

public abstract class BaseDao<T> {

	protected Context mContext;
	protected ContentResolver mResolver;
	
	public BaseDao(Context context) {
		mContext = context;
		mResolver = mContext.getContentResolver();
	}
	
	public abstract void insert(T t);
		
	public abstract void delete();
	
	public abstract void delete(String uid);
	
	public abstract void update(T t);
	
	public abstract T query(String uid);
	
	public abstract List<T> query();
	
}
