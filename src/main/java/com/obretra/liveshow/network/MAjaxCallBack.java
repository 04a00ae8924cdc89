/*
 * Parses the raw response string with Gson into the class given at construction and passes the
 * result to onSuccess2. On null or unparseable data it passes an MException to onSuccess2 instead,
 * and subclasses override that method.
 */
package com.obretra.liveshow.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obretra.liveshow.exception.MException;

import net.tsz.afinal.http.AjaxCallBack;

public class MAjaxCallBack extends AjaxCallBack<String> {
	
	private Gson gson;
	private Class mClass;
	
	public MAjaxCallBack() {
		gson = new Gson();
	}
	
	public MAjaxCallBack(Class clazz) {
		this();
		this.mClass = clazz;
	}
	
	@Override
	public void onSuccess(String results) {
		super.onSuccess(results);
		if (results != null) {
			Log.i("results", results);
			try {
				Object object = gson.fromJson(results.toString(), mClass);
				onSuccess2(object);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				onSuccess2(new MException(MException.ERROR_CODE_JSONPARSEEXCEPTION,e.getMessage()));
			} catch (Exception e) {
				e.printStackTrace();
				onSuccess2(new MException(MException.ERROR_CODE_JSONPARSEEXCEPTION,e.getMessage()));
			}
		} else {
			onSuccess2(new MException(MException.ERROR_CODE_NO_DATA,"no data!"));
		}
	}
	
	/**
	 * The single result hook for subclasses; it receives either the parsed object or an
	 * MException, so callers must check which one arrived.
	 */
	public void onSuccess2(Object object) {
		
	}
	
}
