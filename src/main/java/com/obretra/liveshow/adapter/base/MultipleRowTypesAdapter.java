/*
 * Turns a list of data items into Row objects through convertDataToRow and serves them to a list
 * view, handing view type, item and view to each row.
 */
package com.obretra.liveshow.adapter.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MultipleRowTypesAdapter<T> extends BaseAdapter{
	
	protected final List<Row> rows = new ArrayList<Row>();

	protected MultipleRowTypesAdapter(){
	}

	public List<Row> getRows() {
		return rows;
	}
	
	/**
	 * Rebuilds rows from position 0 and signals invalidation; resetDatas does the same rebuild but
	 * signals a plain change instead.
	 */
	public void setDatas(List<T> datas){
		rows.clear();
		for (int i = 0; i < datas.size(); i++) {
			rows.add(convertDataToRow(datas.get(i),i));
		}
		
		notifyDataSetInvalidated();
	}
	
	public void clear(){
		rows.clear();
		notifyDataSetInvalidated();
	}
	
	/**
	 * Positions continue after the existing rows: with 10 rows, three new items get positions 10,
	 * 11 and 12.
	 */
	public void appentDatas(List<T> datas){
		int pos = rows.size();
		for (int i = 0; i < datas.size(); i++) {
			rows.add(convertDataToRow(datas.get(i),pos+i));
		}
		notifyDataSetChanged();
	}
	
	public void resetDatas(List<T> datas){
		rows.clear();
		for (int i = 0; i < datas.size(); i++) {
			rows.add(convertDataToRow(datas.get(i),i));
		}
		
		notifyDataSetChanged();
	}

	
	
	protected abstract  Row convertDataToRow(T data,int position);
	
	@Override
	public int getViewTypeCount() {
		// Every row's getViewType must be a RowType ordinal, 0 to 3, to stay below this count.
		return RowType.values().length;
	}
	
	@Override
	public int getItemViewType(int position) {
		return rows.get(position).getViewType();
	}
	
	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		// An index past the end falls back to the last row; removeItem does the same, so both need
		// at least one row.
		if (position < rows.size()) {
			return rows.get(position).getItem();
		}
		return rows.get(rows.size() - 1).getItem();
	}
	
	public void removeItem(int position){
		if(position < rows.size()){
			rows.remove(position);
		}
		else{
			rows.remove(rows.size() - 1);
		}
		
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return rows.get(position).getView(convertView);
	}
}
