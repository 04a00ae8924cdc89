/*
 * Chat list fragment like the common one, but it can take messages while it has no activity. Those
 * messages are kept in datas and handed to the adapter in onViewCreated, and the buffer is then
 * emptied. While attached, each message is added to the adapter at once and the list scrolls to
 * the newest.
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

import java.util.ArrayList;
import java.util.List;

public class PrivateChatFragment extends Fragment implements ChatRefreshListener {

	private XListView mListView;
	private ChatListAdapter mAdapter;
	private int type;
	/**
	 * Buffer for messages that arrive while getActivity() is null; it is emptied in onViewCreated.
	 */
	private List<Msg> datas = new ArrayList<Msg>();

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Needs an arguments bundle before attach; a missing "type" key reads as 0.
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
		if (mAdapter == null) {
			mAdapter = new ChatListAdapter(getActivity());
		}
		// Buffered messages are handed over once, and the buffer is then cleared so a later view
		// creation does not pass them again.
		if (!datas.isEmpty()) {
			mAdapter.setDatas(datas);
			datas.clear();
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
		if (msg != null) {
			// With no activity there is no context for an adapter, so the message waits in datas
			// until the view is created.
			if (getActivity() == null) {
				datas.add(msg);
			} else {
				// Builds the adapter if it is missing and binds it to the list before adding.
				if (mAdapter == null) {
					mAdapter = new ChatListAdapter(getActivity());
					mListView.setAdapter(mAdapter);
				}
				mAdapter.addData(msg);
				// Scrolls to the newest message, for example index 2 when 3 messages are held.
				mListView.setSelection(mAdapter.getDatas().size() - 1);
			}
		}
	}
}
