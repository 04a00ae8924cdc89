/*
 * Arguments must carry "room_key" before attach, because getArguments() is dereferenced there.
 * Once the view exists, the panel is handed the activity and that key. As a ChatRefreshListener it
 * drops message refreshes and passes state updates on to the panel.
 */
package com.obretra.liveshow.ac.bambuser;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obretra.liveshow.R;
import com.obretra.liveshow.listener.ChatRefreshListener;
import com.obretra.liveshow.socket.packet.Msg;
import com.obretra.liveshow.wdiget.liveroom.AudienceListPanelLayout;

/**
 * Audience tab of a live room: hosts AudienceListPanelLayout, which loads the users of "room_key".
 */
public class AudienceListFragment extends Fragment implements ChatRefreshListener {
	private AudienceListPanelLayout mPanelLayout;
	private String roomKey;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		roomKey = getArguments().getString("room_key");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_audiencelist_view, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mPanelLayout = (AudienceListPanelLayout) view.findViewById(R.id.lrAudienceLayout);
		mPanelLayout.initView(getActivity(), roomKey);
	}

	@Override
	public void onRefreshData(Msg msg) {
	}

	@Override
	public void onUpdateState(int type, int seq, boolean has) {
		// Updates that arrive before onViewCreated has found the panel are dropped.
		if (mPanelLayout != null) {
			mPanelLayout.updatePopwindowState(type, seq, has);
		}
	}
}
