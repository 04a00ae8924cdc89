/*
 * Java side of a native streaming library: the constructor makes sure the three native libraries
 * are loaded, and the native methods push video, audio and stream setup data. nativeSendData locks
 * the instance and picks the native call by a type code.
 */
package com.live.avcapture;

import android.util.Log;

public class FFMpeg
{
	static int counts = 0;

	public static final String[] LIBS = new String[] { "cryptox", "sslx", "ffmpeg" };
	public static final String[] EXTENSIONS = new String[] { ".mp4", ".flv", ".avi", ".wmv" };
	/**
	 * Set only when every library loads; after any failure it stays false, and the next
	 * constructor tries all three again.
	 */
	private static boolean sLoaded = false;

	private static boolean loadLibs()
	{
		if( !sLoaded )
		{
			boolean err = false;
			for( int i = 0; i < LIBS.length; ++i )
			{
				try
				{
					System.loadLibrary( LIBS[i] );
				}
				catch( UnsatisfiedLinkError e )
				{
					Log.d( "FFMpeg", "Couldn't load lib: " + LIBS[i] + " - " + e.getMessage() );
					err = true;
				}
			}
			if( !err )
			{
				sLoaded = true;
			}
		}
		return sLoaded;
	}

	public FFMpeg() throws FFMpegException
	{
		if( !loadLibs() )
			throw new FFMpegException( -1, "Couldn't load native libs" );
		mConverting = false;
	}

	private Thread mThread;
	private boolean mConverting;

	public native void native_av_send_video_sps_pps( byte[] sps, int spslen, byte[] pps, int ppslen );

	public native void native_av_send_rtmp_video( byte[] data, int length );

	public native void native_av_send_rtmp_audio( byte[] data, int length );

	public native void native_av_send_aac_spec();

	public native void native_av_send_audio_packet( byte[] data, int length );

	public native int native_av_connect_rtmp( String addr, int timeout_ms );

	public native void native_av_disconnect_rtmp();

	public native void native_av_test_rtmp();

	int lastBPS;
	int dataSent;
	long lastTick;

	/*
	 * sync send it
	 */
	public void nativeSendData( byte[] data, int length, int type )
	{
		// Calls through this method on one instance never overlap, even from different threads
		// such as the audio reader.
		synchronized( this )
		{
			// Type 1 sends video and bumps the static counter, type 2 sends the AAC setup and
			// ignores data, and any other value, such as 0, sends audio.
			if( 1 == type )
			{
				native_av_send_rtmp_video( data, length );
				++counts;
			}
			else if( 2 == type )
			{
				native_av_send_aac_spec();
			}
			else
			{
				native_av_send_rtmp_audio( data, length );
			}

		}
	}
}
