/*
 * Shows ranking groups, each a title above a horizontal strip of users, and opens a user's page
 * when one in a strip is tapped. createConvertView inflates the row and lays the strip out under
 * the title; freshConvertView sets the title and gives the strip a fresh RankingSublistHlvAdapter
 * filled from the group's items.
 */
package com.obretra.liveshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.adapter.base.BaseLiveAdapter;
import com.obretra.liveshow.adapter.base.BaseViewHandler;
import com.obretra.liveshow.bean.RankingItem;
import com.obretra.liveshow.bean.User;
import com.obretra.liveshow.util.IntentUtil;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.wdiget.HorizontalListView;

public class RankingListAdapter extends BaseLiveAdapter<RankingItem> {

    public RankingListAdapter(Context context){
        super(context);
    }

    class ViewHolder extends BaseViewHandler {

        public TextView itemTitle;
        public HorizontalListView itemHlv ;
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    protected View createConvertView(ViewGroup parent) {
        View convertView = mInflater.inflate(R.layout.list_ranking_item,
                null);

        ViewHolder holder = new ViewHolder();
        holder.itemTitle = (TextView) convertView.findViewById(R.id.itemTitle);
        holder.itemHlv = (HorizontalListView) convertView.findViewById(R.id.itemHlv);
        // The strip's size comes from SpriteLiveUtil with the same 3 that RankingSublistHlvAdapter
        // uses for its cells, then a top margin from a dimension resource and a rule placing it
        // below the title, which needs the title view to have an id.
        RelativeLayout.LayoutParams param = SpriteLiveUtil.getHorizontalListViewParams(mContext,3);
        int topMargin = SpriteLiveUtil.getPxFromDimen(mContext,R.dimen.horizontallistview_margintop);
        param.topMargin = topMargin;
        param.addRule(RelativeLayout.BELOW, holder.itemTitle.getId());
        holder.itemHlv.setLayoutParams(param);

        convertView.setTag(holder);

        return convertView;
    }

    @Override
    protected void freshConvertView(int position,
                                    BaseViewHandler baseViewHandler) {
        ViewHolder holder = (ViewHolder) baseViewHandler;
        final RankingItem rankingItem = mData.get(position);

        holder.itemTitle.setText(rankingItem.getType());
        holder.itemTitle.setVisibility(View.VISIBLE);

        // A new sub-adapter is built on each bind, so a recycled row never shows the users of its
        // previous group.
        final RankingSublistHlvAdapter adapter = new RankingSublistHlvAdapter(mContext);
        adapter.setDatas(rankingItem.getItems());
        holder.itemHlv.setAdapter(adapter);

        holder.itemHlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                User user = (User) adapter.getItem(position);
                IntentUtil.startMineActivity(mContext,user.getId());
            }
        });
    }
}
