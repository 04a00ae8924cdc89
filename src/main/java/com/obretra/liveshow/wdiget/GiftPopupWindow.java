/*
 * Landscape popup listing gifts in a horizontal list, where tapping one sends a single unit of
 * that gift to a fixed user. showPopupWindow stores the target user id and coin balance, then
 * shows the popup below the anchor. It then either shows the cached gift list or requests the list
 * from the server, with a progress bar visible while the request runs. The item click checks the
 * stored balance against the gift price for a count of 1, sends the command through the hosting
 * Activity cast to LiveHandler, and dismisses the popup in both cases.
 */
package com.obretra.liveshow.wdiget;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.adapter.GiftHorizontalListAdapter;
import com.obretra.liveshow.bean.Gift;
import com.obretra.liveshow.datatype.ShopGiftsListResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.handler.LiveHandler;
import com.obretra.liveshow.listener.DialogConfirmListener;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.socket.packet.MsgFactory;
import com.obretra.liveshow.socket.packet.SendGift_cmd;
import com.obretra.liveshow.util.CacheData;
import com.obretra.liveshow.util.DialogUtil;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.util.XToast;

import java.util.List;

public class GiftPopupWindow extends PopupWindow{
	private Activity mContext;
	
	private ProgressBar loadingProgressbar;
	private TextView pwTitle;
	private HorizontalListView horizontalListView;
	private GiftHorizontalListAdapter mAdapter;
	private List<Gift> mGifts;
	
	/**
	 * Balance passed to showPopupWindow; nothing here changes it after a send, so it keeps the
	 * value from the last show.
	 */
	private int         mBalanceCoin;
	/**
	 * Recipient id for every gift sent from this popup, set by showPopupWindow.
	 */
	private int         mUserId;
	
	public GiftPopupWindow(Activity context) {
		super(context);
		this.mContext = context;
		setContentView();
	}
	
	public GiftPopupWindow(Activity context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setContentView();
	}

	private void setContentView(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.pw_gift_landscape_view, null);
		pwTitle = (TextView) view.findViewById(R.id.pwTitle);
		loadingProgressbar = (ProgressBar) view.findViewById(R.id.loadingProgressbar);
		horizontalListView = (HorizontalListView) view.findViewById(R.id.pwHlv);
		mAdapter = new GiftHorizontalListAdapter(mContext);
		horizontalListView.setAdapter(mAdapter);
		setContentView(view);
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Gift gift = (Gift) mAdapter.getItem(position);
				
				// Count is fixed at 1 and checked against the stored balance, not a freshly read
				// one.
				boolean isEnough = SpriteLiveUtil.isEnough(mBalanceCoin, gift.getPrice(), 1);
				if(isEnough){
					String code = gift.getCode();
					SendGift_cmd  gift_cmd = new SendGift_cmd(MsgFactory.RESULT_SEQ_SHOPGIFTCMD, mUserId , code, 1);
					// The cast requires the Activity given to the constructor to implement
					// LiveHandler; otherwise it throws ClassCastException here.
					LiveHandler lh = (LiveHandler) mContext;
					lh.sendMsg(gift_cmd.toJson());
				}else{
					DialogUtil.showExitroomDialog(mContext, mContext.getResources().getString(R.string.pay_remind_title), mContext.getResources().getString(R.string.button_pay_text), dialogConfirmListener);
				}
				// Runs after both outcomes, so the pay-reminder dialog is left open without the
				// popup behind it.
				dismiss();
			}
		});
	}
	
	public void showPopupWindow(View parentView, int userid, int balance_coin){
		this.mUserId = userid;
		this.mBalanceCoin = balance_coin;
		// Half the cached screen width and a height of 250 raw pixels, not converted from dp.
		int width = CacheData.getInstance().getScreenWidth(mContext)/2;
		int height =  250;
		int[] location = new int[2];
		parentView.getLocationInWindow(location);
		int x = location[0];
		this.setWidth(width);
		this.setHeight(height);
		this.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
		this.setOutsideTouchable(true);
		this.showAsDropDown(parentView, 0, 0);
		// Cached gifts fill the list at once; otherwise they are fetched and shown in the
		// callback.
		if(mGifts != null && !mGifts.isEmpty()){
			editGiftData();
		}else{
			refreshGiftsData();
		}
	}
	private void editGiftData(){
		if(mAdapter != null) mAdapter.setDatas(mGifts);
	}
	
	private DialogConfirmListener dialogConfirmListener = new DialogConfirmListener(){
		@Override
		public void onConfirm() {
			XToast.makeText(mContext, "进入充值中心充值,待完成", Color.WHITE).show();
		}
		
	};
	
	private MAjaxCallBack shopGiftsCallBack = new MAjaxCallBack(ShopGiftsListResult.class) {
		@Override
		public void onStart() {
			// Progress bar is visible while the request runs; both outcome handlers hide it again.
			loadingProgressbar.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			loadingProgressbar.setVisibility(View.GONE);
			XToast.makeText(mContext, "礼物加载失败", Color.WHITE).show();
		}
		
		@Override
		public void onSuccess2(Object t) {
			loadingProgressbar.setVisibility(View.GONE);
			// The list is made visible on any successful response, even one that yields no gifts.
			horizontalListView.setVisibility(View.VISIBLE);
			if(t instanceof ShopGiftsListResult){
				ShopGiftsListResult result = (ShopGiftsListResult)t;
				String code = result.getCode();
				if("OK".equals(code)){
					if(result.getInfo() != null){
						mGifts = result.getInfo();
						editGiftData();
					}else{
						XToast.makeText(mContext, result.getMsg(), Color.WHITE).show();
					}
				}else{
					XToast.makeText(mContext, result.getMsg(), Color.WHITE).show();
				}
			}else if (t instanceof MException) {
				MException mException = (MException)t;
				XToast.makeText(mContext, mException.getErrorCodeDesc(), Color.WHITE).show();
			}
		}
	};
	
	private void refreshGiftsData(){
		SpriteLiveApplication.mHRManager.requestShopGiftsList(shopGiftsCallBack);
	}
}
