/*
 * Bottom-anchored dialog for choosing a gift, a quantity and a receiver, then sending that gift
 * through the live handler. showGifts records the receiver in a map of past receivers keyed by id
 * and shows the dialog. It then fills the grid from the cached gift list, or requests the list
 * from the server and fills the grid when the callback succeeds. The two spinner listeners keep
 * mSelectCount and mSelectReceiver current, and the commit click checks the on-screen coin balance
 * against the gift price and count before building a SendGift_cmd. Without setLiveHandler the
 * balance is not filled in and commit sends nothing.
 */
package com.obretra.liveshow.wdiget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.adapter.GiftListAdapter;
import com.obretra.liveshow.adapter.SpinnerPwListAdapter;
import com.obretra.liveshow.bean.ChatObject;
import com.obretra.liveshow.bean.Gift;
import com.obretra.liveshow.datatype.ShopGiftsListResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.handler.LiveHandler;
import com.obretra.liveshow.listener.DialogConfirmListener;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.socket.packet.MsgFactory;
import com.obretra.liveshow.socket.packet.SendGift_cmd;
import com.obretra.liveshow.util.DialogUtil;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.util.XToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogGiftList extends Dialog{
	private Context mContext;
	private View 		mView;
	
	/**
	 * Gift list cached from the first successful server response, so later showGifts calls request
	 * the list only while this is null or empty.
	 */
	private List<Gift> mGifts;
	
	private LiveHandler liveHandler;
	
	private GridView gridview;
	private GiftListAdapter mAdapter;
	
	private TextView giftGoldCount;
	private TextView giftPayBtn;
	private Spinner giftCountSpinner;
	private Spinner giftReceiverNameSpinner;
	private TextView giftCommit;
	private TextView giftTab;
	private TextView giftInventoryTab;
	
	private SpinnerPwListAdapter mCountListAdapter;
	private SpinnerPwListAdapter mReceiverListAdapter;
	/**
	 * Receivers seen so far, keyed by id, so a receiver passed to showGifts twice appears once in
	 * the spinner.
	 */
	private Map<String, ChatObject> mHistoryReceivers;
	/**
	 * Backing list for the receiver spinner, cleared and rebuilt from mHistoryReceivers on each
	 * add.
	 */
	private List<ChatObject> mReceivers;
	private String mReceiverId;
	/**
	 * Quantity chosen in the count spinner; it stays 1 until the spinner reports a selection.
	 */
	private int mSelectCount=1;
	
	/**
	 * Receiver chosen in the receiver spinner; commit parses its id as an int for the send
	 * command.
	 */
	private ChatObject	mSelectReceiver;
	
	public DialogGiftList(Context context) {
		super(context,R.style.Dialog_edittext);
		mContext = context;
		init();
	}
	
	public DialogGiftList(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}
	
	public void setLiveHandler(LiveHandler liveHandler) {
		this.liveHandler = liveHandler;
	}
	
	private void init(){
		mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_giftlist_view, null);
		this.setContentView(mView);
		giftGoldCount = (TextView) findViewById(R.id.giftGoldCount);
		giftPayBtn = (TextView) findViewById(R.id.giftPayBtn);
		giftCountSpinner = (Spinner) findViewById(R.id.giftCountSpinner);
		giftReceiverNameSpinner = (Spinner) findViewById(R.id.giftReceiverNameSpinner);
		giftCommit = (TextView) findViewById(R.id.giftCommit);
		giftTab = (TextView) findViewById(R.id.giftTab);
		giftInventoryTab = (TextView) findViewById(R.id.giftInventoryTab);
		
		giftPayBtn.setOnClickListener(onClickListener);
		giftCountSpinner.setOnItemSelectedListener(countSelectedListener);
		giftReceiverNameSpinner.setOnItemSelectedListener(receiverSelectedListener);
		giftCommit.setOnClickListener(onClickListener);
		giftTab.setOnClickListener(onClickListener);
		giftInventoryTab.setOnClickListener(onClickListener);
		
		gridview = (GridView) findViewById(R.id.gridview);
		mAdapter = new GiftListAdapter(mContext);
		gridview.setAdapter(mAdapter);
		
		// Dims the screen behind and pins the window to the bottom edge at full width and wrapped
		// height, with its own enter and exit animation style.
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = LayoutParams.MATCH_PARENT;
		params.windowAnimations  = R.style.Dialog_Bottompop_Animation;
		window.setAttributes(params);
		this.setCanceledOnTouchOutside(true);
		
		// Runs the tab click handler so the gift tab starts selected and the inventory tab
		// unselected.
		giftTab.performClick();
		initAdapter();
	}
	
	/**
	 * 礼物数量框	
	 * 接受者
	 */
	private void initAdapter(){
		mCountListAdapter = new SpinnerPwListAdapter(mContext);
		// Count choices come from the gift_count array resource; the count listener later parses
		// each item's name as an int.
		mCountListAdapter.setDatas(SpriteLiveUtil.getGiftCountList(mContext, R.array.gift_count));
		
		//历史接受者
		mReceiverListAdapter = new SpinnerPwListAdapter(mContext);
		mReceivers = new ArrayList<ChatObject>();
		mReceiverListAdapter.setDatas(mReceivers);
		
		mHistoryReceivers = new HashMap<String, ChatObject>();
		
		giftCountSpinner.setAdapter(mCountListAdapter);
		giftReceiverNameSpinner.setAdapter(mReceiverListAdapter);
	}
	
	/**
	 * 添加历史接收者
	 * @param chatObject
	 */
	private void add(ChatObject chatObject){
		// mReceivers is rebuilt from the map, so the spinner order follows HashMap iteration, not
		// the order receivers were added; the added receiver is selected.
		fillHistoryReceiver(chatObject);
		mReceiverListAdapter.setDatas(mReceivers);
		// Setting the adapter again makes the spinner pick up the rebuilt list.
		giftReceiverNameSpinner.setAdapter(mReceiverListAdapter);
		// fillHistoryReceiver stored this exact object in the map, so indexOf finds it in the
		// rebuilt list; the selection change is what updates mSelectReceiver through
		// receiverSelectedListener.
		giftReceiverNameSpinner.setSelection(mReceivers.indexOf(chatObject));
		mHistoryReceivers.put(chatObject.getId(), chatObject);
	}
	
	/**
	 * 所有历史接受者填充
	 * @param chatObject
	 */
	private void fillHistoryReceiver(ChatObject chatObject){
		mReceivers.clear();
		// put replaces any earlier entry with the same id, so re-adding a receiver keeps one entry
		// holding the newest object.
		mHistoryReceivers.put(chatObject.getId(), chatObject);
		for (Map.Entry<String, ChatObject> entry : mHistoryReceivers.entrySet()) {
			mReceivers.add(entry.getValue());
		}
	}
	
	public void showGifts(ChatObject chatObject){
		add(chatObject);
		show();
		// Cached gifts are shown at once with a freshly read balance; otherwise the list is
		// fetched and shown once the callback succeeds.
		if(mGifts != null && !mGifts.isEmpty()){
			editGiftData();
		}else{
			refreshGiftsData();
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == giftPayBtn){
			}else if(v == giftCommit){
				if(mAdapter != null){
					Gift gift = mAdapter.getSelectItem();
					if(gift != null){
						// The balance is read back from the text field that editGiftData fills,
						// not from a field, so that text must hold an integer when commit is
						// pressed.
						boolean isEnough = SpriteLiveUtil.isEnough(Integer.parseInt(giftGoldCount.getText().toString()), gift.getPrice(), mSelectCount);
						if(isEnough){
							String code = gift.getCode();
							// The receiver's id must parse as an int; the message carries the gift
							// code and the chosen count.
							SendGift_cmd  gift_cmd = new SendGift_cmd(MsgFactory.RESULT_SEQ_SHOPGIFTCMD, Integer.parseInt(mSelectReceiver.getId()) , code, mSelectCount);
							if(liveHandler != null){
								// The dialog closes only after a send; with no handler set, the
								// click does nothing more.
								liveHandler.sendMsg(gift_cmd.toJson());
								dismiss();
							}
						}else{
							// Too low a balance opens a confirm dialog whose confirm action is
							// dialogConfirmListener.
							DialogUtil.showExitroomDialog(mContext, mContext.getResources().getString(R.string.pay_remind_title), mContext.getResources().getString(R.string.button_pay_text), dialogConfirmListener);
						}
					}else{
						XToast.makeText(mContext, "你还没有选择礼物", Color.WHITE).show();
					}
				}
			}else if(v == giftTab){
				giftTab.setSelected(true);
				giftInventoryTab.setSelected(false);
			}else if(v == giftInventoryTab){
				XToast.makeText(mContext, "库存暂时没有", Color.WHITE).show();
			}
		}
	};
	
	private DialogConfirmListener dialogConfirmListener = new DialogConfirmListener(){
		@Override
		public void onConfirm() {
			XToast.makeText(mContext, "进入充值中心充值,待完成", Color.WHITE).show();
		}
		
	};
	
	private AdapterView.OnItemSelectedListener countSelectedListener = new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			ChatObject item = (ChatObject) mCountListAdapter.getItem(position);
			// Count items are ChatObjects whose name holds the number, e.g. a name of "10" sets
			// mSelectCount to 10.
			mSelectCount = Integer.parseInt(item.getName());
			if(mAdapter != null) mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	private AdapterView.OnItemSelectedListener receiverSelectedListener = new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			mSelectReceiver = (ChatObject) mReceiverListAdapter.getItem(position);
			if(mAdapter != null) mAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	private MAjaxCallBack shopGiftsCallBack = new MAjaxCallBack(ShopGiftsListResult.class) {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			XToast.makeText(mContext, "礼物加载失败", Color.WHITE).show();
		}
		
		@Override
		public void onSuccess2(Object t) {
			// Results arrive either as the parsed list type or as an MException; only an OK code
			// with a non-null info list updates the cache, and every other case shows a toast.
			if(t instanceof ShopGiftsListResult){
				ShopGiftsListResult result = (ShopGiftsListResult)t;
				String code = result.getCode();
				if("OK".equals(code)){
					if(result.getInfo() != null){
						mGifts = result.getInfo();
						editGiftData();
					}else{
						XToast.makeText(getContext(), result.getMsg(), Color.WHITE).show();
					}
				}else{
					XToast.makeText(getContext(), result.getMsg(), Color.WHITE).show();
				}
			}else if (t instanceof MException) {
				MException mException = (MException)t;
				XToast.makeText(getContext(), mException.getErrorCodeDesc(), Color.WHITE).show();
			}
		}
	};

	private void editGiftData(){
		if(liveHandler != null){
			// Shows 0 when the handler has no timing gift, otherwise its balance_coin.
			giftGoldCount.setText(liveHandler.getTimingGift() == null? "0" : liveHandler.getTimingGift().getBalance_coin()+"");
		}
		if(mAdapter != null) mAdapter.setDatas(mGifts);
	}
	
	private void refreshGiftsData(){
		SpriteLiveApplication.mHRManager.requestShopGiftsList(shopGiftsCallBack);
	}
}
