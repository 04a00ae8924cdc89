/*
 * Hosts the app's five bottom tabs in a TabHost driven by a RadioGroup. Four buttons switch to
 * tabs that embed activities, while the recording button launches its own screen for result.
 * mCurrentTab holds the id of the last real tab button; the listener writes it and
 * onActivityResult reads it to restore that tab after recording. Creation also sizes the image
 * cache, connects Rong IM, and can open recording at once when CacheData names AnchorActivity as
 * the target. Back is intercepted: two presses within one second release shared resources and end
 * the process.
 */
package com.obretra.liveshow;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.androidex.widget.asyncimage.AsyncImageView;
import com.obretra.liveshow.ac.anchor.AnchorActivity;
import com.obretra.liveshow.ac.bambuser.BambuserListActivity;
import com.obretra.liveshow.ac.bill.BillListActivity;
import com.obretra.liveshow.ac.dynamic.DynamicActivity;
import com.obretra.liveshow.ac.user.MineActivity;
import com.obretra.liveshow.util.CacheData;
import com.obretra.liveshow.util.XLog;
import com.umeng.analytics.MobclickAgent;

import org.videolan.vlc.util.VLCInstance;

public class MainActivity extends TabActivity {
	private final String TAG1 = "tab1";
	private final String TAG2 = "tab2";
	private final String TAG3 = "record_video";
	private final String TAG4 = "tab4";
	private final String TAG5 = "tab5";
	private RadioGroup mRadioGroup;
	private TabHost mTabHost;
	private int mCurrentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTabHost = getTabHost();
		// Starts at the live button's id, so returning from recording before any other click
		// restores the first tab.
		mCurrentTab=R.id.radioBtnLive; 
		initIntent();
		CacheData.getInstance().initImageCacheSize(this);
		MobclickAgent.setDebugMode(false);
		SpriteLiveApplication application = (SpriteLiveApplication) getApplication();
		application.initRongConnect();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 100) {
			// The recording button stays checked after its screen returns; clicking the saved
			// button checks it again, which fires the listener and re-selects its tab.
			if(mCurrentTab != 0) {
				RadioButton rb = (RadioButton)findViewById(mCurrentTab);
				rb.performClick();
			}
		}
	}

	private void initIntent() {
		Intent homeIntent = new Intent(this, BambuserListActivity.class);
		Intent intent2 = new Intent(this, BillListActivity.class);
		Intent intent3;
		intent3 = new Intent(this, AnchorActivity.class);
		Intent intent4 = new Intent(this, DynamicActivity.class);
		Intent mineIntent = new Intent(this, MineActivity.class);
		String  uid = SpriteLiveApplication.application.getSettings().UID_PREFERENCE.getValue();
		mineIntent.putExtra("uid", uid);
		mTabHost.addTab(mTabHost.newTabSpec(TAG1).setIndicator("lab1").setContent(homeIntent));
		mTabHost.addTab(mTabHost.newTabSpec(TAG2).setIndicator("lab2").setContent(intent2));
		// The third tab is a blank placeholder; the recording button never selects it and starts
		// AnchorActivity instead.
		mTabHost.addTab(mTabHost.newTabSpec(TAG3).setIndicator("lab3").setContent(new DummyTabFactory(this)));
		mTabHost.addTab(mTabHost.newTabSpec(TAG4).setIndicator("lab4").setContent(intent4));
		mTabHost.addTab(mTabHost.newTabSpec(TAG5).setIndicator("lab5").setContent(mineIntent));
		mRadioGroup = (RadioGroup)findViewById(R.id.main_radio);
		mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		setRadioButtonParams();
		// An empty target opens the first tab, and "AnchorActivity" clicks the recording button to
		// open that screen over the tabs. Any other value leaves the TabHost on its default tab.
		String targetIntent = CacheData.getInstance().getTargetIntent();
		if(TextUtils.isEmpty(targetIntent)) {
			mTabHost.setCurrentTabByTag(TAG1);
		} else {
			if("AnchorActivity".equals(targetIntent)) {
				findViewById(R.id.radioBtnRecording).performClick();
			}
		}
	}
	
	private void setRadioButtonParams() {
		RadioButton rb = (RadioButton)findViewById(R.id.radioBtnRecording);
		// Each of the five buttons gets a fifth of the screen width, and half the spare width pads
		// each side to center the icon. For example, 1080 px / 5 = 216; a 120 px icon leaves 96,
		// so 48 px goes on each side.
		int width = CacheData.getInstance().getScreenWidth(this)/5;
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_recording_tab);
		if(bm!=null) { 
			int imageWidth = bm.getWidth();
			int d_value = width-imageWidth;
			rb.setPadding(d_value/2 , 0, d_value/2, 0);
		}
	}
	
	 /** 
     * 选项卡内容的工厂
     */
    static class DummyTabFactory implements TabHost.TabContentFactory {

        private final Context mContext;

        public DummyTabFactory(Context context) {
            mContext = context;
        }

		@Override
		public View createTabContent(String tag) {
			// A zero-size view is enough because this tab's content is never shown.
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
    }

	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radioBtnLive:
				mTabHost.setCurrentTabByTag(TAG1);
				mCurrentTab = checkedId;
				break;
			case R.id.radioBtnRecordBC:
				mTabHost.setCurrentTabByTag(TAG2);
				mCurrentTab = checkedId;
				break;
			case R.id.radioBtnRecording:
				// mCurrentTab is deliberately left unchanged here, so onActivityResult can return
				// to the tab shown before recording.
				Intent intent3 = new Intent(MainActivity.this, AnchorActivity.class);
				startActivityForResult(intent3,100);
				break;
			case R.id.radioBtnDynamic:
				mTabHost.setCurrentTabByTag(TAG4);
				mCurrentTab = checkedId;
				break;
			case R.id.radioBtnMine:
				mTabHost.setCurrentTabByTag(TAG5);
				mCurrentTab = checkedId;
				break;
			default:
				break;
			}
		}
	};

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		XLog.i("keyEvent", "keyCode:"+event.getKeyCode()+",action:"+event.getAction());
	    // Only Back's ACTION_DOWN is consumed; every other event, including Back's ACTION_UP, goes
	    // to the default dispatch.
	    if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
	    	exitApp();
	        return true;
	    }

	    return super.dispatchKeyEvent(event);
	}
	private long exitTime = 0;
	private void exitApp() {
		try {
			// exitTime starts at 0, so the first press always shows the toast. A second press
			// within 1000 ms exits, for example one at t+800 ms; a press at t+1500 ms shows the
			// toast again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 1000) {
				Toast.makeText(this, R.string.exit_msg,Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				try {
					AsyncImageView.shutdownImageLoader();
				}catch(Exception e) {
				}
				// Destroys the shared VLC instance and reports the kill to analytics before
				// System.exit ends the whole process.
				if (VLCInstance.getLibVlcInstance(getApplicationContext()) != null) {
					VLCInstance.getLibVlcInstance(getApplicationContext()).destroy();
				}
				MobclickAgent.onKillProcess(MainActivity.this);
				finish();
				System.exit(0);
			}
		} catch (InflateException e) {
		}catch(OutOfMemoryError e) {
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
