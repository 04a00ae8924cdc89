/*
 * Chat input bar for the live room: the user types text, picks a receiver from a spinner, and
 * either sends the text or opens a gift dialog. Sending hands the text to an
 * OnEditTextChangeListener, which must be registered for a message to go anywhere. Receivers
 * arrive through requestChatByType: type 1 adds them to a history map that rebuilds the spinner
 * list, and type 2 opens a DialogGiftList for that receiver, created once and then reused.
 * initView must run before the other methods, because it looks up the child views and creates the
 * lists and the adapter.
 */
package com.obretra.liveshow.wdiget.liveroom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.adapter.SpinnerPwListAdapter;
import com.obretra.liveshow.bean.ChatObject;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.DialogGiftList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 聊天输入布局
 *
 */
public class ChatInputboxPanelLayout extends AbsLayout {

	private ImageView lrKeyboardSwitchBtn;  //键盘开关
	private TextView lrGiftBtn;  //礼物按钮
	private TextView lrEditTextCommit;  //发送按钮
	private EditText lrEditText;  //聊天输入框
	private Spinner lrReceiverName;  //接收者下拉框
	private CheckBox lrQuietlyRb;  //是否私聊
	
	/**
	 * Set through setOnEditTextChangeListener; while it is null, sendMsg only prints a stack
	 * trace.
	 */
	private OnEditTextChangeListener onEditTextChangeListener;   //监听器
	
	private SpinnerPwListAdapter mReceiverAdapter;
	
	private List<ChatObject> mChatObjects;
	
	/**
	 * Receivers keyed by id, so a repeated id replaces the earlier entry instead of adding a
	 * duplicate; mChatObjects is rebuilt from this map.
	 */
	private Map<String, ChatObject> mHistoryReceivers;
	
	/**
	 * Set by the spinner selection; the gift button does nothing while it is null.
	 */
	private ChatObject mSelectReceiver;
	
	private DialogGiftList mDialogGiftList;
	
	public interface OnEditTextChangeListener {
		void onEditTextChange(String data);
	}
	
	/**
	 * Flipped each time the keyboard button is pressed.
	 */
	boolean isKeyBoard = false;
	
	public ChatInputboxPanelLayout(Context context) {
		super(context);
	}

	public ChatInputboxPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnEditTextChangeListener(OnEditTextChangeListener onEditTextChangeListener) {
		this.onEditTextChangeListener = onEditTextChangeListener;
	}
	
	@Override
	public void initView(Activity activity) {
		super.initView(activity);
		lrKeyboardSwitchBtn = (ImageView)findViewById(R.id.lrKeyboardSwitchBtn);
		lrGiftBtn = (TextView)findViewById(R.id.lrGiftBtn);
		lrEditText = (EditText)findViewById(R.id.lrEditText);
		lrEditTextCommit = (TextView)findViewById(R.id.lrEditTextCommit);
		lrReceiverName = (Spinner)findViewById(R.id.lrReceiverName);
		lrQuietlyRb = (CheckBox)findViewById(R.id.lrQuietlyRb);
		lrEditTextCommit.setOnClickListener(onClickListener);
		lrKeyboardSwitchBtn.setOnClickListener(onClickListener);
		lrGiftBtn.setOnClickListener(onClickListener);
		lrQuietlyRb.setOnCheckedChangeListener(changeListener);
		lrReceiverName.setOnItemSelectedListener(receiverItemSelectedListener);
		mReceiverAdapter = new SpinnerPwListAdapter(getContext());
		mChatObjects = new ArrayList<ChatObject>();
		mHistoryReceivers = new HashMap<String, ChatObject>();
		mReceiverAdapter.setDatas(mChatObjects);
		lrReceiverName.setAdapter(mReceiverAdapter);
	}
	
