/*
 * Lists topics from Tags items, each row showing the tag text with a user count and a room count.
 * createConvertView inflates the row and stores its three text views in a holder kept as the view
 * tag; freshConvertView fills them for a position.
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

public class TopicsAdapter extends BaseLiveAdapter<Tags> {

    public TopicsAdapter(Context context){
        super(context);
    }

    class ViewHolder extends BaseViewHandler {

        public TextView itemTitle;
        public TextView itemWatchCount;
        public TextView itemCount;
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    protected View createConvertView(ViewGroup parent) {
        View convertView = mInflater.inflate(R.layout.list_topics_item,
                parent, false);

        ViewHolder holder = new ViewHolder();
        holder.itemTitle = (TextView) convertView.findViewById(R.id.itemTitle);
        holder.itemWatchCount = (TextView) convertView.findViewById(R.id.itemWatchCount);
        holder.itemCount = (TextView) convertView.findViewById(R.id.itemCount);
        convertView.setTag(holder);

        return convertView;
    }

    @Override
    protected void freshConvertView(int position,
                                    BaseViewHandler baseViewHandler) {
        ViewHolder holder = (ViewHolder) baseViewHandler;
        Tags tags = mData.get(position);

        // The title comes from getTag rather than getName, which the other tag lists use.
        holder.itemTitle.setText(tags.getTag());
        // Both counts get an empty string appended so they are set as text rather than passed to
        // TextView.setText(int) as resource ids.
        holder.itemWatchCount.setText(tags.getUser_count() + "");
        holder.itemCount.setText(tags.getRoom_count() + "");
    }
}
