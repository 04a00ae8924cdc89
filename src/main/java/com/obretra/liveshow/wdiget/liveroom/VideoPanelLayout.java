/*
 * Drives a live-room video panel: it binds the title bar, location bar, bottom action bar,
 * landscape chat list and a SurfaceView that libVLC renders a stream into. initView must run
 * first; it finds the views, sizes the panel to a 4:3 box, shows the loading layout and wires
 * libVLC to the surface. fillView then fills the overlays from the room info held by mLiveHandler,
 * and play starts a URL. libVLC reports video geometry through setSurfaceSize, which stores it and
 * posts a message so that changeSurfaceSize resizes the surface on mHandler's thread. Taps on the
 * surface toggle the overlay bars, and setLandscapeView or setPortraitView rebuild the layout for
 * each orientation.
 */
package com.obretra.liveshow.wdiget.liveroom;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidex.widget.RoundAsyncImageView;
import com.androidex.widget.asyncimage.AsyncImageView;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.ac.bambuser.BambuserFragment;
import com.obretra.liveshow.ac.platform.ShareParams;
import com.obretra.liveshow.bean.RoomInfo;
import com.obretra.liveshow.datatype.BaseResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.socket.packet.Apply_cmd;
import com.obretra.liveshow.socket.packet.MsgFactory;
import com.obretra.liveshow.socket.packet.Praise_cmd;
import com.obretra.liveshow.socket.packet.RoomState;
import com.obretra.liveshow.util.CacheData;
import com.obretra.liveshow.util.DialogUtil;
import com.obretra.liveshow.util.IntentAddress;
import com.obretra.liveshow.util.IntentUtil;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.util.XLog;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.XListView;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.vlc.util.VLCInstance;
import org.videolan.vlc.util.WeakHandler;

/**
 * Implements IVideoPlayer because surfaceChanged passes this object to attachSurface. libVLC then
 * reports geometry through setSurfaceSize and hardware-acceleration failures through
 * eventHardwareAccelerationError.
 */
public class VideoPanelLayout extends AbsLayout implements IVideoPlayer{
		private RelativeLayout lrAnchorinfoTitleLayout;
		private ImageView lrTitleBack;
		private TextView lrTitleTag;
		private TextView lrTitleTheme;
		private TextView lrTitleName;
		private RelativeLayout lrTitleRightLayout;
		private TextView lrTitleRoomsCount;
		private AsyncImageView lrTitlePortrait;
		private RelativeLayout lrLocationinfoLayout;
		private TextView lrAnchorLocation;
		private ImageView lrCloseLocation;
		private RelativeLayout lrBottomActionLayout;
		private LinearLayout lrActionLayout;
		private RoundAsyncImageView lrAnchorPortrait;
		private ImageView lrRoseAction;
		private ImageView lrFollowAction;
		private ImageView lrShareAction;
		private ImageView lrGrabseatsAction;
		private ImageView lrFullscreenAction;
		private RelativeLayout lrLandscapeChatListLayout;
		private XListView lrChatlistview;
		private LinearLayout lrLoadingLayout;
		private ImageView lrLoadingIv;
		private FrameLayout lrSurfaceviewLayout;
		private SurfaceView lrSurfaceView;
		private TextView lrApply;
		private RoomInfo mRoomInfo;
		private RoomState mTimingGift;
		// 竖屏转横屏时记录原始布局参数
		private RelativeLayout.LayoutParams mPortraitLayoutParams;
		// display surface dimensions
		private int mVideoHeight;
		private int mVideoWidth;
		/**
		 * Visible width and height can be smaller than the buffer size in mVideoWidth and
		 * mVideoHeight; changeSurfaceSize scales the surface so that only the visible part fills
		 * the frame.
		 */
		private int mVideoVisibleHeight;
		private int mVideoVisibleWidth;
		/**
		 * Sample aspect ratio as mSarNum/mSarDen. Equal values, including the initial 0/0, are
		 * treated as square pixels.
		 */
		private int mSarDen;
		private int mSarNum;
		/**
		 * Read by initLayoutParams and changeSurfaceSize. In this class it only ever holds
		 * SURFACE_4_3 (the start value and portrait) or SURFACE_16_9 (landscape).
		 */
		private int mCurrentSize = SURFACE_4_3;

		private SurfaceHolder mSurfaceHolder;
		private LibVLC mLibVLC;
		/**
		 * Size modes handled by changeSurfaceSize's switch. SURFACE_FILL has no case there, so the
		 * full display box is used unchanged.
		 */
		private static final int SURFACE_BEST_FIT = 0;
		private static final int SURFACE_FIT_HORIZONTAL = 1;
		private static final int SURFACE_FIT_VERTICAL = 2;
		private static final int SURFACE_FILL = 3;
		private static final int SURFACE_16_9 = 4;
		private static final int SURFACE_4_3 = 5;
		private static final int SURFACE_ORIGINAL = 6;
		// handler message: recompute the surface size
		private static final int SURFACE_SIZE = 3;
		
