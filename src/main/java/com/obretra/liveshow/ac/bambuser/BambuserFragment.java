/*
 * Runs the viewer screen for one live room. It joins the room by key over HTTP, then opens a chat
 * socket and starts the video stream from the returned pull path. Room info is fetched only after
 * the socket reports a successful entry, and it then fills the panels. The four panel layouts come
 * from the inflated view and are wired to each other through the single UiInteractionListener,
 * which lets them open or close the room list, slide the video panel, or leave the room. State
 * fills in a fixed order: mEnterRoomItem, then mTimingGift and mRoomInfo. A screen-bright wake
 * lock is held between onResume and onPause, and leaving goes through exitRoom.
 */
package com.obretra.liveshow.ac.bambuser;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.androidex.widget.asyncimage.AsyncImageView;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.bean.BambuserInfo;
import com.obretra.liveshow.bean.ChatObject;
import com.obretra.liveshow.bean.EnterRoomItem;
import com.obretra.liveshow.bean.RoomInfo;
import com.obretra.liveshow.datatype.EnterRoomResult;
import com.obretra.liveshow.datatype.RoomInfoResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.handler.GiftAnimHandler;
import com.obretra.liveshow.handler.LiveHandler;
import com.obretra.liveshow.listener.DialogConfirmListener;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.proxy.SocketProxy;
import com.obretra.liveshow.socket.MsgHandler;
import com.obretra.liveshow.socket.packet.GiftMsg;
import com.obretra.liveshow.socket.packet.Msg;
import com.obretra.liveshow.socket.packet.RoomState;
import com.obretra.liveshow.socket.packet.UserMsg_msg;
import com.obretra.liveshow.util.DialogUtil;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.liveroom.ChatInputboxPanelLayout;
import com.obretra.liveshow.wdiget.liveroom.ChatListPanelLayout;
import com.obretra.liveshow.wdiget.liveroom.SametypeListPanelLayout;
import com.obretra.liveshow.wdiget.liveroom.VideoPanelLayout;

/**
 * Passed as the LiveHandler to the chat panel in onViewCreated, giving that panel access to
 * sendMsg, getRoomInfo, requestChatByUser and getTimingGift below.
 */
public class BambuserFragment extends Fragment implements LiveHandler {
    /**
     * Set in onAttach by casting the host, so hosting this fragment in any other activity type
     * throws ClassCastException there.
     */
    private AudienceActivity mActivity;
    /**
     * Both created in onAttach; the lock is acquired in onResume and released in onPause, so each
     * visible period holds it exactly once.
     */
    PowerManager pm = null;
    PowerManager.WakeLock mWakeLock = null;


    /**
     * Callbacks that let the panels drive one another; the only implementation is the anonymous
     * one held in uiInteractionListener below.
     */
    public interface UiInteractionListener {
        /**
         * 打开相同类型的直播列表
         */
        void openRoomListView();

        /**
         * 关闭相同类型的直播列表
         */
        void closeRoomListView();

        /**
         * 异常，常规回滚，结束当前界面内容，返回主页面
         */
        void rollBack();

        /**
         * 关闭观众列表界面
         */
        void closeAudienceList();

        /**
         * 刷新相同类型房间数量的显示
         */
        void refreshSametypeRoomCount(String image,int count);

        BaseAdapter getChatListAdapter();

        void setOrientation(int ori);
    }
    /**
     * Null until the enter-room response succeeds; it supplies the key, socket ip and port, and
     * the video pull path.
     */
    private EnterRoomItem mEnterRoomItem;
    /**
     * Null until the room-info request succeeds, and that request starts only after the socket
     * confirms entry, so readers must allow for null.
     */
    private RoomInfo mRoomInfo;
    private VideoPanelLayout mVideoPanelLayout;
    private ChatListPanelLayout mChatPanelLayout;
    private ChatInputboxPanelLayout mInputboxPanelLayout;
    private SametypeListPanelLayout mSametypeListPanelLayout;
    /**
     * Both callbacks are built in onViewCreated before enterRoom runs, because enterRoom passes
     * callBack to the request.
     */
    private MAjaxCallBack callBack;
    private MAjaxCallBack roomInfoCallBack;
    /**
     * Read once in onAttach and later handed to the socket in initChatSocket.
     */
    private String sessionid;
    private MsgHandler msgHandler;
    /**
     * Delivered by the socket on enterRoomSuccess, then updated in place by the coin, apply-state
     * and praise callbacks.
     */
    private RoomState mTimingGift;
    /**
     * Null until initChatSocket runs; closed in onDestroyView.
     */
    private SocketProxy mSocketProxy;
    /**
     * Read back in onAttach from the "item" argument that newInstance stores.
     */
    private BambuserInfo roomItem;
    private AsyncImageView lrDynamicImage;//动态礼物


