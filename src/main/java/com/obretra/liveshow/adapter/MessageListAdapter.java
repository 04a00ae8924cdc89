/*
 * Turns each Rong IM conversation into a row object, choosing the row type from the conversation's
 * object name and giving it the activity.
 */
package com.obretra.liveshow.adapter;

import android.app.Activity;

import com.obretra.liveshow.adapter.base.MultipleRowTypesAdapter;
import com.obretra.liveshow.adapter.base.Row;
import com.obretra.liveshow.adapter.row.MsgApplyRow;
import com.obretra.liveshow.adapter.row.MsgChatRow;

import io.rong.imlib.RongIMClient;

public class MessageListAdapter extends MultipleRowTypesAdapter<RongIMClient.Conversation> {
    private Activity mActivity;
	public MessageListAdapter(Activity activity) {
		super();
		this.mActivity =  activity;
	}

	@Override
	protected Row convertDataToRow(RongIMClient.Conversation t, int position) {   
		Row row = null;
		// Comparing against the literal also handles a null object name, which falls through to a
		// chat row.
		if("apply_msg".equals(t.getObjectName())){
			row = new MsgApplyRow(mActivity,t);
		}else{  
			row = new MsgChatRow(mActivity,t);
		}
		return row;
	}
}
