/*
 * Fills a spinner-style list of ChatObject entries, showing each entry's name in one TextView;
 * createConvertView inflates the row with its holder as the view tag, and freshConvertView writes
 * the name for a position.
 */
package com.obretra.liveshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.adapter.base.BaseLiveAdapter;
import com.obretra.liveshow.adapter.base.BaseViewHandler;
import com.obretra.liveshow.bean.ChatObject;

public class SpinnerPwListAdapter extends BaseLiveAdapter<ChatObject> {

    public SpinnerPwListAdapter(Context context){
        super(context);
    }

    class ViewHolder extends BaseViewHandler {

        public TextView itemName;
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    protected View createConvertView(ViewGroup parent) {
        // Inflated against the parent with attachToRoot false, so the row's layout params fit the
        // list without adding the row to it yet.
        View convertView = mInflater.inflate(R.layout.list_spinner_pw_item,
                parent, false);

        ViewHolder holder = new ViewHolder();
        holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
        convertView.setTag(holder);

        return convertView;
    }

    @Override
    protected void freshConvertView(int position, BaseViewHandler baseViewHandler) {
        ViewHolder holder = (ViewHolder) baseViewHandler;
        ChatObject cobj = mData.get(position);

        holder.itemName.setText(cobj.getName());
    }
}
