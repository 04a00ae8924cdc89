/*
 * Shows pending apply requests as rows with accept and reject buttons, and turns a tap into a
 * command sent through the hosting activity. createConvertView inflates a row and keeps its four
 * text views in a ViewHolder stored as the view tag, and freshConvertView takes that holder back
 * to bind the item at a position. New requests come in through addData, which redraws the list at
 * once. Commands go out only when the activity given to the constructor also implements
 * LiveHandler.
 */
package com.obretra.liveshow.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.adapter.base.BaseLiveAdapter;
import com.obretra.liveshow.adapter.base.BaseViewHandler;
import com.obretra.liveshow.bean.ApplyItem;
import com.obretra.liveshow.handler.LiveHandler;
import com.obretra.liveshow.socket.packet.ApplyAccept_cmd;
import com.obretra.liveshow.socket.packet.ApplyReject_cmd;

public class NoticeListAdapter extends BaseLiveAdapter<ApplyItem> {

    /**
     * Kept as an Activity so the click handlers can check at tap time whether it is also a
     * LiveHandler.
     */
    private Activity mActivity;

    public NoticeListAdapter(Activity context){
        super(context);
        mActivity = context;
    }

    class ViewHolder extends BaseViewHandler {

        public TextView itemName;
        public TextView itemContent;
        public TextView itemAccept;
        public TextView itemReject;
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    /**
     * Appends to the end, with no check for a request already in the list, and notifies so the row
     * appears without a separate refresh.
     */
    public void addData(ApplyItem item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    @Override
    protected View createConvertView(ViewGroup parent) {
        View convertView = mInflater.inflate(R.layout.list_audit_notice_item,
                parent, false);

        ViewHolder holder = new ViewHolder();
        holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
        holder.itemContent = (TextView) convertView.findViewById(R.id.itemContent);
        holder.itemAccept = (TextView) convertView.findViewById(R.id.itemAccept);
        holder.itemReject = (TextView) convertView.findViewById(R.id.itemReject);
        convertView.setTag(holder);

        return convertView;
    }

    @Override
    protected void freshConvertView(int position,
                                    BaseViewHandler baseViewHandler) {
        ViewHolder holder = (ViewHolder) baseViewHandler;
        final ApplyItem item = mData.get(position);

        holder.itemName.setText(item.getUsername());

        // A new listener is set on every bind and replaces the one from the row's previous item,
        // so a recycled row sends commands for the item it now shows.
        holder.itemAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity instanceof LiveHandler) {
                    LiveHandler handler = (LiveHandler) mActivity;
                    // The applicant's user id is both the command target and its sequence value;
                    // if the activity is not a LiveHandler the tap does nothing.
                    ApplyAccept_cmd cmd = new ApplyAccept_cmd(item.getUser_id());
                    cmd.setSeq(item.getUser_id());
                    handler.sendMsg(cmd.toJson());
                }
            }
        });

        holder.itemReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity instanceof LiveHandler) {
                    LiveHandler handler = (LiveHandler) mActivity;
                    ApplyReject_cmd cmd = new ApplyReject_cmd(item.getUser_id());
                    cmd.setSeq(item.getUser_id());
                    handler.sendMsg(cmd.toJson());
                }
            }
        });
    }
}