	/**
	 * Obtained during construction through the Context passed to the super constructor.
	 */
	private InputMethodManager minInputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  //输入法管理器
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == lrEditTextCommit) {
				sendMsg();
			} else if (v == lrGiftBtn) {
				minInputMethodManager.hideSoftInputFromWindow(lrEditText.getWindowToken(), 0);
				// The selected receiver's type is overwritten to 2, so requestChatByType opens the
				// gift dialog for that receiver.
				if (mSelectReceiver != null) {
					mSelectReceiver.setType(2);
					requestChatByType(mSelectReceiver);
				}
			} else if (v == lrKeyboardSwitchBtn) {  //键盘开关
				if (minInputMethodManager == null) {
					minInputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  //输入法管理器
				}
				lrKeyboardSwitchBtn.setImageResource(R.drawable.ic_chat_keyboard);
				lrEditText.requestFocus();
				// SHOW_FORCED asks the input method to open without an explicit user tap, and the
				// keyboard stays open until it is hidden explicitly.
				minInputMethodManager.showSoftInput(lrEditText, InputMethodManager.SHOW_FORCED);  //强制显示键盘
				isKeyBoard = !isKeyBoard;
			}
		}
	};
	
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		}
		
	};
	
	private AdapterView.OnItemSelectedListener receiverItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The adapter holds mChatObjects, so position indexes into that list.
			mSelectReceiver = (ChatObject)mReceiverAdapter.getItem(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
	};
	
	/**
	 * The order of mChatObjects follows HashMap iteration rather than insertion order, so a new
	 * receiver can appear anywhere in the spinner.
	 */
	private void fillHistoryReceiver(ChatObject chatObject) {
		mChatObjects.clear();
		mHistoryReceivers.put(chatObject.getId(), chatObject);
		Iterator<Entry<String, ChatObject>> entryIterator = mHistoryReceivers.entrySet().iterator();
		while (entryIterator.hasNext()) {
			Entry<String, ChatObject> entry = entryIterator.next();
			mChatObjects.add(entry.getValue());
		}
	}
	
	/**
	 * The adapter is set again so the spinner shows the rebuilt list, with the added receiver
	 * selected.
	 */
	private void add(ChatObject chatObject) {
		fillHistoryReceiver(chatObject);
		mReceiverAdapter.setDatas(mChatObjects);
		lrReceiverName.setAdapter(mReceiverAdapter);
		lrReceiverName.setSelection(mChatObjects.indexOf(chatObject));
		mHistoryReceivers.put(chatObject.getId(), chatObject);
	}
	
	public void requestChatByType(ChatObject chatObject) {
		if (chatObject != null) {
			// A null object is ignored, and so are types other than 1 and 2.
			switch (chatObject.getType()) {
			case 1:
				add(chatObject);
				break;
			case 2:
				// The dialog is built once and given mLiveHandler, which AbsLayout.initView sets,
				// so initView must have run first.
				if (mDialogGiftList == null) {
					mDialogGiftList = new DialogGiftList(getContext());
					mDialogGiftList.setLiveHandler(mLiveHandler);
				}
				mDialogGiftList.showGifts(chatObject);
				break;
			default:
				break;
			}
		}
	}
	
	private void sendMsg() {
		//收集数据
		String content = lrEditText.getText().toString();
		// The box is cleared before the check, so it empties whether or not anything is sent.
		lrEditText.setText(null);
		// TextUtils.isEmpty rejects only null or zero-length text, so a message made of spaces is
		// still sent.
		if (!TextUtils.isEmpty(content)) {
			minInputMethodManager.hideSoftInputFromWindow(lrEditText.getWindowToken(), 0);
			if (onEditTextChangeListener != null) {
				onEditTextChangeListener.onEditTextChange(content);
			} else {
				// With no listener, the typed text is discarded after a stack trace is printed.
				try {
					throw new Exception("warn:send the data listener is null, no set OnEditTextChangeListener!");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			XToast.makeText(getContext(), "你还没有输入内容", Color.WHITE).show();
		}
	}
	
	public void showView() {
		setVisibility(View.VISIBLE);
	}
	
	public void hideView() {
		setVisibility(View.GONE);
	}
	
}
