/*
 * Lists tags found by a search by name only, one TextView per Tags item. createConvertView
 * inflates the row and keeps the text view in a holder set as the view tag; freshConvertView casts
 * that holder back and writes the name of the tag at a position.
 */
package com.obretra.liveshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.adapter.base.BaseLiveAdapter;
import com.obretra.liveshow.adapter.base.BaseViewHandler;
import com.obretra.liveshow.bean.Tags;

public class SearchTagsSublistAdapter extends BaseLiveAdapter<Tags> {

    public SearchTagsSublistAdapter(Context context){
        super(context);
    }

    class ViewHolder extends BaseViewHandler{

        public TextView itemTag;
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    protected View createConvertView(ViewGroup parent) {
        View convertView = mInflater.inflate(R.layout.list_search_tag_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.itemTag = (TextView) convertView.findViewById(R.id.itemTag);
        convertView.setTag(holder);

        return convertView;    }

    @Override
    protected void freshConvertView(int position, BaseViewHandler baseViewHandler) {
        ViewHolder holder = (ViewHolder) baseViewHandler;
        Tags tag = mData.get(position);
        // Uses getName, while TopicsAdapter shows the same Tags type through getTag.
        holder.itemTag.setText(tag.getName());
    }
}