    private UiInteractionListener uiInteractionListener = new UiInteractionListener() {
        @Override
        public void openRoomListView() {
            // Slides the video panel to the bottom, hides the input box, and shows the same-type
            // list only once room info exists, since the list receives mRoomInfo.
            downAnim();
            mInputboxPanelLayout.hideView();
            if(mRoomInfo!=null){
                mSametypeListPanelLayout.showView(mRoomInfo,mVideoPanelLayout.getVideoHeight());
            }
        }

        @Override
        public void closeRoomListView() {
            // Reverses openRoomListView: the video panel slides back up, the list hides, and the
            // input box returns.
            upAnim();
            mSametypeListPanelLayout.hideView();
            mVideoPanelLayout.transparentWindowEnable();
            mInputboxPanelLayout.showView();
        }

        @Override
        public void rollBack() {
            // Stops playback, sends the exit command and finishes the host activity.
            exitRoom();
        }

        @Override
        public void closeAudienceList() {
            // Re-shows the chat list and input box.
            mChatPanelLayout.showView();
            mInputboxPanelLayout.showView();
        }

        @Override
        public void refreshSametypeRoomCount(String image,int count) {
            mVideoPanelLayout.refreshSametypeRoomCount(image, count);
        }

        @Override
        public BaseAdapter getChatListAdapter() {
            return mChatPanelLayout.getAdapter();
        }


        @Override
        public void setOrientation(int ori) {
            // Forwards the orientation to the chat adapter only when the chat panel already has
            // one.
            if(mChatPanelLayout.getAdapter()!=null){
                mChatPanelLayout.getAdapter().setOrientation(ori);
            }
        }
    };