		/**
		 * Host callbacks for back, room list, orientation and chat adapter. Every use is
		 * null-checked, so a missing listener disables those actions.
		 */
		private BambuserFragment.UiInteractionListener uiInteractionListener;
		/**
		 * Whether the overlay bars are currently shown. Surface taps flip it only while
		 * isEnableTransparencyLayer is true, and every orientation switch and
		 * transparentWindowUnable reset it to false.
		 */
		private boolean isTitlebarVisible=false;
		/**
		 * Set only by the close button and never reset here, so a closed location bar stays hidden
		 * for the life of this view.
		 */
		private boolean isLocationbarClosed=false;
		/**
		 * Gate for tap-toggling the overlays; false until fillView or transparentWindowEnable
		 * runs.
		 */
		private boolean isEnableTransparencyLayer=false;
		private boolean isLandscape=false;
		/**
		 * Must be set before orientation switches, or the host never learns the orientation and
		 * landscape gets no chat adapter.
		 */
		public void setUiInteractionListener(BambuserFragment.UiInteractionListener uiInteractionListener) {
			this.uiInteractionListener = uiInteractionListener;
		}
		public VideoPanelLayout(Context context) {
			super(context);
		}
		public VideoPanelLayout(Context context, AttributeSet attrs){
			super(context,attrs);
		}
		@Override
		public void initView(Activity activity) {
			// Order matters: views are looked up before listeners are set, and mSurfaceHolder is
			// taken before initVLC sets its format and callback.
			super.initView(activity);
			lrAnchorinfoTitleLayout = (RelativeLayout) findViewById(R.id.lrAnchorinfoTitleLayout);
			lrTitleBack = (ImageView) findViewById(R.id.lrTitleBack);
			lrTitleTag = (TextView) findViewById(R.id.lrTitleTag);
			lrTitleTheme = (TextView) findViewById(R.id.lrTitleTheme);
			lrTitleName = (TextView) findViewById(R.id.lrTitleName);
			lrTitleRightLayout = (RelativeLayout) findViewById(R.id.lrTitleRightLayout);
			lrTitleRoomsCount = (TextView) findViewById(R.id.lrTitleRoomsCount);
			lrTitlePortrait = (AsyncImageView) findViewById(R.id.lrTitlePortrait);
			lrLocationinfoLayout = (RelativeLayout) findViewById(R.id.lrLocationinfoLayout);
			lrAnchorLocation = (TextView) findViewById(R.id.lrAnchorLocation);
			lrCloseLocation = (ImageView) findViewById(R.id.lrCloseLocation);
			lrBottomActionLayout = (RelativeLayout) findViewById(R.id.lrBottomActionLayout);
			lrActionLayout = (LinearLayout) findViewById(R.id.lrActionLayout);
			lrAnchorPortrait = (RoundAsyncImageView) findViewById(R.id.lrAnchorPortrait);
			lrRoseAction = (ImageView) findViewById(R.id.lrRoseAction);
			lrFollowAction = (ImageView) findViewById(R.id.lrFollowAction);
			lrShareAction = (ImageView) findViewById(R.id.lrShareAction);
			lrGrabseatsAction = (ImageView) findViewById(R.id.lrGrabseatsAction);
			lrFullscreenAction = (ImageView) findViewById(R.id.lrFullscreenAction);
			// With the fullscreen button hidden, changeScreenOri cannot be reached from a tap on
			// this panel.
			lrFullscreenAction.setVisibility(GONE);
			lrLandscapeChatListLayout = (RelativeLayout) findViewById(R.id.lrLandscapeChatListLayout);
			//限定聊天列表窄区域的大小
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lrLandscapeChatListLayout.getLayoutParams();
			// The narrow chat column is half the cached screen height; for example, 1920 gives 960
			// px.
			lp.width = CacheData.getInstance().getScreenHeight(mActivity)/2;
			lrLandscapeChatListLayout.setLayoutParams(lp);
			
			lrChatlistview = (XListView) findViewById(R.id.lrChatlistview);
			lrChatlistview.setPullLoadEnable(false);
			lrChatlistview.setPullRefreshEnable(false);

			// One shared listener handles every tap and picks the action by view identity.
			// lrRoseAction is not registered here; fillView attaches it depending on the praise
			// state.
			lrTitleBack.setOnClickListener(onClickListener);
			lrTitleRightLayout.setOnClickListener(onClickListener);
			lrCloseLocation.setOnClickListener(onClickListener);
			lrAnchorPortrait.setOnClickListener(onClickListener);
			lrFollowAction.setOnClickListener(onClickListener);
			lrShareAction.setOnClickListener(onClickListener);
			lrGrabseatsAction.setOnClickListener(onClickListener);
			lrFullscreenAction.setOnClickListener(onClickListener);
			lrAnchorLocation.setOnClickListener(onClickListener);
			
			lrLoadingLayout = (LinearLayout) findViewById(R.id.lrLoadingLayout);
			lrLoadingIv = (ImageView) findViewById(R.id.lrLoadingIv);
			lrSurfaceviewLayout = (FrameLayout) findViewById(R.id.lrSurfaceviewLayout);
			lrSurfaceView = (SurfaceView) findViewById(R.id.lrSurfaceView);
			lrApply = (TextView) findViewById(R.id.lrApply);
			lrSurfaceView.setOnClickListener(onClickListener);
			lrApply.setOnClickListener(onClickListener);
			mSurfaceHolder = lrSurfaceView.getHolder();

			// The panel gets a 4:3 box before any video size is known. The loading layout stays
			// visible until libVLC posts its playing event.
			initLayoutParams();
			startLoadingAnimation();
			initVLC();
		}
		
