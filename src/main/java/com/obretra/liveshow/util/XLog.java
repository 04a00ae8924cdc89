/*
 * Logging calls with the usual level names; each body is empty, so calls such as XLog.i produce no
 * output.
 */
package com.obretra.liveshow.util;

public class XLog implements Constants {
	public static void i(String tag, String info)
	{
	}
	
	public static void d(String tag, String info)
	{
	}
	
	public static void v(String tag, String info)
	{
	}
	
	public static void w(String tag, String info)
	{
	}
	
	public static void e(String tag, String info)
	{
	}
}
