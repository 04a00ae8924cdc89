// Stand-in for the Sina Weibo SDK's ImageObject: the picture of a share (the stand-in share sends no
// content, so the picture is not kept).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

	public void setImageObject(Bitmap bitmap) {
	}
}