		/**
		 * If getLibVlcInstance throws, mLibVLC stays null, and every later libVLC call in this
		 * class is skipped by its null check.
		 */
		private void initVLC() {
			try {
				mLibVLC = VLCInstance.getLibVlcInstance(getContext());
			} catch (LibVlcException e) {
				e.printStackTrace();
			}
			// An empty or unknown preference falls through to RGBX_8888. YV12 is chosen only on
			// Gingerbread or later; on older versions a YV12 setting also ends up as RGBX_8888.
			final String chroma = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("chroma_format", "");
			if(LibVlcUtil.isGingerbreadOrLater() && chroma.equals("YV12")) {
				mSurfaceHolder.setFormat(ImageFormat.YV12);
			} else if(chroma.equals("RV16")) {
				mSurfaceHolder.setFormat(PixelFormat.RGB_565);
			} else {
				mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
			}
			// Rendering depends on this callback: surfaceChanged attaches the surface to libVLC
			// and surfaceDestroyed detaches it.
			mSurfaceHolder.addCallback(mCallback);
			if (mLibVLC != null)
				mLibVLC.eventVideoPlayerActivityCreated(true);
			//将应用程序的handler绑定到EventHandler中处理libvlc播放各种状态的回调
			EventHandler.getInstance().addHandler(mHandler);
		}
		
		public void fillView() {
			// Requires mLiveHandler to return a non-null room info, since its fields are read
			// without a check. Enabling the overlay layer here is what lets the later performClick
			// show the bars.
			mRoomInfo = mLiveHandler.getRoomInfo();
			isEnableTransparencyLayer=true;
			lrTitleName.setText(mRoomInfo.getCreator_name());
			lrTitlePortrait.setAsyncCacheImage(mRoomInfo.getCreator_image());
			lrAnchorPortrait.setAsyncCacheImage(mRoomInfo.getCreator_image());
			lrAnchorLocation.setText(mRoomInfo.getLocation());
			lrTitleTag.setText(mRoomInfo.getTag());
			lrTitleTheme.setText(mRoomInfo.getTitle());
			RoomState roomState=mLiveHandler.getTimingGift();
			// When no room state is available, both buttons keep their previous state; on the
			// first call lrRoseAction then has no click listener at all.
			if(roomState!=null){
				//填充是否已报名和是否已点赞按钮
				if(roomState.isHas_request()){
					lrApply.setText("已报名");
					lrApply.setOnClickListener(null);
				}else{
					lrApply.setText("报名");
					lrApply.setOnClickListener(onClickListener);
				}
				if(roomState.isHas_up()){
					//已点赞
					lrRoseAction.setImageResource(R.drawable.ic_liked);
					lrRoseAction.setOnClickListener(null);
					// The praise pulse plays only while the bars are visible, so the change can be
					// seen.
					if(isTitlebarVisible){
						SpriteLiveUtil.startAnimation(mActivity, lrRoseAction, R.anim.praise_scale);
					}
				}else{
					lrRoseAction.setImageResource(R.drawable.ic_addlike);
					lrRoseAction.setOnClickListener(onClickListener);
				}
			}
			handlerRelationship();
			//相当于手动添加一次OnTouch事件，否则第一次启动的时候控制条是隐藏的
			lrSurfaceView.performClick();
		}
		
		
		/**
		 * Only changes lrLoadingLayout's visibility. The matching stop runs when mHandler receives
		 * the playing event.
		 */
		private void startLoadingAnimation(){
			lrLoadingLayout.setVisibility(VISIBLE);
		}
		private void stopLoadingAnimation(){
			lrLoadingLayout.setVisibility(GONE);
		}
		
		
		// relationship 2/4: followed, 0/3: not followed
		private void handlerRelationship(){
			// Relationship values other than the four listed leave the follow icon unchanged.
			int rel = mRoomInfo.getCreator_relationship();
			if(rel == 2 || rel == 4){
				lrFollowAction.setImageResource(R.drawable.ic_followed);
			}else if(rel == 0 || rel == 3){
				lrFollowAction.setImageResource(R.drawable.ic_addfollow);
			}
		}
		
