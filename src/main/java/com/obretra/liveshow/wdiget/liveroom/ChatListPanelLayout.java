/*
 * Hosts the public chat, private chat and audience list tabs of the live room in a child fragment
 * manager of the given BambuserFragment, switched through a TabsManager. initView(Activity,
 * BambuserFragment) must be called first: it creates the TabsManager, registers the public and
 * private chat fragments, and selects the public tab. fillView adds the audience list tab later,
 * passing the room key when room info is present. Messages typed in the input bar reach
 * onEditTextChange, which sends them on the channel of the chat tab selected last.
 */
package com.obretra.liveshow.wdiget.liveroom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obretra.liveshow.R;
import com.obretra.liveshow.TabsManager;
import com.obretra.liveshow.ac.bambuser.AudienceListFragment;
import com.obretra.liveshow.ac.bambuser.BambuserFragment;
import com.obretra.liveshow.ac.bambuser.CommonChatFragment;
import com.obretra.liveshow.ac.bambuser.FragmentType;
import com.obretra.liveshow.ac.bambuser.PrivateChatFragment;
import com.obretra.liveshow.adapter.ChatListAdapter;
import com.obretra.liveshow.handler.LiveHandler;
import com.obretra.liveshow.listener.ChatRefreshListener;
import com.obretra.liveshow.socket.packet.RoomState;
import com.obretra.liveshow.socket.packet.SendMsg_cmd;
import com.obretra.liveshow.util.XToast;

/**
 * 公聊、私聊、观众列表
 *
 */
public class ChatListPanelLayout extends AbsLayout implements ChatInputboxPanelLayout.OnEditTextChangeListener {
	
	private RelativeLayout publicChattingTab;
	private RelativeLayout privateChattingTab;
	private RelativeLayout audienceListTab;
	
	private BambuserFragment mFragment;
	
	private TabsManager mTManager;
	
	/**
	 * "public" or "private", set only by clicks on the chat tabs; it keeps its value while the
	 * audience list is shown.
	 */
	private String channelType;

	public ChatListPanelLayout(Context context) {
		super(context);
	}
	
	public ChatListPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public Activity getActivity() {
		return mActivity;
	}
	
	/*
	 * 获取公聊适配器
	 */
	public ChatListAdapter getAdapter() {
		// Null when no public chat fragment is found under its tag.
		return getCommonChatFragment() != null ? getCommonChatFragment().getAdapter() : null;
	}
	
	/*
	 * 获取公聊Fragment
	 */
	public CommonChatFragment getCommonChatFragment() {
		Fragment fragment = getFragmentByTag(FragmentType.PUBLIC_CHAT_TYPE.getType());
		return fragment != null ? (CommonChatFragment) fragment : null;
	}
	
	/*
	 * 根据tag获取Fragment
	 */
	public Fragment getFragmentByTag(String tag) {
		// Throws NullPointerException if called before initView has created mTManager.
		return mTManager.getFragment(tag);
	}
	
	/*
	 * 根据tag获取ChatRefreshListener
	 */
	public ChatRefreshListener getChatRefreshListenerByTag(String tag) {
		Fragment fragment = getFragmentByTag(tag);
		// Null when nothing is registered under the tag or the fragment does not implement
		// ChatRefreshListener.
		return (fragment != null && fragment instanceof ChatRefreshListener) ? (ChatRefreshListener) fragment : null;
	}
	
	@Override
	public void initView(Activity activity) {
		super.initView(activity);
	}
	
