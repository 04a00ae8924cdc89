/*
 * Integer codes for three item kinds: praised, apply result and praise result.
 */
package com.obretra.liveshow.ac.bambuser;

public interface ItemType {
	public static final int IS_PRAISED = 1;
	public static final int APPLY_RESULT = 2;
	public static final int PRAISE_RESULT = 3;
}
