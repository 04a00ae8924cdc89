/*
 * Lists map search results, showing only each PoiInfo's address in a single text view;
 * createConvertView builds the row and its holder, and freshConvertView writes the address for a
 * position.
 */
package com.obretra.liveshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.obretra.liveshow.R;
import com.obretra.liveshow.adapter.base.BaseLiveAdapter;
import com.obretra.liveshow.adapter.base.BaseViewHandler;

public class SearchAddressListAdapter extends BaseLiveAdapter<PoiInfo> {

    public SearchAddressListAdapter(Context context){
        super(context);
    }

    class ViewHolder extends BaseViewHandler {
        public TextView itemContent;
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    protected View createConvertView(ViewGroup parent) {

        // Inflated without a parent, so the row's layout params are not taken from the list at
        // inflate time.
        View convertView = mInflater.inflate(R.layout.list_search_address_item,
                null);

        ViewHolder holder = new ViewHolder();
        holder.itemContent = (TextView) convertView.findViewById(R.id.itemContent);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected void freshConvertView(int position, BaseViewHandler baseViewHandler) {
        ViewHolder holder = (ViewHolder)baseViewHandler;
        PoiInfo poiInfo = mData.get(position);

        // address is a public field read directly; a null address leaves the row's text empty.
        holder.itemContent.setText(poiInfo.address);
    }
}
