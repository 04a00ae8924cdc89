/*
 * Popup offering three actions on an audience member: open their profile, send a like, or dismiss
 * through report. showPopupWindow stores the audience, sizes the window below a given view and
 * sends a query of whether that user is already liked. The reply comes back through updateState,
 * which swaps the like icon and turns the like action off or on. Commands go out only when the
 * activity implements LiveHandler.
 */
package com.obretra.liveshow.wdiget;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.bean.Audience;
import com.obretra.liveshow.handler.LiveHandler;
import com.obretra.liveshow.socket.packet.Praise_cmd;
import com.obretra.liveshow.socket.packet.Praised_cmd;
import com.obretra.liveshow.util.CacheData;
import com.obretra.liveshow.util.IntentUtil;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.util.XToast;

public class UserPermissionPopupWindow extends PopupWindow {
	private TextView upoProfile,upoAddlike,upoReport;
	private Activity mContext ;
	private Audience mAudience;
	private LiveHandler mHandler ;

	public UserPermissionPopupWindow(Activity context) {
		super(context);
		this.mContext = context ;
		// Only this constructor sets mHandler; with the other one mHandler stays null, so no
		// commands are sent and the parent width is never used.
		if(mContext instanceof LiveHandler){
			this.mHandler = (LiveHandler)mContext;
		}
		setContentView();
	}
	public UserPermissionPopupWindow(Activity context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context ;
		setContentView();
	}
	private void setContentView( ){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.pw_user_permission_ops_view, null);
		upoProfile = (TextView) view.findViewById(R.id.upoProfile) ;
		upoAddlike = (TextView) view.findViewById(R.id.upoAddlike) ;
		upoReport = (TextView) view.findViewById(R.id.upoReport) ;

		upoProfile.setOnClickListener(onClickListener);
		upoAddlike.setOnClickListener(onClickListener);
		upoReport.setOnClickListener(onClickListener);

		setContentView(view);
	}

	private void isPraised(int userId){
		Praised_cmd praised_cmd = new Praised_cmd(userId);
		// The sequence number is the user id itself.
		praised_cmd.setSeq(userId);
		if(mHandler!=null){
			mHandler.sendMsg(praised_cmd.toJson());
		}
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == upoProfile) {
				if(mAudience!=null){
					IntentUtil.startMineActivity(mContext, mAudience.getUser_id() + "");
					dismiss();
				}
			}else if(v==upoAddlike){
				// mAudience is the one stored by the last showPopupWindow call.
				Praise_cmd praise_cmd = new Praise_cmd(mAudience.getUser_id());
				praise_cmd.setSeq(mAudience.getUser_id());
				if(mHandler!=null)
				mHandler.sendMsg(praise_cmd.toJson());
				dismiss();
			}else if(v==upoReport){
				dismiss();
			}
		}
	};
	/**更新Like状态
	 * @param type 1 like; 3 赞提示
     */
	public void updateState(int type,int seq,boolean status){
		// Type 1 with status true shows the liked icon and removes the click listener so the user
		// cannot be liked twice; false restores both. Type 3 with status true shows a toast; other
		// types do nothing.
		if(type == 1){
			if(status){
				SpriteLiveUtil.setCompoundDrawables(mContext,upoAddlike,2,R.drawable.ic_pw_liked);
				upoAddlike.setOnClickListener(null);
			}else{
				SpriteLiveUtil.setCompoundDrawables(mContext,upoAddlike,2,R.drawable.ic_pw_addlike);
				upoAddlike.setOnClickListener(onClickListener);
			}
		}else if(type == 3){
			if(status){
				XToast.makeText(mContext,"赞",Color.WHITE).show();
			}
		}

	}
	public void showPopupWindow(View parentView, Audience audience) {
		this.mAudience = audience;
		// The width defaults to the screen width and is replaced by the handler's parent width
		// when that is positive; the height is 121dp converted to pixels.
		int width = CacheData.getInstance().getScreenWidth(mContext);

		if(mHandler!=null){
			int parentWidth = mHandler.getParentWidth();
			if(parentWidth>0){
				width = parentWidth;
			}
		}

		int height = SpriteLiveUtil.dip2px(mContext,121);
		setWidth(width);
		setHeight(height);
		// A background drawable is set so that touches outside the popup can dismiss it.
		setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
		setOutsideTouchable(true);
		showAsDropDown(parentView, 0, 0);
		// The liked-state query is sent after the popup is shown, and its answer arrives through
		// updateState.
		isPraised(mAudience.getUser_id());
	}
}