		/**
		 * Uses the same codes as handlerRelationship to pick cancel or add; any other value sends
		 * no request. The callbacks store 0 or 2 on success, so the next tap does the opposite
		 * action.
		 */
		private void requestRelationship(){
			int rel = mRoomInfo.getCreator_relationship();
			if(rel == 2 || rel == 4){
				SpriteLiveApplication.mHRManager.cancelFollow(mRoomInfo.getCreator_id(), cancelFollowCallback);
			}else if(rel == 0 || rel == 3){
				SpriteLiveApplication.mHRManager.addFollow(mRoomInfo.getCreator_id(), addfollowCallback);
			}
		}
		/**
		 * 改变镂空窗口的可见性
		 */
		public void changeTransparenceWindowsState(){
				// Reads isTitlebarVisible after the caller has flipped it. In portrait, showing
				// the bars hides the location bar and hiding them brings it back, unless it was
				// closed. In landscape only the bottom bar and chat column move, because
				// setLandscapeView already hid the title, location and apply views.
				if(!isLandscape){
					if(isTitlebarVisible) {
						lrAnchorinfoTitleLayout.setVisibility(VISIBLE);
						lrBottomActionLayout.setVisibility(VISIBLE);
						lrApply.setVisibility(VISIBLE);
						
						SpriteLiveUtil.startAnimation(getContext(), lrAnchorinfoTitleLayout, R.anim.push_top_in);
						SpriteLiveUtil.startAnimation(getContext(), lrBottomActionLayout, R.anim.push_bottom_in);
						SpriteLiveUtil.startAnimation(getContext(), lrApply, R.anim.push_right_in);
						
						if(!isLocationbarClosed) {
							lrLocationinfoLayout.setVisibility(GONE);
							SpriteLiveUtil.startAnimation(getContext(), lrLocationinfoLayout, R.anim.push_bottom_out);
						}
					}else{
						lrAnchorinfoTitleLayout.setVisibility(GONE);
						lrBottomActionLayout.setVisibility(GONE);
						lrApply.setVisibility(GONE);
						
						SpriteLiveUtil.startAnimation(getContext(), lrAnchorinfoTitleLayout, R.anim.push_top_out);
						SpriteLiveUtil.startAnimation(getContext(), lrBottomActionLayout, R.anim.push_bottom_out);
						SpriteLiveUtil.startAnimation(getContext(), lrApply, R.anim.push_right_out);
						
						if(isLocationbarClosed) {
							lrLocationinfoLayout.setVisibility(GONE);
						}else{
							lrLocationinfoLayout.setVisibility(VISIBLE);
							SpriteLiveUtil.startAnimation(getContext(), lrLocationinfoLayout, R.anim.push_bottom_in);
						}
					}
				}else{
					//横屏逻辑
					if(isTitlebarVisible){
						lrBottomActionLayout.setVisibility(VISIBLE);
						SpriteLiveUtil.startAnimation(getContext(), lrBottomActionLayout, R.anim.push_left_in);
						lrLandscapeChatListLayout.setVisibility(VISIBLE);
						SpriteLiveUtil.startAnimation(getContext(), lrLandscapeChatListLayout, R.anim.push_right_in);
					}else{
						lrBottomActionLayout.setVisibility(GONE);
						SpriteLiveUtil.startAnimation(getContext(), lrBottomActionLayout, R.anim.push_left_out);
						lrLandscapeChatListLayout.setVisibility(GONE);
						SpriteLiveUtil.startAnimation(getContext(), lrLandscapeChatListLayout, R.anim.push_right_out);
					}
				}
		}
		private void transparentWindowUnable(){
			// Forces the hidden portrait state without animation and blocks tap toggling until
			// transparentWindowEnable is called. The room-list tap calls it before the list opens.
			isEnableTransparencyLayer=false;
			if(isTitlebarVisible){
				isTitlebarVisible=false;
			}
			if(isLocationbarClosed){
				
			}else{
				lrLocationinfoLayout.setVisibility(VISIBLE);
			}
			lrAnchorinfoTitleLayout.setVisibility(GONE);
			lrBottomActionLayout.setVisibility(GONE);
			lrApply.setVisibility(GONE);
		}
		public void transparentWindowEnable(){
			isEnableTransparencyLayer=true;
		}
		/**
		 * Saves the portrait layout params before requesting landscape, so setPortraitView can
		 * restore the exact portrait size later. Other orientation values do nothing.
		 */
		public void changeScreenOri(){
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				//这里记录一下竖屏的原始大小//否则回不到原大小
				mPortraitLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

		}
		public void setLandscapeView(){
			// Fills the parent and switches to 16:9. Re-sending the stored geometry posts a resize
			// only if a video size has already arrived, because setSurfaceSize ignores zero sizes.
			isLandscape=true;
			//横屏
			isTitlebarVisible = false;
			lrAnchorinfoTitleLayout.setVisibility(GONE);
			lrBottomActionLayout.setVisibility(GONE);
			lrLocationinfoLayout.setVisibility(GONE);
			lrApply.setVisibility(GONE);
			mCurrentSize=SURFACE_16_9;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			setLayoutParams(lp);
			setSurfaceSize(mVideoWidth, mVideoHeight, mVideoVisibleWidth,mVideoVisibleHeight, mSarNum, mSarDen);
			setGravity(Gravity.CENTER);
			//把Bottombar变窄
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lrBottomActionLayout.getLayoutParams();
			params.width = SpriteLiveUtil.dip2px(mActivity, 50);
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			lrBottomActionLayout.setLayoutParams(params);
			lrActionLayout.setOrientation(LinearLayout.VERTICAL);
			lrActionLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			// The chat list gets the host's adapter only here; without a listener it stays empty
			// in landscape.
			if(uiInteractionListener!=null){
				uiInteractionListener.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
				//同时加载BaseAdapter到listview
				lrChatlistview.setAdapter(uiInteractionListener.getChatListAdapter());
			}
		}
		public void setPortraitView(){
			// Reverses setLandscapeView. If landscape was not entered through changeScreenOri,
			// mPortraitLayoutParams is null and the match-parent params remain.
			isLandscape=false;
			//竖屏
			isTitlebarVisible = false;
			lrAnchorinfoTitleLayout.setVisibility(GONE);
			lrBottomActionLayout.setVisibility(GONE);
			lrLandscapeChatListLayout.setVisibility(GONE);
			lrApply.setVisibility(View.GONE);
			if(isLocationbarClosed){
			
			}else{
				lrLocationinfoLayout.setVisibility(VISIBLE);
			}
			if(mPortraitLayoutParams!=null){
				setLayoutParams(mPortraitLayoutParams);
			}
			mCurrentSize=SURFACE_4_3;
			setSurfaceSize(mVideoWidth, mVideoHeight, mVideoVisibleWidth,mVideoVisibleHeight, mSarNum, mSarDen);
			//变为全宽
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lrBottomActionLayout.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			lrBottomActionLayout.setLayoutParams(params);
			lrActionLayout.setOrientation(LinearLayout.HORIZONTAL);
			if(uiInteractionListener!=null){
				uiInteractionListener.setOrientation(Configuration.ORIENTATION_PORTRAIT);
			}
			// Drops the adapter so the hidden chat list stops tracking the host's data.
			lrChatlistview.setAdapter(null);
		}

