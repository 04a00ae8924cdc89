/*
 * Runs a broadcaster's live room screen: a camera preview in a SurfaceViewLayout, a start button,
 * and an overlay with a title bar, an action column and four tabs. setCreateRoomItem shows the
 * start button. Tapping it builds the tab fragments and opens the room socket. The socket's
 * enter-room success starts a room-info request, and its callback calls fillView, which reveals
 * the overlay, tries to start the push stream and starts the on-air timer. Socket callbacks are
 * moved onto the UI thread and handed to tab fragments looked up by tag. Leaving the room sends an
 * exit command, stops the push stream and stops the timer.
 */
package com.obretra.liveshow.ac.anchor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.TabsManager;
import com.obretra.liveshow.ac.bambuser.AudienceListFragment;
import com.obretra.liveshow.ac.bambuser.CommonChatFragment;
import com.obretra.liveshow.ac.bambuser.FragmentType;
import com.obretra.liveshow.ac.bambuser.ItemType;
import com.obretra.liveshow.ac.bambuser.PrivateChatFragment;
import com.obretra.liveshow.ac.platform.ShareParams;
import com.obretra.liveshow.bean.ChatObject;
import com.obretra.liveshow.bean.CreateRoomItem;
import com.obretra.liveshow.bean.RoomInfo;
import com.obretra.liveshow.datatype.RoomInfoResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.handler.LiveHandler;
import com.obretra.liveshow.handler.OggRingHandler;
import com.obretra.liveshow.handler.TimerHandler;
import com.obretra.liveshow.listener.ChatRefreshListener;
import com.obretra.liveshow.listener.DialogConfirmListener;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.proxy.SocketProxy;
import com.obretra.liveshow.socket.MsgHandler;
import com.obretra.liveshow.socket.packet.ExitRoom_cmd;
import com.obretra.liveshow.socket.packet.GiftMsg;
import com.obretra.liveshow.socket.packet.Msg;
import com.obretra.liveshow.socket.packet.RoomState;
import com.obretra.liveshow.socket.packet.UserMsg_msg;
import com.obretra.liveshow.util.CacheData;
import com.obretra.liveshow.util.DialogUtil;
import com.obretra.liveshow.util.IntentAddress;
import com.obretra.liveshow.util.IntentUtil;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.EditTextDialog;
import com.obretra.liveshow.wdiget.SurfaceViewLayout;

public class AnchorRoomFragment extends Fragment {
	/**
	 * True while the tab content panel is shown; changeTransparenceWindowsState reads it to decide
	 * whether to show or hide that panel.
	 */
	private boolean isVisible = false;;

	/**
	 * Set by setCreateRoomItem; createChatFragment, initChatSocket, initRoomInfo and
	 * prepareCameraSucess all read it without a null check, so it must be set before the start
	 * button is tapped.
	 */
	private CreateRoomItem createRoomItem;
	private SurfaceViewLayout surfaceViewLayout;
	private RoomInfo mRoomInfo;
	/**
	 * Stays false until fillView runs; until then taps on the preview do not toggle the tab panel,
	 * even after the click listener is attached in enterRoomSuccess.
	 */
	private boolean isEnableTransparencyLayer = false;
	/**
	 * Created only by the start button, and only while null, so at most one socket is opened
	 * through that button.
	 */
	private SocketProxy mSocketProxy;
	private String sessionid;
	private LinearLayout lrTopLocationLayout, lrRightActionLayout;;
	private TextView lrTopTitle, lrTopLocation, lrAnchorTime;
	private ImageView lrAnchorAmplitude, lrAnchorShutdown, lrAnchorShare,
			lrSwitchcamera, lrStartREC;
	private RelativeLayout lrLandscapeChatListLayout, lrTabsContent,
			lrPublicChatTab, lrPrivateChatTab, lrNoticeTab, lrAudienceTab;
	private TextView lrPublicChatText, lrPrivateChatText, lrNoticeText,
			lrAudienceText;
	private LinearLayout leftTabsLayout;
	private TabsManager mTabsManager;
	private EditTextDialog mTextDialog;
	/**
	 * Count of MEMBER_REQUEST messages that arrived while the notice tab was not selected; shown
	 * in the notice tab label.
	 */
	private int notice_count = 0;
	private TimerHandler timerHandler;

