/*
 * Binds each chat message to a row, picking the layout by the message's runtime type. User chat
 * messages get a coloured, clickable name line above their text. Gift messages get a sender and
 * receiver line plus a strip of gift icons built by showGiftCount. Every other message shows only
 * its text. Clicks on names go to showPopwindow, which uses the shared GiftPopupWindow and the
 * orientation set through setOrientation, so callers must keep orientation current for the popup
 * to appear.
 */
package com.obretra.liveshow.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.adapter.base.BaseLiveAdapter;
import com.obretra.liveshow.adapter.base.BaseViewHandler;
import com.obretra.liveshow.handler.LiveHandler;
import com.obretra.liveshow.socket.packet.GiftMsg;
import com.obretra.liveshow.socket.packet.Gift_msg;
import com.obretra.liveshow.socket.packet.Msg;
import com.obretra.liveshow.socket.packet.UserMsg;
import com.obretra.liveshow.socket.packet.UserMsg_msg;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.wdiget.GiftPopupWindow;
import com.obretra.liveshow.wdiget.LongClickLinkMovementMethod;
import com.obretra.liveshow.wdiget.LongClickableSpan;

public class ChatListAdapter extends BaseLiveAdapter<Msg> {

	/**
	 * Kept as an Activity so showPopwindow can check whether it also implements LiveHandler and
	 * read the coin balance from it.
	 */
	private Activity mActivity;
	/**
	 * Created once in the constructor and reused for every name click in every row.
	 */
	private GiftPopupWindow mPopupWindow;
	/**
	 * Starts as portrait, so showPopwindow does nothing until a caller passes
	 * ORIENTATION_LANDSCAPE to setOrientation.
	 */
	private int orientation = Configuration.ORIENTATION_PORTRAIT;
	public ChatListAdapter(Activity context) {
		super(context);
		mActivity = context;
		mPopupWindow = new GiftPopupWindow(context);
	}
	/**
	 * Appends to the end of the backing list and then redraws the whole list through
	 * notifyDataSetChanged.
	 */
	public void addData(Msg content){
		mData.add(content);
		notifyDataSetChanged();
	}
	public void setOrientation(int orientation){
		this.orientation = orientation;
	}
	class ViewHolder extends BaseViewHandler {
		public TextView itemName;
		public TextView itemContent;
		public LinearLayout itemGiftLayout;
	}

