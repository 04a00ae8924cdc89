/*
 * Lists tags, one row per Tags item, showing each tag's name and its use count as text;
 * createConvertView builds a row and stores its holder as the view tag, and freshConvertView fills
 * that holder for a position.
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

public class PrepareTagsListAdapter extends BaseLiveAdapter<Tags> {

    public PrepareTagsListAdapter(Context context){
        super(context);
    }

    class ViewHolder extends BaseViewHandler {

        public TextView itemName;
        public TextView itemContent;
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    protected View createConvertView(ViewGroup parent) {
        View convertView = mInflater.inflate(R.layout.list_prepare_tags_item,
                parent, false);

        ViewHolder holder = new ViewHolder();
        holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
        holder.itemContent = (TextView) convertView.findViewById(R.id.itemContent);
        convertView.setTag(holder);

        return convertView;
    }

    @Override
    protected void freshConvertView(int position,
                                    BaseViewHandler baseViewHandler) {
        ViewHolder holder = (ViewHolder) baseViewHandler;
        Tags tags = mData.get(position);

        holder.itemName.setText(tags.getName());
        // Appending an empty string turns the count into text; if the count is an int, passing it
        // alone would pick TextView.setText(int), which reads it as a string resource id.
        holder.itemContent.setText(tags.getUsed_count() + "");
    }
}
