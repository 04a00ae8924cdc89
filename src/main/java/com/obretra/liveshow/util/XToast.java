/*
 * Builds a short toast whose view is inflated from the app's toast layout, with the text and its
 * colour set on that layout's text view. makeText only creates the Toast; the caller must call
 * show, as the callers in SpriteLiveUtil do.
 */
package com.obretra.liveshow.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obretra.liveshow.R;

public class XToast extends Toast {
	public XToast(Context context) {
		super(context);
	}
	
	public static Toast makeText(Context context, CharSequence text, int color) {
		Toast result = new Toast(context);
	    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Inflated with no parent, so it is not attached until the toast shows it.
	    View v = inflater.inflate(R.layout.toast, null);
	    TextView tv = (TextView) v.findViewById(R.id.toast);
        tv.setText(text);
        tv.setTextColor(color);
        
        result.setDuration(Toast.LENGTH_SHORT);
        result.setView(v);
        return result;
	}
}
