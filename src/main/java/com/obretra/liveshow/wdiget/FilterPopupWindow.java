/*
 * Drop-down popup offering three filter options and reporting the choice to a FilterListener. Each
 * option click reports a one-letter code and then dismisses the popup. The dismiss listener set in
 * showPopupWindow then reports null, so after an option click the listener receives the code
 * followed by null. Closing by an outside touch reports only null.
 */
package com.obretra.liveshow.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.listener.FilterListener;
import com.obretra.liveshow.util.CacheData;
import com.obretra.liveshow.util.SpriteLiveUtil;

public class FilterPopupWindow extends PopupWindow{
	private Context mContext;
	
	private TextView pwMale;
	private TextView pwFemale;
	private TextView pwUnlimited;
	
	private FilterListener filterListener;
	
	public FilterPopupWindow(Context context) {
		super(context);
		this.mContext = context;
		setContentView();
	}
	
	public FilterPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setContentView();
	}
	
	public void setFilterListener(FilterListener filterListener) {
		this.filterListener = filterListener;
	}

	private void setContentView(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.pw_filter_view, null);
		pwMale = (TextView) view.findViewById(R.id.pwMale);
		pwFemale = (TextView) view.findViewById(R.id.pwFemale);
		pwUnlimited = (TextView) view.findViewById(R.id.pwUnlimited);
		
		pwMale.setOnClickListener(onClickListener);
		pwFemale.setOnClickListener(onClickListener);
		pwUnlimited.setOnClickListener(onClickListener);
		
		this.setContentView(view);
	}
	
	public void showPopupWindow(View parentView){
		// Full cached screen width and a fixed 137 dp height converted to pixels.
		int width = CacheData.getInstance().getScreenWidth(mContext);
		int height = SpriteLiveUtil.dip2px(mContext, 137);
		
		this.setWidth(width);
		this.setHeight(height);
		
		// A background drawable is set together with outside-touchable so that touches outside the
		// popup dismiss it.
		this.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.light_transparent));
		this.setOutsideTouchable(true);
		
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(filterListener != null) filterListener.onFilter(null);
			}
		});
		
		// Shown directly under parentView with no offset.
		this.showAsDropDown(parentView, 0, 0);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == pwMale){
				// Codes sent: "m" for pwMale, "f" for pwFemale and "n" for pwUnlimited.
				if(filterListener != null) filterListener.onFilter("m");
			}else if(v == pwFemale){
				if(filterListener != null) filterListener.onFilter("f");
			}else if(v == pwUnlimited){
				if(filterListener != null) filterListener.onFilter("n");
			}
			dismiss();
		}
	};
}
