/* Stand-in for the native RTMP push library (libffmpeg) that com.live.avcapture.FFMpeg loads: the JNI functions accept the calls and return success, no real streaming. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_live_avcapture_FFMpeg_native_1av_1connect_1rtmp(JNIEnv *env, jobject self, jstring addr, jint timeout_ms)
{
	return 0;
}

JNIEXPORT void JNICALL Java_com_live_avcapture_FFMpeg_native_1av_1disconnect_1rtmp(JNIEnv *env, jobject self)
{
}

JNIEXPORT void JNICALL Java_com_live_avcapture_FFMpeg_native_1av_1send_1video_1sps_1pps(JNIEnv *env, jobject self, jbyteArray sps, jint spslen, jbyteArray pps, jint ppslen)
{
}

JNIEXPORT void JNICALL Java_com_live_avcapture_FFMpeg_native_1av_1send_1rtmp_1video(JNIEnv *env, jobject self, jbyteArray data, jint length)
{
}

JNIEXPORT void JNICALL Java_com_live_avcapture_FFMpeg_native_1av_1send_1rtmp_1audio(JNIEnv *env, jobject self, jbyteArray data, jint length)
{
}

JNIEXPORT void JNICALL Java_com_live_avcapture_FFMpeg_native_1av_1send_1aac_1spec(JNIEnv *env, jobject self)
{
}
