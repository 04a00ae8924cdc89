/*
 * Lists users found by a search, each as an asynchronously loaded portrait and a username.
 * createConvertView sizes the portrait once per inflated view, and freshConvertView sets the name
 * and image for a position, using the holder kept as the view tag.
 */
package com.obretra.liveshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidex.widget.asyncimage.AsyncImageView;
import com.obretra.liveshow.R;
import com.obretra.liveshow.adapter.base.BaseLiveAdapter;
import com.obretra.liveshow.adapter.base.BaseViewHandler;
import com.obretra.liveshow.bean.User;
import com.obretra.liveshow.util.SpriteLiveUtil;

public class SearchUserSublistAdapter extends BaseLiveAdapter<User>{

    public SearchUserSublistAdapter(Context context){
        super(context);
    }

    class ViewHolder extends BaseViewHandler {

        public AsyncImageView itemPortrait;
        public TextView itemName;
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    protected View createConvertView(ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        View convertView = mInflater.inflate(R.layout.list_search_user_item, parent, false);
        holder.itemPortrait = (AsyncImageView)convertView.findViewById(R.id.itemPortrait);
        holder.itemName = (TextView)convertView.findViewById(R.id.itemName);
        // Portrait size comes from the horizontal-list helper with 4, where the ranking cells use
        // 3, so these portraits follow a different count.
        holder.itemPortrait.setLayoutParams(SpriteLiveUtil.getItemParamFromHorizontalListView(mContext, 4));

        convertView.setTag(holder);

        return convertView;
    }

    @Override
    protected void freshConvertView(int position,
                                    BaseViewHandler baseViewHandler) {
        ViewHolder holder = (ViewHolder) baseViewHandler;
        User user = mData.get(position);

        holder.itemName.setText(user.getUsername());
        // The image is set on every bind so a recycled row replaces the previous user's portrait,
        // with loading and caching left to AsyncImageView.
        holder.itemPortrait.setAsyncCacheImage(user.getProfile_image());
    }
}