		/**
		 * Created when the field is initialized, so it already exists when initVLC registers it
		 * with EventHandler and when setSurfaceSize posts to it.
		 */
		private final Handler mHandler = new VideoPlayerHandler(this);

		/**
		 * Holds the layout only weakly, so a queued message cannot keep a discarded panel alive;
		 * such messages are dropped.
		 */
		private static class VideoPlayerHandler extends WeakHandler<VideoPanelLayout> {
		public VideoPlayerHandler(VideoPanelLayout owner) {
		    super(owner);
		}
		@Override
		public void handleMessage(Message msg) {
		    VideoPanelLayout owner = getOwner();
		    if(owner == null) // WeakReference could be GC'ed early
		        return;
		    // SURFACE_SIZE comes from setSurfaceSize, and MediaPlayerPlaying comes from libVLC
		    // through EventHandler; all other events are ignored.
		    switch (msg.what) {
		        case SURFACE_SIZE:
		            owner.changeSurfaceSize();
		            break;
		        case EventHandler.MediaPlayerPlaying:
		            //播放开始，取消加载界面
		            owner.stopLoadingAnimation();
		            break;
		        default:
		            break;
		    }
		}
		};

		/**
		 * Fits the video into the decor view's box for the current mode and sizes both the surface
		 * and its frame. Example in portrait: decor 1080×1920 gives dar 0.5625; in 4:3 mode dar <
		 * 1.333, so dh = 1080/1.333 = 810. A 1280×720 video with square pixels then gets a surface
		 * and frame of 1080×810.
		 */
		public void changeSurfaceSize() {
			int disPlayWidth = mActivity.getWindow().getDecorView().getWidth();
			int disPlayHeight = mActivity.getWindow().getDecorView().getHeight();
			// 对换
			int screen_w;
			int screen_h;
			//如果当前是竖屏则执行此if代码块
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				// In portrait, screen_w is forced to be the shorter side of the decor view.
				if(disPlayWidth>disPlayHeight){
					screen_w=disPlayHeight;
					screen_h=disPlayWidth;
				}else{
					screen_w=disPlayWidth;
					screen_h=disPlayHeight;
				}
			}else{//如果当前是横屏则执行此else代码块
				if(disPlayWidth>disPlayHeight){
					screen_w=disPlayWidth;
					screen_h=disPlayHeight;
				}else{
					screen_w=disPlayWidth;
					screen_h=disPlayHeight;
				}
			}