	@Override
	protected View createConvertView(ViewGroup parent) {
		// Passing the parent with false applies the layout params from the XML without attaching
		// the row yet.
		View convertView = mInflater.inflate(R.layout.list_b_chat_item, parent,
				false);
		ViewHolder holder = new ViewHolder();
		holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
		holder.itemContent = (TextView) convertView
				.findViewById(R.id.itemContent);
		holder.itemGiftLayout = (LinearLayout) convertView.findViewById(R.id.itemGiftLayout);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void freshConvertView(int position, BaseViewHandler baseViewHandler) {
		ViewHolder holder = (ViewHolder) baseViewHandler;

		final Msg msg = mData.get(position);
		
		// A reused row may still carry the visibility set for another message type, so every view
		// is reset first and each branch then hides what it does not use.
		holder.itemGiftLayout.setVisibility(View.GONE);
		holder.itemName.setVisibility(View.VISIBLE);
		holder.itemContent.setVisibility(View.VISIBLE);
		if(msg instanceof UserMsg_msg){
			holder.itemName.setVisibility(View.VISIBLE);
			final UserMsg_msg uMsg_msg = (UserMsg_msg) msg;
			final UserMsg userMsg = uMsg_msg.getInfo();
			// A message counts as directed only when the target id is non-zero and the target name
			// is non-empty; otherwise the single-name format below is used.
			if(userMsg.getTo_user_id()!=0 && !TextUtils.isEmpty(userMsg.getTo_user_username())){
				String userName = userMsg.getUsername();
				String touserName = userMsg.getTo_user_username();
				// The span offsets assume chat_format renders as the sender name, one separator
				// character, the receiver name, then trailing text. For sender "amy" and receiver
				// "bob", [0,3) is the clickable coloured sender, [3,4) is white, [4,7) is the
				// clickable coloured receiver, and [7,end) is white.
				String nameString = SpriteLiveUtil.formatStringByid(mContext, R.string.chat_format,userName,touserName);
				SpannableStringBuilder builder = new SpannableStringBuilder(nameString);
		        builder .setSpan(new LongClickableSpan(){
		            @Override
		            public void onClick(View textView) {
		            	showPopwindow(textView,userMsg.getUser_id());
		            }

					@Override
					public void onLongClick(View txt) {
						
					}
		        }, 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   
		        	builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.chat_username)), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.white)), userName.length(), userName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    builder .setSpan(new LongClickableSpan(){  
				        	 @Override  
		            		public void onClick(View textView) {
		            			showPopwindow(textView,userMsg.getTo_user_id());
		            		}

							@Override
							public void onLongClick(View txt) {
								
							}
				        }, userName.length() + 1, userName.length() + 1 + touserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    
				        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.chat_username)), userName.length() + 1, userName.length() + 1 + touserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					    builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.white)), (userName.length() + 1 + touserName.length()), nameString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				         
				    // Sender and receiver each open the popup for their own id, because each span
				    // captures a different getter of the same UserMsg.
				    holder.itemName.setText(builder);     
			}else{
				String userName = userMsg.getUsername();
				// Here the whole formatted string, including any text chat_format2 adds around the
				// name, is one clickable coloured span for the sender.
				String nameString = SpriteLiveUtil.formatStringByid(mContext, R.string.chat_format2,userName);
				SpannableStringBuilder builder = new SpannableStringBuilder(nameString);
		        builder .setSpan(new LongClickableSpan(){
		            @Override
		            public void onClick(View textView) {
		            	showPopwindow(textView,userMsg.getUser_id());
		            }

					@Override
					public void onLongClick(View txt) {
					}
		        }, 0, nameString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		        	builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.chat_username)), 0, nameString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        holder.itemName.setText(builder);     
			}
			// Set in both branches, because the spans receive their clicks through this movement
			// method.
			holder.itemName.setMovementMethod(LongClickLinkMovementMethod.getInstance());
			holder.itemContent.setText(msg.getMsg());
		}else if(msg instanceof Gift_msg){
			Gift_msg gift_msg = (Gift_msg) msg;
			final GiftMsg gMsg = gift_msg.getInfo();
			String giftCode = gMsg.getGift_code();
			String SenderName = gMsg.getSender_username();
			String recName = gMsg.getReceiver_username();
			// The offsets assume chat_gift_format renders as the sender name, two separator
			// characters, then the receiver part. For sender "amy", [0,3) is coloured and opens
			// the sender popup, [3,5) is white, and [5,end) is coloured and opens the receiver
			// popup.
			String nameString = SpriteLiveUtil.formatStringByid(mContext, R.string.chat_gift_format,SenderName,recName);
			SpannableStringBuilder builder = new SpannableStringBuilder(nameString);
			builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.chat_username)), 0, SenderName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.white)), SenderName.length(), SenderName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.chat_username)), SenderName.length() + 2, nameString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		    builder.setSpan(new LongClickableSpan(){
	            @Override
	            public void onClick(View textView) {
	            	showPopwindow(textView,gMsg.getSender_id());
	            }

				@Override
				public void onLongClick(View txt) {
				}
	        }, 0, SenderName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   
		    builder.setSpan(new LongClickableSpan(){  
	        	 @Override  
        		public void onClick(View textView) {
        			showPopwindow(textView,gMsg.getReceiver_id());
        		}

				@Override
				public void onLongClick(View txt) {
					
				}
	        }, SenderName.length() + 2, nameString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    
			holder.itemName.setVisibility(View.VISIBLE);
			holder.itemName.setText(builder); 
			holder.itemName.setMovementMethod(LongClickLinkMovementMethod.getInstance());
			// A gift row shows no content text; the gift appears as icons in itemGiftLayout
			// instead.
			holder.itemContent.setVisibility(View.GONE);
			showGiftCount(holder,gMsg);
		}else{
			// Any other Msg subtype shows only its text, with the name line hidden.
			holder.itemName.setVisibility(View.GONE);
			holder.itemContent.setText(msg.getMsg());
		}
	}   
	/**
	 * Clears the icons left from an earlier bind, then resolves the gift code as a drawable name
	 * in this package and decodes it once for every icon. For count 3 it adds three icons. For
	 * count 12 it adds one icon followed by the text "x12". A count of 0 or less leaves the strip
	 * visible but empty.
	 */
	private void showGiftCount(ViewHolder holder,GiftMsg gMsg) {
		holder.itemGiftLayout.removeAllViews();
		holder.itemGiftLayout.setVisibility(View.VISIBLE);
		int count = gMsg.getGift_count();
		String code = gMsg.getGift_code();
		int itemid = mContext.getResources().getIdentifier(code, "drawable", mContext.getPackageName());
		Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), itemid);
		// Each icon is a 35dp square, converted to pixels for this device.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SpriteLiveUtil.dip2px(mContext, 35), SpriteLiveUtil.dip2px(mContext, 35));
		params.gravity=Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;   
		if(count<=5){
			for(int i =0;i<count;i++){
				ImageView giftview = new ImageView(mContext);  
				giftview.setImageBitmap(bm);
				giftview.setLayoutParams(params);
				holder.itemGiftLayout.addView(giftview);
			}
		}else{
			ImageView giftview = new ImageView(mContext);  
			giftview.setImageBitmap(bm);
			giftview.setLayoutParams(params);
			holder.itemGiftLayout.addView(giftview);
			TextView tv = new TextView(mContext);
			tv.setText("x"+count);
			tv.setTextColor(mContext.getResources().getColor(R.color.chat_username));	
			holder.itemGiftLayout.addView(tv);
		}
	}
	
	
	@Override
	protected int getViewType() {
		// Every row uses the same layout, so one view type serves all message kinds.
		return 0;
	}
	
	/**
	 * Opens the popup only in landscape and only when the id is not the current user's own. The
	 * coin balance comes from the activity's timing gift when the activity is a LiveHandler, and
	 * is 0 otherwise.
	 */
	private void showPopwindow(View view,int userid){
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(!SpriteLiveUtil.isOneself(userid+"")){
				int balance_coin = 0;
				if(mActivity instanceof LiveHandler){
					LiveHandler liveHandler = (LiveHandler) mActivity;
					balance_coin = liveHandler.getTimingGift().getBalance_coin();
				}
				mPopupWindow.showPopupWindow(view, userid,balance_coin);
			}
		}
		
	}

}
