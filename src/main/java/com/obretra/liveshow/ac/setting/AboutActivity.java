/*
 * Shows a static screen from activity_about, titled with the about_us string and given a back
 * button. It has no other behavior.
 */
package com.obretra.liveshow.ac.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;

public class AboutActivity extends BaseActvity {

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_about, null);
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitle(R.string.about_us);
		addBackBtn(null);
		
	}

}
