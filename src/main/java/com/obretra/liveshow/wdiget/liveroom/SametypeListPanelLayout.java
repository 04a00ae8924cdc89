/*
 * Slide-in panel that lists other live rooms with the same tag as the current room. initView must
 * run after inflation and before showView, since it looks up the child views and sets up the
 * adapter. showView places and titles the panel, animates it in and requests the list. The
 * callback turns the reply into rows in editData and reports the room count through the UI
 * listener, which also receives back and close taps.
 */
package com.obretra.liveshow.wdiget.liveroom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.ac.bambuser.BambuserFragment;
import com.obretra.liveshow.adapter.BambuserListAdapter;
import com.obretra.liveshow.bean.BambuserInfo;
import com.obretra.liveshow.bean.BambuserItem;
import com.obretra.liveshow.bean.BaseType;
import com.obretra.liveshow.bean.RoomInfo;
import com.obretra.liveshow.bean.Tags;
import com.obretra.liveshow.bean.TagsListItem;
import com.obretra.liveshow.datatype.MoreBambuserListResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看更多相同分类的直播间
 */
public class SametypeListPanelLayout extends RelativeLayout {

	private RoomInfo mRoomInfo; // 保存 房间数据
	private XListView mListView; // 直播间列表
	private BambuserListAdapter mAdapter;

	private ImageView mTitlebarBack; // 返回
	private TextView mTitlebarText;
	private ImageView mTitlebarUp; // 关闭列表

	/**
	 * Optional; every use checks it for null, so taps and count updates are dropped while it is
	 * unset.
	 */
	private BambuserFragment.UiInteractionListener uiInteractionListener;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view == mTitlebarBack) {
				if (uiInteractionListener != null) {
					uiInteractionListener.rollBack();
				}
			} else if (view == mTitlebarUp) {
				if (uiInteractionListener != null) {
					uiInteractionListener.closeRoomListView();
				}
			}
		}
	};

	/**
	 * Network failures are ignored; only onSuccess2 reacts, either to a parsed result or to an
	 * MException passed as the data object.
	 */
	private MAjaxCallBack callBack = new MAjaxCallBack(
			MoreBambuserListResult.class) {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
		}

		@Override
		public void onSuccess2(Object dataT) {

			if (dataT instanceof MoreBambuserListResult) {
				MoreBambuserListResult data = (MoreBambuserListResult) dataT;
				String code = data.getCode();
				// Only code "OK" with non-null info fills the list; any other outcome shows the
				// server message in a toast and leaves the list as it was.
				if ("OK".equals(code)) {
					// 请求成功
					MoreBambuserListResult.MultipleData multipleData = data
							.getInfo();
					if (multipleData != null) {
						// 数据编辑
						editData(multipleData);
					} else {
						// 请求是成功了，但是数据出错
						XToast.makeText(getContext(), data.getMsg(),
								Color.WHITE).show();
					}
				} else {
					// 请求失败,显示失败原因
					XToast.makeText(getContext(), data.getMsg(),
							Color.WHITE).show();
				}
			} else if (dataT instanceof MException) {
				MException mException = (MException) dataT;
				XToast.makeText(getContext(), mException.getErrorCodeDesc(),
						Color.WHITE).show();
			}

		}
	};

	public SametypeListPanelLayout(Context context) {
		super(context);
	}

	public SametypeListPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUiInteractionListener(
			BambuserFragment.UiInteractionListener uiInteractionListener) {
		this.uiInteractionListener = uiInteractionListener;
	}

	/**
	 * Pull-to-refresh and load-more are both disabled, so the list only changes when showView
	 * fetches again.
	 */
	public void initView(Activity activity) {
		mTitlebarBack = ((ImageView) findViewById(R.id.lrSametypeListTitlebarBack));
		mTitlebarText = ((TextView) findViewById(R.id.lrSametypeListTitle));
		mTitlebarUp = ((ImageView) findViewById(R.id.lrSametypeListTitlebarUp));
		mListView = ((XListView) findViewById(R.id.xlistview));
		mListView.setPullLoadEnable(false); // 加载更多
		mListView.setPullRefreshEnable(false); // 下拉刷新
		mAdapter = new BambuserListAdapter(activity);
		mListView.setAdapter(mAdapter);

		mTitlebarBack.setOnClickListener(onClickListener);
		mTitlebarUp.setOnClickListener(onClickListener);

	}

	/**
	 * Needs initView first and a non-null roomInfo; every call issues a new request.
	 */
	public void showView(RoomInfo roomInfo, int topYHeight) {
		this.setLayoutParams(SpriteLiveUtil.getSametypeListPanelLayoutParams2(
				getContext(), topYHeight));
		mRoomInfo = roomInfo;
		mTitlebarText.setText(mRoomInfo.getTag());
		setVisibility(View.VISIBLE); // 设置为可见
		SpriteLiveUtil.startAnimation(getContext(), this,
				R.anim.push_right_in);
		refreshData();
	}

	/**
	 * Visibility becomes GONE before the exit animation starts.
	 */
	public void hideView() {
		setVisibility(View.GONE); // 设置为不可见
		SpriteLiveUtil.startAnimation(getContext(), this,
				R.anim.push_right_out);
	}

	// 加载数据
	private void refreshData() {
		// The reply arrives in callBack; mRoomInfo must already be set, which showView does first.
		SpriteLiveApplication.mHRManager.requestSametypeRoomList(
				mRoomInfo.getTag(), mRoomInfo.getKey(), callBack);
	}

	/**
	 * 数据编辑，为了给ListView展示数据做准备
	 */
	private void editData(MoreBambuserListResult.MultipleData multipleData) {
		// Builds rows in a fixed order, an optional tag header and then one item grouping all
		// rooms, and always replaces the adapter's data, even with an empty list.
		List<Tags> topic_tags = multipleData.getSystem_tags();

		List<BambuserItem> topic = new ArrayList<BambuserItem>();
		List<BambuserInfo> rooms = multipleData.getMore_rooms();

		List<BaseType> listDatas = new ArrayList<BaseType>();

		// The header is added whenever the tag list exists, even if it is empty.
		if (topic_tags != null) {
			TagsListItem tagsListItem = new TagsListItem();
			tagsListItem.setType(getResources().getString(
					R.string.hot_topic));
			tagsListItem.setSystem_tags(topic_tags);
			listDatas.add(tagsListItem); // 第一个头部展示标签
		}

		String mCreatorimage = null;
		int mSize = 0;
		
		// Example: three rooms give the first room's creator image, mSize 3 and one row holding
		// all three rooms; with no rooms the listener gets null and 0.
		if (rooms != null && !rooms.isEmpty()) {
			mCreatorimage = rooms.get(0).getCreator_image();
			mSize = rooms.size();
			BambuserItem showItem = new BambuserItem();
			showItem.setTag(getContext().getString(R.string.more_sametype_liveroom));
			showItem.setRooms(rooms);
			topic.add(showItem);

			// topic holds only the one item created above, so this adds a single row.
			if (topic != null && !topic.isEmpty()) {
				for (BambuserItem bambuserItem : topic) {
					// 第二个list展示直播间
					listDatas.add(bambuserItem);
				}
			}
		}
		
		if (mAdapter != null) {
			mAdapter.setDatas(listDatas);
		}

		if (uiInteractionListener != null) {
			// 刷新同类直播间个数
			uiInteractionListener.refreshSametypeRoomCount(mCreatorimage,mSize);
		}

	}

}
