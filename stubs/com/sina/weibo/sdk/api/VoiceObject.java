// Stand-in for the Sina Weibo SDK's VoiceObject: an audio link in a share.
package com.sina.weibo.sdk.api;

public class VoiceObject extends BaseMediaObject {
}
