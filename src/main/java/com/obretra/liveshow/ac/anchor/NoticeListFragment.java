/*
 * Shows the apply requests for one room. The room key and type come from the fragment arguments,
 * and the list is fetched from the server through mHRManager once the view exists. As a
 * ChatRefreshListener, a refresh fetches the whole list again and a state update drops the entry
 * whose user id matches the given seq.
 */
package com.obretra.liveshow.ac.anchor;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.adapter.NoticeListAdapter;
import com.obretra.liveshow.bean.ApplyItem;
import com.obretra.liveshow.datatype.ApplyListResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.listener.ChatRefreshListener;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.socket.packet.Msg;
import com.obretra.liveshow.util.DialogUtil;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.XListView;

import java.util.List;

public class NoticeListFragment extends Fragment implements ChatRefreshListener {
	private NoticeListAdapter mAdapter;
	private XListView mListView;
	private int type;
	private String roomKey;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Arguments with "room_key" must be set before attach; a null bundle would throw here.
		Bundle bundle = getArguments();
		type = bundle.getInt("type");
		roomKey = bundle.getString("room_key");
		mAdapter = new NoticeListAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chatlist_view, null);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		mListView = (XListView) view.findViewById(R.id.xlistview);
		// Both pull gestures are off, so the list changes only through onRefreshData and
		// onUpdateState.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		// Normally created in onAttach already; this only covers a null adapter.
		if (mAdapter == null) {
			mAdapter = new NoticeListAdapter(getActivity());
		}
		mListView.setAdapter(mAdapter);
		onRefreshData(null);
	}

	public NoticeListAdapter getAdapter() {
		return mAdapter;
	}

	private MAjaxCallBack callBack = new MAjaxCallBack(ApplyListResult.class) {
		public void onStart() {
			DialogUtil.showLoadDialog(getActivity(), DialogUtil.LOADING_ID);
		};

		public void onFailure(Throwable throwable, int errorNo, String strMsg) {
			DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
		};

		@Override
		public void onSuccess2(Object t) {
			// The dialog is closed before the check that the fragment is still added, so it never
			// stays open.
			DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
			// Returns once the fragment is detached, since getActivity and the adapter may no
			// longer be usable.
			if (!isAdded()) {
				return;
			}
			if (t instanceof ApplyListResult) {
				ApplyListResult result = (ApplyListResult) t;
				String code = result.getCode();
				if ("OK".equals(code)) {
					// An "OK" reply with no info shows the server message and leaves the current
					// list as it is.
					if (result.getInfo() != null) {
						List<ApplyItem> list = result.getInfo();
						mAdapter.setDatas(list);
					} else {
						XToast.makeText(getActivity(), result.getMsg(), Color.WHITE).show();
					}
				} else {
					XToast.makeText(getActivity(), result.getMsg(), Color.WHITE).show();
				}
			} else if (t instanceof MException) {
				MException ex = (MException) t;
				XToast.makeText(getActivity(), ex.getErrorCodeDesc(), Color.WHITE).show();
			}
		};
	};

	@Override
	public void onRefreshData(Msg msg) {
		// The msg argument is not read; every call fetches the full list again for roomKey.
		SpriteLiveApplication.mHRManager.requestApplyList(roomKey, callBack);
	}

	@Override
	public void onUpdateState(int state, int seq, boolean isImportant) {
		List<ApplyItem> list = mAdapter.getDatas();
		for (ApplyItem item : list) {
			if (seq == item.getUser_id()) {
				mAdapter.getDatas().remove(item);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

}
