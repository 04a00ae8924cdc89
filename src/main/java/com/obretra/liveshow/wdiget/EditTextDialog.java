/*
 * Bottom-anchored, full-width, dimmed input dialog that passes the typed text to a listener and
 * closes when the commit button is pressed.
 */
package com.obretra.liveshow.wdiget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.obretra.liveshow.R;

public class EditTextDialog extends Dialog implements View.OnClickListener {
	private EditText editText;
	private ImageButton commit;
	private Context context;
	
	private OnEditTextDialogListener onEditTextDialogListener;
	
	public EditTextDialog(Context context) {
		super(context,R.style.Dialog_edittext);
		this.context = context;
		init();
	}
	
	public EditTextDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}

	
	private void init(){
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_edittext_view, null);
		this.setContentView(view);
		editText = (EditText) findViewById(R.id.editText);
		commit = (ImageButton) findViewById(R.id.editTextCommit);
		commit.setOnClickListener(this);
		
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		this.setCanceledOnTouchOutside(true);
	}
	
	public void setOnEditTextDialogListener(
			OnEditTextDialogListener onEditTextDialogListener) {
		this.onEditTextDialogListener = onEditTextDialogListener;
	}



	@Override
	public void onClick(View v) {
		if(v == commit){
			String chatContent = editText.getText().toString();
			// The text is already copied into chatContent, so clearing the field here means the
			// dialog opens empty next time.
			editText.setText(null);
			// With no listener set, the text is dropped, but the dialog still closes.
			if(onEditTextDialogListener != null) onEditTextDialogListener.onEditTextChange(chatContent);
			this.dismiss();
		}
	}

	/**
	 * 聊天数据接口
	 *
	 */
	public interface OnEditTextDialogListener{
		/**
		 * Called once per commit with the text as typed, which may be empty.
		 */
		public void onEditTextChange(String content);
	}
}
