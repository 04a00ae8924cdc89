/*
 * Binds users into square cells for the horizontal ranking strips, each showing an asynchronously
 * loaded portrait, a name and a point count. createConvertView sizes the portrait and the cell
 * once per inflated view, so rebinding a recycled cell only changes text and image;
 * freshConvertView fills these for a position.
 */
package com.obretra.liveshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidex.widget.asyncimage.AsyncImageView;
import com.obretra.liveshow.R;
import com.obretra.liveshow.adapter.base.BaseLiveAdapter;
import com.obretra.liveshow.adapter.base.BaseViewHandler;
import com.obretra.liveshow.bean.User;
import com.obretra.liveshow.util.SpriteLiveUtil;

public class RankingSublistHlvAdapter extends BaseLiveAdapter<User> {

    public RankingSublistHlvAdapter(Context context){
        super(context);
    }

    class ViewHolder extends BaseViewHandler {

        public AsyncImageView itemPortrait;
        public ImageView itemLevelIv;
        public TextView itemName;
        public TextView itemCount;
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    protected View createConvertView(ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        View convertView = mInflater.inflate(R.layout.list_ranking_sublist_hlv_item, parent, false);
        holder.itemPortrait = (AsyncImageView)convertView.findViewById(R.id.itemPortrait);
        holder.itemName = (TextView)convertView.findViewById(R.id.itemName);
        holder.itemCount = (TextView)convertView.findViewById(R.id.itemCount);
        holder.itemLevelIv = (ImageView)convertView.findViewById(R.id.itemLevelIv);
        // The 3 matches the value RankingListAdapter passes when sizing the strip itself, so the
        // portrait and the strip are computed from the same count.
        holder.itemPortrait.setLayoutParams(SpriteLiveUtil.getItemParamFromHorizontalListView(mContext, 3));

        int width = SpriteLiveUtil.getItemWidth(mContext, 3, 8);
        // The cell's root gets equal width and height from getItemWidth, making it square whatever
        // the layout file sets.
        convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));

        convertView.setTag(holder);

        return convertView;
    }

    @Override
    protected void freshConvertView(int position,
                                    BaseViewHandler baseViewHandler) {
        ViewHolder holder = (ViewHolder) baseViewHandler;
        User user = mData.get(position);

        holder.itemName.setText(user.getUsername());
        // Concatenating an empty string makes the points text; a bare int would go to
        // TextView.setText(int) and be read as a resource id.
        holder.itemCount.setText(user.getPoint()+"");
        holder.itemPortrait.setAsyncCacheImage(user.getProfile_image());
    }
}
