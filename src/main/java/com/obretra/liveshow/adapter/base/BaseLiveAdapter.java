package com.obretra.liveshow.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-layout adapter over a list of items. Subclasses build a row in createConvertView, tag it
 * with a BaseViewHandler, and bind it in freshConvertView.
 */
public abstract class BaseLiveAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mData = new ArrayList<T>();

	public BaseLiveAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Copies the items into the adapter's own list; null leaves the list empty.
	 */
	public void setDatas(List<T> datas) {
		mData.clear();
		if (datas != null) {
			mData.addAll(datas);
		}
		notifyDataSetChanged();
	}

	public void appentDatas(List<T> datas) {
		if (datas != null) {
			mData.addAll(datas);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, so changes to it show after notifyDataSetChanged.
	 */
	public List<T> getDatas() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createConvertView(parent);
		}
		freshConvertView(position, (BaseViewHandler) convertView.getTag());
		return convertView;
	}

	protected abstract int getViewType();

	protected abstract View createConvertView(ViewGroup parent);

	protected abstract void freshConvertView(int position, BaseViewHandler holder);
}