			double dw = screen_w, dh = screen_h;
			boolean isPortrait;

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			    isPortrait = true;
			else
			    isPortrait = false;

			// Makes dw the longer side in landscape and the shorter side in portrait, whatever the
			// decor view reported.
			if (screen_w > screen_h && isPortrait
			        || screen_w < screen_h && !isPortrait) {
				dw = screen_h;
				dh = screen_w;
			}

			// Skips resizing while the decor view is not laid out (size 0) or before any video
			// size has arrived.
			if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0)
			    return;
			double dar = dw / dh;//当前控件的宽高比
			double vw;//视频实际物理像素大小
			// Example of a non-square sample aspect ratio: a visible width of 720 with SAR 4/3
			// gives vw = 960 display pixels.
			if (mSarDen == mSarNum) {//mSarDen表示视频像素长宽的分母，mSarNum表示视频像素长宽的分子
			    /* No indication about the density, assuming 1:1 */
			    vw = mVideoVisibleWidth;
			} else {
			    vw = mVideoVisibleWidth * (double) mSarNum / mSarDen;
			}
			double mar = vw / mVideoVisibleHeight;//视频宽高比

			// Best fit, 16:9 and 4:3 letterbox inside the box; the fit modes fill one side;
			// original uses the video's own display size.
			switch (mCurrentSize) {
			    case SURFACE_BEST_FIT:
			        if (dar < mar){
			            dh = dw / mar;
			        }else{
			            dw = dh * mar;
			        }
			        break;
			    case SURFACE_FIT_HORIZONTAL:
			        dh = dw / mar;
			        break;
			    case SURFACE_FIT_VERTICAL:
			        dw = dh * mar;
			        break;
			    case SURFACE_16_9:
			        mar = 16.0 / 9.0;
			        if (dar < mar)
			            dh = dw / mar;
			        else
			            dw = dh * mar;
			        break;
			    case SURFACE_4_3:
			        mar = 4.0 / 3.0;
			        if (dar < mar)
			            dh = dw / mar;
			        else
			            dw = dh * mar;
			        break;
			    case SURFACE_ORIGINAL:
			        dh = mVideoVisibleHeight;
			        dw = vw;
			        break;
			}
			SurfaceView surface = lrSurfaceView;
			SurfaceHolder surfaceHolder = mSurfaceHolder;
			FrameLayout surfaceFrame = lrSurfaceviewLayout;
			// force surface buffer size
			surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
			// set display size  设置SurfaceView绘制的范围//dw表示控件宽度，mVideoVisibleWidth表示视频显示能用物理宽度,mVideoWidth表示视频实际物理宽度
			ViewGroup.LayoutParams lp = surface.getLayoutParams();
			// Scales the whole buffer so that its visible part spans dw×dh. Example: buffer
			// 1280×736, visible 1280×720 and dh 810 give a height of ceil(736×810/720) = 828.
			lp.width = (int) Math.ceil(mVideoWidth * dw / mVideoVisibleWidth);
			lp.height = (int) Math.ceil(mVideoHeight * dh / mVideoVisibleHeight);
			surface.setLayoutParams(lp);
			// set frame size (crop if necessary)
			lp = surfaceFrame.getLayoutParams();
			// Floor of the box; the frame clips the overflow, for example the extra 18 rows of
			// padding in the 828-px surface above.
			lp.width = (int) Math.floor(dw);
			lp.height = (int) Math.floor(dh);
			surfaceFrame.setLayoutParams(lp);
			surface.invalidate();
		}
		
		/**
		 * Zero-sized reports are ignored so that earlier geometry is kept. Posting SURFACE_SIZE
		 * moves the view resize onto mHandler's thread instead of doing it in this callback.
		 */
		@Override
		public void setSurfaceSize(int width, int height, int visible_width,
				int visible_height, int sar_num, int sar_den) {
			Log.i("ssss","width:"+width+",height:"+height+"visible_widht:"+visible_width+",visible_height:"+visible_height+",sar_num:"+sar_num+",sar_den:"+sar_den);
			    if(width * height == 0)
			        return;
			    // store video size
			    mVideoHeight = height;
			    mVideoWidth = width;
			    mVideoVisibleHeight = visible_height;
			    mVideoVisibleWidth  = visible_width;
			    mSarNum = sar_num;
			    mSarDen = sar_den;
			    Message msg = mHandler.obtainMessage(SURFACE_SIZE);
			    mHandler.sendMessage(msg);
			}
		
		@Override
		public void eventHardwareAccelerationError() {
			 // Forwards a numeric event with an empty Bundle through EventHandler; mHandler's
			 // switch has no case for it.
			 EventHandler em = EventHandler.getInstance();
			 // hardware acceleration error event
		     em.callback(12288, new Bundle());
		}

		/**
		 * Stops playback and detaches the surface; does nothing when libVLC failed to load.
		 */
		public void stopPlay(){
			if (mLibVLC != null) {
				   mLibVLC.stop();
				   mLibVLC.detachSurface();
				  }
		}
		/**
		 * 获取当前VideoPanelLayout的高度*/
		
		public int getVideoHeight(){
			
			// Returns the layout-param height, not the measured one: for example 810 after
			// initLayoutParams in portrait, or MATCH_PARENT (-1) after setLandscapeView.
			ViewGroup.LayoutParams layoutParams=getLayoutParams();
			return layoutParams.height;
		}
		
		/**
		 * An empty icon URL keeps the current title portrait and updates only the count.
		 */
		public void refreshSametypeRoomCount(String iconUrl, int sameTypeRoomsCount) {
			lrTitleRoomsCount.setText(""+sameTypeRoomsCount);
			if(!TextUtils.isEmpty(iconUrl))
				lrTitlePortrait.setAsyncCacheImage(iconUrl);
		}
		
		//这里需要区分横竖屏
		public void initLayoutParams() {
			// Sizes the panel itself (not the surface) before any video size is known. Example: a
			// 1080×1920 portrait screen in 4:3 mode gives 1080×810.
			int screen_w = CacheData.getInstance().getScreenWidth(mActivity);
			int screen_h = CacheData.getInstance().getScreenHeight(mActivity);
			double dw = screen_w, dh = screen_h;
			boolean isPortrait;

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			    isPortrait = true;
			else
			    isPortrait = false;

			// Swaps the sides so that dw is the shorter side in portrait and the longer side in
			// landscape, as in changeSurfaceSize.
			if (screen_w > screen_h && isPortrait
			        || screen_w < screen_h && !isPortrait) {
				//对换
			    dw = screen_h;
			    dh = screen_w;
			}

			// A zero screen size leaves the layout params untouched.
			if (dw * dh == 0)
			    return;

			double ar = 0d;
			
			double dar = dw / dh;//控件宽高比
			switch (mCurrentSize) {
			    case SURFACE_16_9:
			        ar = 16.0 / 9.0;
			        if (dar < ar)//如果控件的比例 小于 16/9
			            dh = dw / ar;//以宽度为基准，计算出需要的高度
			        else
			            dw = dh * ar;//以高度为基准，计算出应有的宽度
			        break;
			    case SURFACE_4_3:
			        ar = 4.0 / 3.0;
			        if (dar < ar)
			            dh = dw / ar;
			        else
			            dw = dh * ar;
			        break;
			    default:
			    	break;
			}
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.width= (int) Math.floor(dw);
			lp.height= (int) Math.floor(dh);
			setLayoutParams(lp);
			invalidate();
			XLog.i("VideoPanelLayout","init_width:"+lp.width+",init_height:"+lp.height);
		}

		/**
		 * Forwards the flag to libVLC; initVLC already sent true.
		 */
		public void eventVideoPlayerActivityCreated(boolean created) {
			if(mLibVLC!=null)
				mLibVLC.eventVideoPlayerActivityCreated(created);
		}

		public void play(String playUrl) {
			// A null or empty URL and a missing libVLC instance both make this call do nothing.
			if (mLibVLC != null&&!TextUtils.isEmpty(playUrl)) {
				   mLibVLC.playMRL(playUrl);
			}
		}

		/**
		 * Shows a loading dialog for the follow request. On "OK" it stores relationship 2 and
		 * refreshes the icon; otherwise it replaces the server message with a fixed failure text.
		 * A toast appears only when the message is non-empty, and an MException result shows its
		 * error description instead.
		 */
		private MAjaxCallBack addfollowCallback=new MAjaxCallBack(BaseResult.class){
			@Override
			public void onStart() {
				super.onStart();
				DialogUtil.showLoadDialog(getContext(), DialogUtil.LOADING_ID);
				
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
			};
			@Override
			public void onSuccess2(Object t) {
				super.onSuccess2(t);
				DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
				if(t instanceof BaseResult){
					BaseResult res=(BaseResult)t;
					String code=res.getCode();
					String msg=res.getMsg();
					if("OK".equals(code)){
						mRoomInfo.setCreator_relationship(2);
						handlerRelationship();
					}else{
						msg="关注失败";
					}
					if(!TextUtils.isEmpty(msg))
						XToast.makeText(getContext(), msg, Color.WHITE).show();
				}else if(t instanceof MException){
					MException exception=(MException)t;
					XToast.makeText(getContext(), exception.getErrorCodeDesc(), Color.WHITE).show();
				}
			}
		};
		
		/**
		 * Mirrors addfollowCallback for unfollowing: on "OK" it stores relationship 0, so
		 * handlerRelationship shows the add-follow icon.
		 */
		private MAjaxCallBack cancelFollowCallback=new MAjaxCallBack(BaseResult.class){
			@Override
			public void onStart() {
				super.onStart();
				DialogUtil.showLoadDialog(getContext(), DialogUtil.LOADING_ID);
				
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
			};
			@Override
			public void onSuccess2(Object t) {
				super.onSuccess2(t);
				DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
				if(t instanceof BaseResult){
					BaseResult res=(BaseResult)t;
					String code=res.getCode();
					String msg=res.getMsg();
					if("OK".equals(code)){
						mRoomInfo.setCreator_relationship(0);
						handlerRelationship();
					}else{
						msg="取消关注失败";
					}
					if(!TextUtils.isEmpty(msg))
						XToast.makeText(getContext(), msg, Color.WHITE).show();
				}else if(t instanceof MException){
					MException exception=(MException)t;
					XToast.makeText(getContext(), exception.getErrorCodeDesc(), Color.WHITE).show();
				}
			}
		};
		/**
		 * libVLC draws only between the attach in surfaceChanged and the detach in
		 * surfaceDestroyed. surfaceCreated does nothing because attaching waits for the first size
		 * and format report.
		 */
		private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		    if (mLibVLC != null)
		    mLibVLC.detachSurface();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
		int height) {
		if(format == PixelFormat.RGBX_8888)
		    XLog.d("VLC/SURFACEVIEW", "Pixel format is RGBX_8888");
		else if(format == PixelFormat.RGB_565)
		    XLog.d("VLC/SURFACEVIEW", "Pixel format is RGB_565");
		else if(format == ImageFormat.YV12)
		    XLog.d("VLC/SURFACEVIEW", "Pixel format is YV12");
		else
		    XLog.d("VLC/SURFACEVIEW", "Pixel format is other/unknown");
		// Passing this object as the IVideoPlayer routes libVLC's geometry reports to
		// setSurfaceSize.
		if(mLibVLC != null)
		    mLibVLC.attachSurface(holder.getSurface(), VideoPanelLayout.this);
		}
		};
		
		private View.OnClickListener onClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v==lrTitleBack){
					if(uiInteractionListener!=null)
						uiInteractionListener.rollBack();
				}else if(v==lrTitleRightLayout){
					// The overlays are disabled only when a host exists to open the room list, so
					// without one the tap has no effect.
					if(uiInteractionListener!=null){
						transparentWindowUnable();
						uiInteractionListener.openRoomListView();
					}
				}else if(v==lrCloseLocation){
					isLocationbarClosed=true;
					lrLocationinfoLayout.setVisibility(View.GONE);
				}else if(v==lrSurfaceView){
					  // Taps on the video are ignored until fillView or transparentWindowEnable
					  // has enabled the layer.
					  if(isEnableTransparencyLayer){
						  isTitlebarVisible=!isTitlebarVisible;
						  changeTransparenceWindowsState();
					  }
				}else if(v==lrAnchorPortrait){
					if(mRoomInfo!=null)
						IntentUtil.startMineActivity(mActivity,mRoomInfo.getCreator_id());
				}else if(v==lrRoseAction){
					// The creator id, parsed as an int, serves both as the praise constructor
					// argument and as its sequence number.
					int seq=Integer.parseInt(mLiveHandler.getRoomInfo().getCreator_id());
					Praise_cmd msgPraise = new Praise_cmd(seq);
					msgPraise.setSeq(seq);
					if(mLiveHandler!=null)
						mLiveHandler.sendMsg(msgPraise.toJson());
				}else if(v==lrFollowAction){
					requestRelationship();
				}else if(v==lrShareAction){
					// Builds share data from the room info, with the target URL formed by
					// appending the room key, and opens sharing in portrait.
					ShareParams params = new ShareParams();
					params.setName(mRoomInfo.getCreator_name());
					params.setTitle(mRoomInfo.getTitle());
					params.setSummary(mRoomInfo.getTag());
					params.setImage_url(mRoomInfo.getIcon());
					params.setTarget_url(IntentAddress.SHARE_TARGET_URL + mRoomInfo.getKey());
					IntentUtil.startShareActivity(mActivity, params, Configuration.ORIENTATION_PORTRAIT);
				}else if(v==lrGrabseatsAction){
					
				}else if(v==lrFullscreenAction){
					changeScreenOri();
				}else if(v==lrApply){
					// The apply command carries a fixed sequence constant from MsgFactory and is
					// sent only when mLiveHandler exists.
					Apply_cmd cmdApply = new Apply_cmd();
					cmdApply.setSeq(MsgFactory.RESULT_SEQ_APPLYCMD);
					if(mLiveHandler!=null)
						mLiveHandler.sendMsg(cmdApply.toJson());
				}else if(v==lrAnchorLocation) {
					// Opens the details screen for the room's shop id when the location text is
					// tapped.
					if (mRoomInfo != null)
						IntentUtil.startDianpingDetailsActivity(mActivity, mRoomInfo.getShop_id());
				}
			}
		};
		
		
}
