/*
 * Splash screen that hides the title bar, waits two seconds, then shows a dialog whose confirm
 * callback picks the next screen. A user with no stored uid, or whose upgrade opcode setting is
 * not "1", goes to authorization; anyone else goes to the main tab screen.
 */
package com.obretra.liveshow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.obretra.liveshow.ac.platform.AuthorizationActivity;
import com.obretra.liveshow.listener.DialogConfirmListener;
import com.obretra.liveshow.util.DialogUtil;

/***
 * 启动页面
 */
public class IndexActivity extends BaseActvity{
	private final String TAG ="IndexActivity";
	

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_index, null);
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitlebarHide(true);
		// Show the splash layout for 2000 ms, then the server dialog, whose buttons route to the next screen.
		new Handler().postDelayed(new Runnable() {
			public void run() {	
				DialogUtil.showDebugDialog(IndexActivity.this, dialogConfirmListener);
			}
		}, 2000);
	}
	private DialogConfirmListener dialogConfirmListener = new DialogConfirmListener() {
		
		@Override
		public void onConfirm() {
			normalLaunchAct();
		}
	};
	/***
	 * 正常启动activity
	 */
	private void normalLaunchAct() {
		Intent intent ;
		String uid = SpriteLiveApplication.application.getSettings().UID_PREFERENCE.getValue();
		if(TextUtils.isEmpty(uid)) {
			intent = new Intent(IndexActivity.this, AuthorizationActivity.class);
			startActivity(intent);
		} else {
			String extra_opcodes = SpriteLiveApplication.application.getSettings().UPGRADE_NEWVERSION_EXTRA_OPCODES.getValue();
			// Calling equals on the literal keeps a null setting from throwing, so a null value,
			// like any value other than "1", sends a signed-in user back to authorization.
			if(!"1".equals(extra_opcodes)) {
				intent = new Intent(IndexActivity.this, AuthorizationActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(IndexActivity.this, MainActivity.class);
				startActivity(intent);
			}				
		}
		// Finishing the splash drops it from the back stack, so Back from either target does not
		// return here.
		finish();
	}
}
