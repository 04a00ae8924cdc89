/*
 * Binds bill items into list rows: each row shows the creator, title, time, location, background
 * image, a type icon chosen from appointment and pay type, and a horizontal strip of members when
 * there are any. Tapping the portrait opens the creator's page; tapping the delete label asks the
 * server to delete the appointment and, on an OK reply, drops the item from mData and refreshes.
 * createConvertView builds the holder once per view, and freshConvertView rebinds it for each
 * position.
 */
package com.obretra.liveshow.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidex.widget.RoundAsyncImageView;
import com.androidex.widget.asyncimage.AsyncImageView;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.adapter.base.BaseLiveAdapter;
import com.obretra.liveshow.adapter.base.BaseViewHandler;
import com.obretra.liveshow.bean.BillItem;
import com.obretra.liveshow.datatype.BaseResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.DialogUtil;
import com.obretra.liveshow.util.IntentUtil;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.HorizontalListView;

public class billListAdapter extends BaseLiveAdapter<BillItem>{
	
	/**
	 * Read only while a view is inflated, so setCreator must run before views are created; views
	 * made earlier keep the layout's own delete visibility.
	 */
	private boolean isCreator = false;

	public billListAdapter(Activity context) {
		super(context);
	}
	
	public void setCreator(boolean isCreator){
		this.isCreator = isCreator;
	}
	
