/*
 * Shows a static help screen: the activity_helpcenter layout is inflated as the content view and
 * only the title is set, with no data loading or click handling.
 */
package com.obretra.liveshow.ac.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;

public class HelpCenterActivity extends BaseActvity {

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_helpcenter, null);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("帮助中心");
    }
}