    /**
     * Stores the room under "item" so onAttach can read it; a fragment created any other way has
     * no arguments, and onAttach fails on them.
     */
    public static BambuserFragment newInstance(BambuserInfo item) {
        BambuserFragment f = new BambuserFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (AudienceActivity) activity;
        roomItem = (BambuserInfo) getArguments().getSerializable("item");
        sessionid  = SpriteLiveApplication.mHRManager.getSessionid();
        pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while the stream plays.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "liveshow");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            // If inflation throws, the trace is printed and null is returned; with no view the
            // framework does not call onViewCreated, so no room is entered.
            view = inflater.inflate(R.layout.fragment_bambuser, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {

        // Each panel is found and initialised before listeners are attached; the input box reports
        // text changes to the chat panel.
        mVideoPanelLayout = (VideoPanelLayout) view.findViewById(R.id.lrVideoLayout);
        mVideoPanelLayout.initView(getActivity());
        mVideoPanelLayout.setUiInteractionListener(uiInteractionListener);

        mChatPanelLayout = (ChatListPanelLayout) view.findViewById(R.id.lrChatLayout);
        mChatPanelLayout.initView(getActivity(), this);

        mInputboxPanelLayout = (ChatInputboxPanelLayout) view.findViewById(R.id.lrEditTextLayout);
        mInputboxPanelLayout.initView(getActivity());
        mInputboxPanelLayout.setOnEditTextChangeListener(mChatPanelLayout);

        mSametypeListPanelLayout = (SametypeListPanelLayout) view.findViewById(R.id.lrRoomListLayout);
        mSametypeListPanelLayout.initView(getActivity());
        mSametypeListPanelLayout.setUiInteractionListener(uiInteractionListener);

        lrDynamicImage = (AsyncImageView) view.findViewById(R.id.lrDynamicImage);


        // GiftAnimHandler is a shared singleton, rebound here to this activity and the
        // dynamic-gift image; executeGiftAnim later queues gifts into it.
        GiftAnimHandler.getInstance().setActivity(mActivity);
        GiftAnimHandler.getInstance().setView(lrDynamicImage);

        // Handles the enter-room reply. An "OK" code with info stores the item, opens the socket
        // and plays the pull path. Any other outcome shows the server message or the exception's
        // error description.
        callBack = new MAjaxCallBack(EnterRoomResult.class) {

            @Override
            public void onStart() {
                // The loading dialog shown here is dismissed on failure, on success, and again in
                // onDestroyView.
                DialogUtil.showLoadDialog(getActivity(), DialogUtil.LOADING_ID);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
            }

            @Override
            public void onSuccess2(Object t) {
                DialogUtil.dismissDialog(DialogUtil.LOADING_ID);

                // A response can arrive after the fragment is removed, so it is dropped here. The
                // loading dialog is dismissed first so it never stays on screen.
                if(!isAdded()){
                    return;
                }

                if (t instanceof EnterRoomResult) {
                    EnterRoomResult result = (EnterRoomResult) t;
                    String code = result.getCode();
                    if ("OK".equals(code)) {
                        mEnterRoomItem = result.getInfo();
                        if (mEnterRoomItem != null) {
                            // The socket must open after mEnterRoomItem is set, because
                            // initChatSocket reads the key, ip and port from it.
                            initChatSocket();
                            if (mVideoPanelLayout != null) {
                                mVideoPanelLayout.play(mEnterRoomItem.getPull_path());
                            }
                        } else {
                            XToast.makeText(getActivity(), result.getMsg(), Color.WHITE).show();
                        }
                    } else {
                        XToast.makeText(getActivity(), result.getMsg(), Color.WHITE).show();
                    }
                } else if (t instanceof MException) {
                    MException mException = (MException) t;
                    XToast.makeText(getActivity(), mException.getErrorCodeDesc(), Color.WHITE).show();
                }
            }
        };

        // Handles the room-info reply. An "OK" code with info stores mRoomInfo and refreshes the
        // panels; otherwise the server or exception message is shown.
        roomInfoCallBack = new MAjaxCallBack(RoomInfoResult.class) {

            // A failed room-info request leaves mRoomInfo null and refreshView never runs; the
            // viewer is told.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (isAdded()) {
                    XToast.makeText(getActivity(), "加载数据失败", Color.WHITE).show();
                }
            }

            @Override
            public void onSuccess2(Object t) {
                if(!isAdded()){
                    return;
                }

                if (t instanceof RoomInfoResult) {
                    RoomInfoResult result = (RoomInfoResult) t;
                    String code = result.getCode();
                    if ("OK".equals(code)) {
                        if (result.getInfo() != null) {
                            mRoomInfo = result.getInfo();
                            // refreshView reads mRoomInfo, so the assignment must come first.
                            refreshView();
                        } else {
                            XToast.makeText(getActivity(), result.getMsg(), Color.WHITE).show();
                        }
                    } else {
                        XToast.makeText(getActivity(), result.getMsg(), Color.WHITE).show();
                    }
                } else if (t instanceof MException) {
                    MException mException = (MException) t;
                    XToast.makeText(getActivity(), mException.getErrorCodeDesc(), Color.WHITE).show();
                }
            }
        };
        // Runs last, once both callbacks exist.
        enterRoom();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the input box and switches the video panel to landscape, and portrait
        // restores both. Any other orientation value changes nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mInputboxPanelLayout != null) {
                mInputboxPanelLayout.hideView();
            }
            if (mVideoPanelLayout != null) {
                mVideoPanelLayout.setLandscapeView();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mInputboxPanelLayout != null) {
                mInputboxPanelLayout.showView();
            }
            if (mVideoPanelLayout != null) {
                mVideoPanelLayout.setPortraitView();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the release in onPause; wake locks are reference-counted by default, so
        // unpaired acquires would keep the screen on.
        mWakeLock.acquire();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWakeLock.release();
    }

    @Override
    public void onDestroyView() {
        // Dismisses a loading dialog left by an unfinished enter-room request, tells the video
        // panel it is going away, and closes the socket before the view is torn down.
        DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
        if (mVideoPanelLayout != null) {
            mVideoPanelLayout.eventVideoPlayerActivityCreated(false);
        }
        if (mSocketProxy != null) {
            mSocketProxy.close();
        }
        super.onDestroyView();
    }

    // ---------------------------------------------------------------------------------------------------------
    @Override
    public void sendMsg(String content) {
        // Goes straight to the socket proxy, so it only works after initChatSocket has run.
        mSocketProxy.sendMsg(content);
    }

    @Override
    public RoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    @Override
    public void requestChatByUser(ChatObject chatObject) {
        // Re-shows the chat and input panels, switches the chat panel to tab 1, then makes the
        // chosen user the input box's chat target.
        uiInteractionListener.closeAudienceList();
        mChatPanelLayout.changeTabsByType(1);
        mInputboxPanelLayout.requestChatByType(chatObject);
    }

    @Override
    public RoomState getTimingGift() {
        return mTimingGift;
    }

    @Override
    public int getParentWidth() {
        return 0;
    }
    // ---------------------------------------------------------------------------------------------------------

    private void enterRoom() {
        // Uses the key of the room passed to newInstance; the reply goes to callBack.
        SpriteLiveApplication.mHRManager.enterRoomByKey(roomItem.getKey(), callBack);
    }

    private void initRoomInfo() {
        // Uses the key from the enter-room reply rather than roomItem's key.
        SpriteLiveApplication.mHRManager.requestRoomInfo(mEnterRoomItem.getKey(), roomInfoCallBack);
    }

    private void initChatSocket() {
        // Socket callbacks that touch views are posted to the UI thread. enterRoomSuccess,
        // shopGiftsResult and executeGiftAnim run directly.
        msgHandler = new MsgHandler() {

            @Override
            public void message(final Msg msg) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Routing rule: a CHAT on the private channel goes to the private-chat
                        // listener, and one on the public channel goes to the public listener.
                        // Anything else, or a chat whose listener is absent, falls through to the
                        // public listener. For example, a private chat with no private tab
                        // registered appears in the public list. If no public listener exists
                        // either, the message is dropped.
                        if ("CHAT".equals(msg.getCommand())) {
                            UserMsg_msg userMsg_msg = (UserMsg_msg) msg;
                            String channel = userMsg_msg.getInfo().getChannel();
                            if ("private".equals(channel)) {//私信
                                if (mChatPanelLayout.getChatRefreshListenerByTag(FragmentType.PRIVATE_CHAT_TYPE.getType()) != null) {
                                    mChatPanelLayout.getChatRefreshListenerByTag(FragmentType.PRIVATE_CHAT_TYPE.getType()).onRefreshData(msg);
                                    return;
                                }
                            } else if ("public".equals(channel)) {//公聊
                                if (mChatPanelLayout.getChatRefreshListenerByTag(FragmentType.PUBLIC_CHAT_TYPE.getType()) != null) {
                                    mChatPanelLayout.getChatRefreshListenerByTag(FragmentType.PUBLIC_CHAT_TYPE.getType()).onRefreshData(msg);
                                    return;
                                }
                            }
                        }
                        if (mChatPanelLayout.getChatRefreshListenerByTag(FragmentType.PUBLIC_CHAT_TYPE.getType()) != null) {
                            mChatPanelLayout.getChatRefreshListenerByTag(FragmentType.PUBLIC_CHAT_TYPE.getType()).onRefreshData(msg);
                        }
                    }
                });
            }

            @Override
            public void roomClosed() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The anchor's name is known only once room info has loaded.
                        Toast.makeText(getActivity(), (mRoomInfo != null ? mRoomInfo.getCreator_name() : "") + "已经关闭了房间", Toast.LENGTH_SHORT).show();
                        exitRoom();
                    }
                });
            }

            @Override
            public void resetTimer() {
            }

            @Override
            public void playRing(int soundId) {

            }

            @Override
            public void enterRoomSuccess(RoomState timingGift) {
                // The room-info request starts here, so mRoomInfo can only appear after the socket
                // entry succeeds.
                initRoomInfo();
                mTimingGift = timingGift;
            }

            @Override
            public void enterRoomFailure(final String failureMsg) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        XToast.makeText(getActivity(), failureMsg, Color.WHITE).show();
                    }
                });
            }

            @Override
            public void shopGiftsResult(int balance_coin) {
                // The balance is kept only if timing-gift state has already arrived.
                if (mTimingGift != null) {
                    mTimingGift.setBalance_coin(balance_coin);
                }
            }

            @Override
            public void executeGiftAnim(GiftMsg giftMsg) {
                GiftAnimHandler.getInstance().addAnimQueue(giftMsg);

            }

            @Override
            public void updateApplyState(final int type, final boolean has) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Type 1 records the request flag and redraws the video panel. Type 2
                        // records membership without a redraw. Other types are ignored.
                        if (type == 1) {
                            mTimingGift.setHas_request(has);
                            mVideoPanelLayout.fillView();
                        } else if(type == 2) {
                            mTimingGift.setIs_member(has);
                        }
                    }
                });
            }


            @Override
            public void updateItemState(final int type, final int seq, final boolean has) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // IS_PRAISED updates an audience-list entry. PRAISE_RESULT parses the
                        // creator id as an int and applies the flag only when it equals seq. For
                        // example, creator id "1024" with seq 1024 sets has_up and redraws the
                        // video panel.
                        if (type == ItemType.IS_PRAISED) {
                            mChatPanelLayout.updateAudienceListItemState(type, seq, has);
                        }else if(type == ItemType.PRAISE_RESULT){
                            int id = Integer.parseInt(mRoomInfo.getCreator_id());
                            if(id==seq){
                                mTimingGift.setHas_up(has);
                                mVideoPanelLayout.fillView();
                            }
                        }
                    }
                });
            }
        };
        mSocketProxy = new SocketProxy();
        // Opens the socket with the session id and the room's key, ip and port; all later events
        // arrive through msgHandler.
        mSocketProxy.initSocket(sessionid, mEnterRoomItem.getKey(), mEnterRoomItem.getIp(), mEnterRoomItem.getPort(), msgHandler);
    }

    public void exitDialog() {
        // Confirming the exit dialog leaves through exitRoom; the message argument is null.
        DialogUtil.showExitroomDialog(mActivity, getResources().getString(R.string.exit_liveroom_title), null, new DialogConfirmListener() {
            @Override
            public void onConfirm() {
                exitRoom();
            }
        });
    }

    public void exitRoom() {
        // resetRoom runs before finish so that playback stops and the exit command is sent while
        // the fragment is still attached.
        resetRoom();
        getActivity().finish();
    }

    public void resetRoom() {
        // The exit command is built first. Playback stops, and the command is sent only if a
        // socket exists. The socket itself is closed later in onDestroyView.
        com.obretra.liveshow.socket.packet.ExitRoom_cmd exitRoom_cmd = new com.obretra.liveshow.socket.packet.ExitRoom_cmd(1);
        if (mVideoPanelLayout != null) {
            mVideoPanelLayout.stopPlay();
        }
        if (mSocketProxy != null) {
            mSocketProxy.sendMsg(exitRoom_cmd.getCommand());
        }
    }

    private void refreshView() {
        // Fills the video and chat panels, makes the room creator the default chat target with
        // type 1, and warns about mobile data when not on Wi-Fi.
        mVideoPanelLayout.fillView();
        mChatPanelLayout.fillView();
        ChatObject chatObject = new ChatObject(mRoomInfo.getCreator_id(),mRoomInfo.getCreator_name(),1);
        mInputboxPanelLayout.requestChatByType(chatObject);
        if (!SpriteLiveUtil.isWifi(mActivity)) {
            XToast.makeText(mActivity, getResources().getString(R.string.flow_hint_text), Color.WHITE).show();
        }
    }

    // ----------------------------------------------------------------------------------------------

    private void downAnim() {
        // Moves the panel's top from 0 to the screen height minus the video height over 300 ms.
        // For example, a height of 1800 with a video height of 600 ends at y 1200, where the
        // panel's bottom meets the screen bottom.
        int height = SpriteLiveUtil.getRemoveStatusBarScreenHeight(getActivity());

        int toYDelta = height - mVideoPanelLayout.getVideoHeight();
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(mVideoPanelLayout, "y", 0f, toYDelta);
        valueAnimator.setTarget(mVideoPanelLayout);
        valueAnimator.setDuration(300).start();
    }

    private void upAnim() {
        // The animator runs from 0 to the current y and is played reversed, so the panel moves
        // from where it is back to 0 over 300 ms; for example, from 1200 up to 0.
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(mVideoPanelLayout, "y", 0f, mVideoPanelLayout.getY());
        valueAnimator.setTarget(mVideoPanelLayout);
        valueAnimator.setDuration(300).reverse();
    }

    // ----------------------------------------------------------------------------------------------
    public interface DataInteractionListener {
        void sendMsg(String content);

        RoomInfo getRoomInfo();

        void requestChatByUser(ChatObject chatObject);

        /**
         * 连接房间成功后，回调计时礼物实体类信息
         */
        RoomState getTimingGift();

        /**
         * 根据消息结果，刷新当前用户金币
         *
         * @param balance_coin
         */
        void updateCoin(int balance_coin);

        /**
         * 连接房间成功后，回调计时礼物信息
         *
         * @param mTimingGift
         */
        void enterRoomSucess(RoomState mTimingGift);

        /**
         * 执行动态礼物动画
         */
        void executeGiftAnim(GiftMsg giftMsg);

        /**
         * 重置计时器时间
         */
        void resetTimer();
    }
}