	@Override
	protected View createConvertView(ViewGroup parent) {
		// Inflates against the parent without attaching, so the parent's layout params apply while
		// the list stays in charge of adding the view.
		View view = mInflater.inflate(R.layout.list_bills_item, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.itemUserPortrait = (RoundAsyncImageView)view.findViewById(R.id.itemUserPortrait);
		holder.itemUserLevel = (ImageView)view.findViewById(R.id.itemUserLevel);
		holder.itemUserName = (TextView)view.findViewById(R.id.itemUserName);
		holder.itemDel = (TextView)view.findViewById(R.id.itemDel);
		holder.itemBillAppointmentType = (TextView)view.findViewById(R.id.itemBillAppointmentType);
		holder.itemBillBg = (AsyncImageView)view.findViewById(R.id.itemBillBg);
		holder.itemBillTag = (TextView)view.findViewById(R.id.itemBillTag);
		holder.itemBillTime = (TextView)view.findViewById(R.id.itemBillTime);
		holder.itemBillLocation = (TextView)view.findViewById(R.id.itemBillLocation);
		holder.itemBillType = (ImageView)view.findViewById(R.id.itemBillType);
		holder.itemParticipantTitle = (TextView)view.findViewById(R.id.itemParticipantTitle);
		holder.itemHlv = (HorizontalListView)view.findViewById(R.id.itemHlv);
		if(isCreator){
			holder.itemDel.setVisibility(View.VISIBLE);
		}
		view.setTag(holder);
		return view;
	}

	@Override
	protected void freshConvertView(int position, BaseViewHandler baseViewHandler) {
		ViewHolder holder = (ViewHolder) baseViewHandler;
		final BillItem item = mData.get(position);
		setIconByType(holder,item);
		
		holder.itemUserName.setText(item.getCreator_name());
		holder.itemUserPortrait.setAsyncCacheImage(item.getCreator_image(), R.drawable.ic_launcher);
		holder.itemBillTag.setText(item.getTitle());
		holder.itemBillTime.setText(item.getAppointment_time());
		holder.itemBillLocation.setText(item.getLocation());
		holder.itemBillBg.setAsyncCacheImage(item.getIcon());
		
		// A fresh BillSublistHlvAdapter is built on every bind; with null or empty members both
		// the title and the strip are hidden, so a recycled view never shows another bill's
		// members.
		if(item.getMembers() != null && !item.getMembers().isEmpty()){
			holder.itemParticipantTitle.setVisibility(View.VISIBLE);
			holder.itemHlv.setVisibility(View.VISIBLE);
			BillSublistHlvAdapter adapter = new BillSublistHlvAdapter(mContext);
			adapter.setDatas(item.getMembers());
			holder.itemHlv.setAdapter(adapter);
		}
		else{
			holder.itemParticipantTitle.setVisibility(View.GONE);
			holder.itemHlv.setVisibility(View.GONE);
		}
		
		// Listeners are replaced on every bind so a recycled view acts on the item it currently
		// shows, captured as the final item.
		holder.itemUserPortrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.startMineActivity(mContext, item.getCreator_id() + "");
			}
		});
		holder.itemDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteBill(item);
			}
		});
	}

	@Override
	protected int getViewType() {
		return 0;
	}
	
	class ViewHolder extends BaseViewHandler {
		public RoundAsyncImageView itemUserPortrait;
		public ImageView itemUserLevel;
		
		public TextView itemUserName;
		public TextView itemDel;
		public TextView itemBillAppointmentType;
		public AsyncImageView itemBillBg;
		public TextView itemBillTag;
		public TextView itemBillTime;
		public TextView itemBillLocation;
		public ImageView itemBillType;
		
		public TextView itemParticipantTitle;
		public HorizontalListView itemHlv;
	}
	
	/**
	 * Picks the row's icon in two steps: appointment type selects the meal or singing family, and
	 * pay type selects the icon within it; for example, type "K" with pay type "AA" gives
	 * ic_sing_aa_bill_item.
	 */
	private void setIconByType(ViewHolder holder,BillItem item){
		
	
		int resid = 0;
		String type = item.getAppointment_type();
		String pay_type = item.getPay_type();
		
		if("饭".equals(type)){
			SpriteLiveUtil.setCompoundDrawables(mContext, holder.itemBillAppointmentType,1, R.drawable.ic_eat_bill);
			
			if("请".equals(pay_type)){
				resid = R.drawable.ic_eat_please_bill_item;
			}
			else if("蹭".equals(pay_type)){
				resid = R.drawable.ic_eat_ceng_bill_item;
			}
			else if("AA".equals(pay_type)){
				resid = R.drawable.ic_eat_aa_bill_item;
			}
		}
		else if("K".equals(type)){
			SpriteLiveUtil.setCompoundDrawables(mContext, holder.itemBillAppointmentType,1, R.drawable.ic_sing_bill);
			if("请".equals(pay_type)){
				resid = R.drawable.ic_sing_please_bill_item;
			}
			else if("蹭".equals(pay_type)){
				resid = R.drawable.ic_sing_ceng_bill_item;
			}
			else if("AA".equals(pay_type)){
				resid = R.drawable.ic_sing_aa_bill_item;
			}
		}
		
		// Any other combination leaves resid at 0, and the image is cleared rather than left over
		// from the view's previous bill.
		if(resid != 0){
			holder.itemBillType.setImageResource(resid);
		}else{
			holder.itemBillType.setImageDrawable(null);
		}
		
	}
	
	/**
	 * Sends the delete request with the bill's id as a string; the callback shows a loading dialog
	 * at start and dismisses it on failure or on any success reply.
	 */
	private void deleteBill(BillItem billItem){
		SpriteLiveApplication.mHRManager.deleteAppointment(billItem.getId()+"", new MAjaxCallBack(BaseResult.class) {
			
			@Override
			public void onStart() {
				DialogUtil.showLoadDialog(mContext, DialogUtil.LOADING_ID);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String stsMsg) {
				XToast.makeText(mContext, "删除失败!", Color.WHITE).show();
				DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
			}
			
			@Override
			public void onSuccess2(Object t) {
				DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
				// A BaseResult with code "OK" removes this exact item from mData and refreshes the
				// list; any other code leaves the data as it is and only shows the server message.
				// An MException reply shows its error description instead.
				if(t instanceof BaseResult){
					BaseResult result = (BaseResult) t;
					if ("OK".equals(result.getCode())) {
						mData.remove(billItem);
						notifyDataSetChanged();
						XToast.makeText(mContext, result.getMsg(), Color.WHITE).show();
					}
					else {
						XToast.makeText(mContext, result.getMsg(), Color.WHITE).show();
					}
				}
				else if(t instanceof MException){
					MException mException = (MException) t;
					XToast.makeText(mContext, mException.getErrorCodeDesc(), Color.WHITE).show();
				}
			}
		});
	}
}
