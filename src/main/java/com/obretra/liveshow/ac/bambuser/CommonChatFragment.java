/*
 * Chat list fragment that appends each incoming Msg to a ChatListAdapter and scrolls to the newest
 * one. The adapter is created in onAttach and reused when the view is built. Pull refresh and
 * load-more are both turned off, so messages arrive only through onRefreshData.
 */
package com.obretra.liveshow.ac.bambuser;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obretra.liveshow.R;
import com.obretra.liveshow.adapter.ChatListAdapter;
import com.obretra.liveshow.listener.ChatRefreshListener;
import com.obretra.liveshow.socket.packet.Msg;
import com.obretra.liveshow.wdiget.XListView;

public class CommonChatFragment extends Fragment implements ChatRefreshListener {

	private XListView mListView;
	private ChatListAdapter mAdapter;
	private int type;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The fragment needs an arguments bundle, or this throws; a missing "type" key reads as 0.
		type = getArguments().getInt("type");
		mAdapter = new ChatListAdapter(getActivity());
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chatlist_view, null);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		mListView = (XListView) view.findViewById(R.id.xlistview);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		// A new adapter is made only if none exists yet; otherwise the one from onAttach is kept
		// with its messages.
		if (mAdapter == null) {
			mAdapter = new ChatListAdapter(getActivity());
		}
		mListView.setAdapter(mAdapter);

	}

	public ChatListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void onUpdateState(int itemType, int seq, boolean has) {

	}

	@Override
	public void onRefreshData(Msg msg) {
		// Null messages are ignored; after an add the list jumps to the last index, for example
		// position 4 when 5 messages are held.
		if (msg != null) {
			mAdapter.addData(msg);
			mListView.setSelection(mAdapter.getDatas().size() - 1);
		}
	}

}
