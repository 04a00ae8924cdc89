/*
 * Adds nothing; all behavior, including the orientation extra, comes from ShareActivity.
 */
package com.obretra.liveshow.ac.platform;

public class SharePortraitActivity extends ShareActivity
{

}