	public void initView(Activity activity, BambuserFragment fragment) {
		initView(activity);
		mFragment = fragment;
		publicChattingTab = (RelativeLayout)findViewById(R.id.publicChattingTab);
		privateChattingTab = (RelativeLayout)findViewById(R.id.privateChattingTab);
		audienceListTab = (RelativeLayout)findViewById(R.id.audienceListTab);
		
		publicChattingTab.setOnClickListener(onClickListener);
		privateChattingTab.setOnClickListener(onClickListener);
		audienceListTab.setOnClickListener(onClickListener);
		
		// Tab fragments live in the child fragment manager of the given fragment and are placed
		// into chatContentLayout.
		mTManager = new TabsManager(getContext(), mFragment.getChildFragmentManager(), R.id.chatContentLayout);
		
		//公聊
		Bundle args = new Bundle();
		// The "type" argument marks the fragment kind: 1 for public, 2 for private, and 3 for the
		// audience list in fillView.
		args.putInt("type", 1);
		mTManager.addTab(FragmentType.PUBLIC_CHAT_TYPE.getType(), CommonChatFragment.class, args, true);
		
		//私聊
		args = new Bundle();
		args.putInt("type", 2);
		mTManager.addTab(FragmentType.PRIVATE_CHAT_TYPE.getType(), PrivateChatFragment.class, args, true);
		
		// Clicking the public tab selects it, shows its fragment and sets channelType to "public"
		// before any message can be sent.
		publicChattingTab.performClick();
		
	}
	
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == publicChattingTab) {   //公聊
				privateChattingTab.setSelected(false);
				audienceListTab.setSelected(false);
				publicChattingTab.setSelected(true);
				
				//跳转到公聊Fragment
				mTManager.onTabChanged(FragmentType.PUBLIC_CHAT_TYPE.getType());
				
				channelType = "public";   //公聊
			} else if (v == privateChattingTab) {  //私聊
				// Private chat opens only when the RoomState from getTimingGift marks the user as
				// a member; otherwise a permission toast is shown and the tab selection stays
				// unchanged.
				if (mLiveHandler != null) {
					RoomState roomState = mLiveHandler.getTimingGift();
					if (roomState.isIs_member()) { //具有私聊
						publicChattingTab.setSelected(false);
						audienceListTab.setSelected(false);
						privateChattingTab.setSelected(true);
						
						//跳转到私聊Fragment
						mTManager.onTabChanged(FragmentType.PRIVATE_CHAT_TYPE.getType());
						
						channelType = "private";  //私聊
					} else {
						XToast.makeText(mActivity, mActivity.getResources().getString(R.string.user_privatechat_permission), Color.WHITE).show();
					}
				}
			} else if (v == audienceListTab) {  //观众列表
				publicChattingTab.setSelected(false);
				privateChattingTab.setSelected(false);
				audienceListTab.setSelected(true);
				
				//跳转到观众列表
				mTManager.onTabChanged(FragmentType.AUDIENCE_LIST_TYPE.getType());
			}
		}
	};
	
	public void showView() {
		setVisibility(View.VISIBLE);
		// Showing the panel always resets it to the public tab.
		publicChattingTab.performClick();
	}
	
	public void hideView() {
		setVisibility(View.GONE);
	}
	
	/**
	 * 更新观众列表权限状态
	 */
	public void updateAudienceListItemState(int type, int seq, boolean has) {
		// Until fillView adds the audience tab, nothing is found and the update is dropped.
		ChatRefreshListener listener = getChatRefreshListenerByTag(FragmentType.AUDIENCE_LIST_TYPE.getType());
		if (listener != null) {
			listener.onUpdateState(type, seq, has);
		}
	}
	
	/**
	 * 填充观众列表
	 */
	public void fillView() {
		//观众列表
		Bundle args = new Bundle();
		args.putInt("type", 3);
		// Without room info, the fragment gets no room_key argument.
		if (mLiveHandler.getRoomInfo() != null) {
			args.putString("room_key", mLiveHandler.getRoomInfo().getKey());
		}
		mTManager.addTab(FragmentType.AUDIENCE_LIST_TYPE.getType(), AudienceListFragment.class, args);
	}
	
	/**
	 * 根据类型，切换公聊、私聊
	 * @param type 1:公聊 2:私聊
	 */
	public void changeTabsByType(int type) {
		// Types other than 1 and 2 are ignored; unlike a click, this changes neither the tab
		// selection nor channelType.
		if (mTManager != null) {
			if (type == 1) {
				mTManager.onTabChanged(FragmentType.PUBLIC_CHAT_TYPE.getType());
			} else if (type == 2) {
				mTManager.onTabChanged(FragmentType.PRIVATE_CHAT_TYPE.getType());
			}
		}
	}

	@Override
	public void onEditTextChange(String content) {
		// channelType is set only by tab clicks, not by changeTabsByType.
		SendMsg_cmd sendMsg_cmd = new SendMsg_cmd();
		sendMsg_cmd.setMsg(content);
		sendMsg_cmd.setChannel(channelType);  //public:公聊 private:私聊
		// Relies on the Activity implementing LiveHandler, as AbsLayout.initView already requires.
		LiveHandler lh = (LiveHandler)getActivity();
		lh.sendMsg(sendMsg_cmd.getCommand());
	}
	
}