	/**
	 * 当前选中的选项卡
	 */
	private RelativeLayout currentTabLayout;

	/**
	 * Stores the item in the arguments under "item"; the createRoomItem field itself is assigned
	 * through setCreateRoomItem.
	 */
	public static AnchorRoomFragment newInstance(CreateRoomItem mCreateRoomItem) {

		AnchorRoomFragment f = new AnchorRoomFragment();
		Bundle args = new Bundle();
		args.putSerializable("item", mCreateRoomItem);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The session id is read once at attach time and later passed to the socket in
		// initChatSocket.
		sessionid = SpriteLiveApplication.mHRManager.getSessionid();
		pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);   
        // A screen-bright wake lock keeps the display on during the broadcast; it is acquired in
        // onResume and released in onPause so that each acquire has a matching release.
        mWakeLock= pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "liveshow"); 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_anchor_room, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		lrTopLocationLayout = (LinearLayout) view
				.findViewById(R.id.lrTopLocationLayout);
		lrTopTitle = (TextView) view.findViewById(R.id.lrTopTitle);
		lrTopLocation = (TextView) view.findViewById(R.id.lrTopLocation);
		lrRightActionLayout = (LinearLayout) view
				.findViewById(R.id.lrRightActionLayout);
		lrAnchorAmplitude = (ImageView) view
				.findViewById(R.id.lrAnchorAmplitude);
		lrAnchorTime = (TextView) view.findViewById(R.id.lrAnchorTime);
		lrAnchorShutdown = (ImageView) view
				.findViewById(R.id.lrAnchorShutdown);
		lrAnchorShare = (ImageView) view.findViewById(R.id.lrAnchorShare);
		lrSwitchcamera = (ImageView) view.findViewById(R.id.lrSwitchcamera);
		lrStartREC = (ImageView) view.findViewById(R.id.lrStartREC);
		surfaceViewLayout = (SurfaceViewLayout) view
				.findViewById(R.id.surfaceViewLayout);
		surfaceViewLayout.init(getActivity());
		lrLandscapeChatListLayout = (RelativeLayout) view
				.findViewById(R.id.lrLandscapeChatListLayout);
		leftTabsLayout = (LinearLayout) view.findViewById(R.id.leftTabsLayout);
		lrTabsContent = (RelativeLayout) view.findViewById(R.id.lrTabsContent);
		lrPublicChatTab = (RelativeLayout) view
				.findViewById(R.id.lrPublicChatTab);
		lrPublicChatText = (TextView) view.findViewById(R.id.lrPublicChatText);
		lrPrivateChatTab = (RelativeLayout) view
				.findViewById(R.id.lrPrivateChatTab);
		lrPrivateChatText = (TextView) view
				.findViewById(R.id.lrPrivateChatText);
		lrNoticeTab = (RelativeLayout) view.findViewById(R.id.lrNoticeTab);
		lrNoticeText = (TextView) view.findViewById(R.id.lrNoticeText);
		lrAudienceTab = (RelativeLayout) view.findViewById(R.id.lrAudienceTab);
		lrAudienceText = (TextView) view.findViewById(R.id.lrAudienceText);

		// The landscape chat column is half the screen height wide, and the top location bar is 50
		// pixels narrower; for example, a height of 721 gives 360 (the cast truncates 360.5) and
		// 310.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lrLandscapeChatListLayout
				.getLayoutParams();
		lp.width = (int) (CacheData.getInstance().getScreenHeight(
				getActivity()) * 0.5);
		lrLandscapeChatListLayout.setLayoutParams(lp);

		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) lrTopLocationLayout
				.getLayoutParams();
		lp2.width = lp.width - 50;
		lrTopLocationLayout.setLayoutParams(lp2);

		// All buttons share one listener that dispatches on the clicked view; the preview itself
		// is added later, in enterRoomSuccess.
		lrAnchorShutdown.setOnClickListener(onClickListener);
		lrPublicChatTab.setOnClickListener(onClickListener);
		lrPrivateChatTab.setOnClickListener(onClickListener);
		lrNoticeTab.setOnClickListener(onClickListener);
		lrAudienceTab.setOnClickListener(onClickListener);
		lrTopLocation.setOnClickListener(onClickListener);
		lrAnchorShare.setOnClickListener(onClickListener);
		lrSwitchcamera.setOnClickListener(onClickListener);
		lrStartREC.setOnClickListener(onClickListener);
		
		timerHandler = new TimerHandler();

	}

	/**
	 * Registers four tab fragments under their FragmentType tags, which getFragmentByTag later
	 * uses to route socket messages, and then shows the public chat tab.
	 */
	private void createChatFragment() {
		mTabsManager = new TabsManager(getActivity(), getChildFragmentManager(),
				R.id.lrTabsContent);

		Bundle args = new Bundle();
		mTabsManager.addTab(FragmentType.PUBLIC_CHAT_TYPE.getType(),
				CommonChatFragment.class, args, true);
		mTabsManager.addTab(FragmentType.PRIVATE_CHAT_TYPE.getType(),
				PrivateChatFragment.class, args, true);

		// room_key is put into the bundle after the two chat tabs are added and before the notice
		// and audience tabs are added.
		args.putString("room_key", createRoomItem.getKey());
		mTabsManager.addTab(FragmentType.NOTICE_LIST_TYPE.getType(),
				NoticeListFragment.class, args);
		mTabsManager.addTab(FragmentType.AUDIENCE_LIST_TYPE.getType(),
				AudienceListFragment.class, args);

		mTabsManager.onTabChanged(FragmentType.PUBLIC_CHAT_TYPE.getType());
	}

	// 切换显示消息div 公聊 私聊 通知 观众列表
	private void changeTransparenceWindowsState() {
		if (isVisible) {
			lrTabsContent.setVisibility(View.VISIBLE);
			SpriteLiveUtil.startAnimation(getActivity(), lrTabsContent,
					R.anim.push_top_in);
			if (currentTabLayout != null) {
				currentTabLayout.findViewById(R.id.lrTabArrow).setVisibility(
						View.VISIBLE);
			}

		} else {
			lrTabsContent.setVisibility(View.GONE);
			SpriteLiveUtil.startAnimation(getActivity(), lrTabsContent,
					R.anim.push_top_out);
			if (currentTabLayout != null) {
				currentTabLayout.findViewById(R.id.lrTabArrow).setVisibility(
						View.GONE);
			}
		}
	}

	/**
	 * Reveals the title bar, action column, chat column and tab strip, then sets isVisible so that
	 * the tab panel opens too.
	 */
	private void setTransparenceWindowsVisible() {
		lrTopLocationLayout.setVisibility(View.VISIBLE);
		SpriteLiveUtil.startAnimation(getActivity(), lrTopLocationLayout,
				R.anim.push_top_in);

		lrRightActionLayout.setVisibility(View.VISIBLE);
		SpriteLiveUtil.startAnimation(getActivity(), lrRightActionLayout,
				R.anim.push_right_in);

		lrLandscapeChatListLayout.setVisibility(View.VISIBLE);

		leftTabsLayout.setVisibility(View.VISIBLE);
		SpriteLiveUtil.startAnimation(getActivity(), leftTabsLayout,
				R.anim.push_left_in);

		isVisible = true;
		changeTransparenceWindowsState();
	}

	/**
	 * Opens the tab panel if it is closed but never closes it, so tapping a tab always leaves its
	 * content visible.
	 */
	private void tabsFocused() {
		if (!isVisible) {
			isVisible = !isVisible;
			changeTransparenceWindowsState();
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A tap on the preview flips isVisible, but only once fillView has enabled the overlay
			// layer.
			if (v == surfaceViewLayout) {
				if (isEnableTransparencyLayer) {
					isVisible = isVisible ? false : true;
					changeTransparenceWindowsState();
				}
			} else if (v == lrAnchorShutdown) {
				exitDialog();
			} else if (v == lrPublicChatTab) {
				// Each tab branch opens the panel, records the tab so its arrow can be toggled,
				// marks only that tab as selected, and switches TabsManager to the matching
				// fragment.
				tabsFocused();
				currentTabLayout = lrPublicChatTab;
				lrPublicChatTab.setSelected(true);
				lrPrivateChatTab.setSelected(false);
				lrNoticeTab.setSelected(false);
				lrAudienceTab.setSelected(false);

				mTabsManager.onTabChanged(FragmentType.PUBLIC_CHAT_TYPE
						.getType());
			} else if (v == lrPrivateChatTab) {
				tabsFocused();
				currentTabLayout = lrPrivateChatTab;
				lrPublicChatTab.setSelected(false);
				lrPrivateChatTab.setSelected(true);
				lrNoticeTab.setSelected(false);
				lrAudienceTab.setSelected(false);

				mTabsManager.onTabChanged(FragmentType.PRIVATE_CHAT_TYPE
						.getType());
			} else if (v == lrNoticeTab) {
				tabsFocused();
				currentTabLayout = lrNoticeTab;
				lrPublicChatTab.setSelected(false);
				lrPrivateChatTab.setSelected(false);
				lrNoticeTab.setSelected(true);
				lrAudienceTab.setSelected(false);
				mTabsManager.onTabChanged(FragmentType.NOTICE_LIST_TYPE
						.getType());

			} else if (v == lrAudienceTab) {
				tabsFocused();
				currentTabLayout = lrAudienceTab;
				lrPublicChatTab.setSelected(false);
				lrPrivateChatTab.setSelected(false);
				lrNoticeTab.setSelected(false);
				lrAudienceTab.setSelected(true);
				mTabsManager.onTabChanged(FragmentType.AUDIENCE_LIST_TYPE
						.getType());

			} else if (v == lrTopLocation) {
				// Uses mRoomInfo, which is set only once room info has loaded.
				IntentUtil.startDianpingDetailsActivity(getActivity(),
						mRoomInfo.getShop_id());
			} else if (v == lrAnchorShare) {
				ShareParams params = new ShareParams();
				params.setName(mRoomInfo.getCreator_name());
				params.setTitle(mRoomInfo.getTitle());
				params.setSummary(mRoomInfo.getTag());
				params.setImage_url(mRoomInfo.getIcon());
				params.setTarget_url(IntentAddress.SHARE_TARGET_URL
						+ mRoomInfo.getKey());
				IntentUtil.startShareActivity(getActivity(), params, Configuration.ORIENTATION_LANDSCAPE);
			} else if (v == lrSwitchcamera) {
				if (surfaceViewLayout != null) {
					// Delegates to SurfaceViewLayout with the argument 1.
					surfaceViewLayout.cameraOri(1);
				}

			} else if (v == lrStartREC && mSocketProxy == null) {
				// The tabs are built before the socket opens so that incoming messages find their
				// target fragments. The button is hidden again in fillView once room info loads;
				// until then a second tap opens no second socket.
				createChatFragment();
				initChatSocket();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the release in onPause.
		mWakeLock.acquire();   
	}

	@Override
	public void onPause() {
		super.onPause();
		mWakeLock.release();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closes the preview whenever the fragment stops; the camera itself is destroyed later, in
		// destroyCamera.
		surfaceViewLayout.closePreview();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AnchorActivity activity = ((AnchorActivity) getActivity());
		// Teardown when the view goes: stop the push stream, then destroy the camera and close the
		// socket, then free the ring player if one was created.
		activity.getPushStreamHandler().stop();
		destroyCamera();
		if (oggRingHandler != null) {
			oggRingHandler.release();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyCamera();
		// exitRoom sends the exit command through liveHandler, which does so only while
		// mSocketProxy is set, and it stops the push stream and timer.
		exitRoom();
	}

	/**
	 * Destroys the camera and also closes the socket if one was opened; it is called from both
	 * onDestroyView and onDestroy.
	 */
	public void destroyCamera() {
		surfaceViewLayout.destroyCamera();
		if (mSocketProxy != null) {
			mSocketProxy.close();
		}
	}

	public void setCreateRoomItem(CreateRoomItem mCreateRoomItem) {
		AnchorRoomFragment.this.createRoomItem = mCreateRoomItem;
		// Shows the start button, which is what lets the user build the tabs and open the socket.
		lrStartREC.setVisibility(View.VISIBLE);
	}

	public CreateRoomItem getCreateRoomItem() {
		return createRoomItem;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only a switch to landscape resets the camera, passing 320 and 240 as the size; other
		// orientation changes leave it unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			surfaceViewLayout.resetCamera(Configuration.ORIENTATION_LANDSCAPE, 320,
					240);
		}
	}

	// 退出の确认ダイアログ
	private DialogConfirmListener dialogConfirmListener = new DialogConfirmListener() {

		@Override
		public void onConfirm() {
			// Leaves the room before finishing the activity.
			exitRoom();
			getActivity().finish();
		}
	};

	/**
	 * Sends the room key with the shared callBack, whose onSuccess2 calls fillView once the result
	 * is OK and carries info.
	 */
	private void initRoomInfo() {
		SpriteLiveApplication.mHRManager.requestRoomInfo(createRoomItem.getKey(),
				callBack);
	}

	/**
	 * Exposed to other components; sendMsg drops the message when no socket exists, and
	 * getTimingGift always returns null here.
	 */
	public LiveHandler liveHandler = new LiveHandler() {

		@Override
		public void requestChatByUser(ChatObject chatObject) {

		}

		@Override
		public void sendMsg(String msg) {
			if (mSocketProxy != null) {
				mSocketProxy.sendMsg(msg);
			}
		}

		@Override
		public RoomInfo getRoomInfo() {

			return mRoomInfo;
		}

		@Override
		public int getParentWidth() {

			return lrTabsContent.getWidth();
		}

		/**
		 * 获取购买及赠送礼物的TIMER
		 * 
		 * @return
		 */
		@Override
		public RoomState getTimingGift() {
			return null;
		}

	};

	public void initChatSocket() {
		// Needs createRoomItem for the room key, address and port, and uses msgHandler for every
		// socket callback.
		mSocketProxy = new SocketProxy();
		mSocketProxy.initSocket(sessionid, createRoomItem.getKey(),
				createRoomItem.getIp(), createRoomItem.getPort(), msgHandler);
	}

	/**
	 * Socket callbacks; message, updateItemState and enterRoomFailure post their work to the UI
	 * thread before touching views or fragments.
	 */
	private MsgHandler msgHandler = new MsgHandler() {

		@Override
		public void message(final Msg msg) {
			AnchorRoomFragment.this.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// A CHAT message goes only to the fragment for its channel when that fragment
					// exists and then returns; any other message, or a chat whose channel fragment
					// is missing, falls through to the public chat fragment.
					if ("CHAT".equals(msg.getCommand())) {
						UserMsg_msg userMsg_msg = (UserMsg_msg) msg;
						String channel = userMsg_msg.getInfo()
								.getChannel();
						if ("private".equals(channel)) {
							if (getFragmentByTag(FragmentType.PRIVATE_CHAT_TYPE.getType()) != null) {
								getFragmentByTag(FragmentType.PRIVATE_CHAT_TYPE.getType())
										.onRefreshData(msg);
								return;
							}
						} else if ("public".equals(channel)) {
							if (getFragmentByTag(FragmentType.PUBLIC_CHAT_TYPE.getType()) != null) {
									getFragmentByTag(FragmentType.PUBLIC_CHAT_TYPE.getType())
										.onRefreshData(msg);
									return;
							}
						}
					}
					if (getFragmentByTag(FragmentType.PUBLIC_CHAT_TYPE.getType()) != null) {
							getFragmentByTag(FragmentType.PUBLIC_CHAT_TYPE.getType()).onRefreshData(
										msg);
						}
					// A MEMBER_REQUEST goes to the notice list only while the notice tab is
					// selected; otherwise it bumps the label, so two requests while public chat is
					// open show "通知(2)".
					if ("MEMBER_REQUEST".equals(msg.getCommand())) {
						//当前选中是通知列表
						if (FragmentType.NOTICE_LIST_TYPE.getType()
								.equals(mTabsManager.getCurrentTab())) {
							if (getFragmentByTag(FragmentType.NOTICE_LIST_TYPE.getType()) != null)
								getFragmentByTag(
										FragmentType.NOTICE_LIST_TYPE.getType()).onRefreshData(msg);
						}else {
							notice_count++;
							lrNoticeText.setText("通知("+notice_count+")");
						}
					}
				}
			});

		}

		@Override
		public void updateApplyState(int type, boolean has) {
		
			
		}
		
		@Override
		public void updateItemState(final int type, final int seq, final boolean has) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// Praise states go to the audience list and apply results to the notice list;
					// other types are ignored.
					if (type == ItemType.IS_PRAISED || type == ItemType.PRAISE_RESULT) {
						if (getFragmentByTag(FragmentType.AUDIENCE_LIST_TYPE.getType()) != null)
							getFragmentByTag(FragmentType.AUDIENCE_LIST_TYPE.getType())
									.onUpdateState(type, seq, has);
					} else if (type == ItemType.APPLY_RESULT) {
						if (getFragmentByTag(FragmentType.NOTICE_LIST_TYPE.getType()) != null)
							getFragmentByTag(FragmentType.NOTICE_LIST_TYPE.getType())
									.onUpdateState(type, seq, has);
					}
				}
			});
		}

		@Override
		public void playRing(int type) {
			// The player is created on first use and reused; its type argument is not used, and
			// onDestroyView releases it.
			if (oggRingHandler == null) {
				oggRingHandler = new OggRingHandler(getActivity());
			}
			oggRingHandler.play();
			
		}

		@Override
		public void enterRoomFailure(final String failureMsg) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					XToast.makeText(getActivity(), failureMsg, Color.WHITE)
							.show();
				}
			});
		}

		@Override
		public void enterRoomSuccess(RoomState roomState) {
			// The preview becomes tappable only now, and the room-info request starts only after
			// the room is entered.
			surfaceViewLayout.setOnClickListener(onClickListener);
			initRoomInfo();
			
		}

		@Override
		public void shopGiftsResult(int balance_coin) {
			
			
		}

		@Override
		public void resetTimer() {
		}

		@Override
		public void executeGiftAnim(GiftMsg giftMsg) {
		}

		@Override
		public void roomClosed() {
			
		}

	};

	// / 查询请求的信息
	private MAjaxCallBack callBack = new MAjaxCallBack(RoomInfoResult.class) {

		@Override
		public void onStart() {
			// A loading dialog is shown before the request; each of onFailure and onSuccess2
			// dismisses it first, before checking whether the fragment is still attached.
			DialogUtil.showLoadDialog(getActivity(), DialogUtil.LOADING_ID);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
			if (isAdded()) {
				XToast.makeText(getActivity(), "加载数据失败", Color.WHITE).show();
			}
		}

		@Override
		public void onSuccess2(Object t) {
			DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
			// 响应成功
			if (!AnchorRoomFragment.this.isAdded()) {
				return;
			}
			if (t instanceof RoomInfoResult) {

				RoomInfoResult result = (RoomInfoResult) t;
				String code = result.getCode();
				// Only code "OK" with a non-null info fills the screen; any other outcome shows
				// the server message, and an MException shows its error description.
				if ("OK".equals(code)) {
					if (result.getInfo() != null) {
						mRoomInfo = result.getInfo();
						fillView();

					} else {
						XToast.makeText(getActivity(), result.getMsg(),
								Color.WHITE).show();
					}
				} else {
					XToast.makeText(getActivity(), result.getMsg(),
							Color.WHITE).show();
				}

			} else if (t instanceof MException) {
				MException mException = (MException) t;
				XToast.makeText(getActivity(), mException.getErrorCodeDesc(),
						Color.WHITE).show();

			}
		}
	};

	private OggRingHandler oggRingHandler;

	/**
	 * Order matters: the layer is enabled before any tap is honoured, the start button is hidden,
	 * the overlay is opened (isVisible becomes true), and then the public tab click selects that
	 * tab and shows its arrow without closing the panel.
	 */
	private void fillView() {
		isEnableTransparencyLayer = true;
		lrStartREC.setVisibility(View.GONE);
		setTransparenceWindowsVisible();
		lrTopTitle.setText(mRoomInfo.getTitle());
		lrTopLocation.setText(mRoomInfo.getLocation());
		
		lrPublicChatTab.performClick();
		

		// 如果相机已经启动成功
		prepareCameraSucess();
		
		// Each timer update writes the elapsed-time text into lrAnchorTime.
		timerHandler.startTimer(new TimerHandler.TimerChangeListener(){

			@Override
			public void onTimerUpdate(String time) {
				lrAnchorTime.setText(time);
			}});

	}

	public void prepareCameraSucess() {
		// Both a running preview and loaded room info are needed; if either is missing this
		// returns without starting, and it has to be called again later. The stream address is
		// push_path with the token appended, so P and T give P?token=T.
		if (surfaceViewLayout.isPreviewing() && mRoomInfo != null) {
			AnchorActivity activity = ((AnchorActivity) getActivity());
			String push_path = createRoomItem.getPush_path();
			String token = createRoomItem.getToken();
			String rtmp_url = push_path + "?token=" + token;
			activity.getPushStreamHandler().start(rtmp_url, true);
		}
	}

	public void exitDialog() {
		// The confirm listener is the one that exits the room and finishes the activity.
		DialogUtil.showExitroomDialog(getActivity(),
				getResources().getString(R.string.close_live_title), null,
				dialogConfirmListener);

	}

	private void exitRoom() {
		// The exit command is sent before the push stream and timer are stopped; the timer null
		// check covers calls made before onViewCreated ran.
		ExitRoom_cmd exitRoom_cmd = new ExitRoom_cmd(1);
		liveHandler.sendMsg(exitRoom_cmd.getCommand());
		AnchorActivity activity = ((AnchorActivity) getActivity());
		activity.getPushStreamHandler().stop();
		if(timerHandler!=null){
			timerHandler.stopTimer();
		}
	}

	/**
	 * Returns null before the tabs are built or when the fragment under the tag does not implement
	 * ChatRefreshListener, so every caller checks the result for null.
	 */
	public ChatRefreshListener getFragmentByTag(String tag) {
		if (mTabsManager != null) {
			Fragment fragment = mTabsManager.getFragment(tag);
			if (fragment != null && fragment instanceof ChatRefreshListener)
				return (ChatRefreshListener) fragment;
		}
		return null;
	}

	public byte[] getCurrentFrame() {
		return surfaceViewLayout.getCurrentFrame();
	}

	public Camera.Size getPreviewSize() {
		return surfaceViewLayout.getPreviewSize();
	}

	/**
	 * Both are assigned in onAttach and are needed by onResume and onPause.
	 */
	PowerManager pm = null;
	PowerManager.WakeLock mWakeLock = null;  
	
	/**
	 * These camera accessors delegate straight to the surfaceViewLayout set up in onViewCreated,
	 * so they need the view to exist.
	 */
	public int getCameraOri() {
		return surfaceViewLayout.getCameraOri();
	}

	public void cameraOri(int ori) {
		surfaceViewLayout.cameraOri(ori);
	}

	public void setCameraId(int cameraId) {
		surfaceViewLayout.setCameraId(cameraId);
	}
}
