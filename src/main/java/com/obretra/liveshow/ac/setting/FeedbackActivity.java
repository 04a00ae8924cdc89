/*
 * Collects feedback text and sends it to the server. Tapping the button calls sendOpinion, which
 * rejects empty input with a toast and otherwise passes the text to mHRManager.feedback with
 * callBack. An "OK" reply confirms with a toast and closes the screen. Other codes, exceptions and
 * failures only show a toast, so the typed text stays for another try.
 */
package com.obretra.liveshow.ac.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.datatype.BaseResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.XToast;

public class FeedbackActivity extends BaseActvity {

	private EditText feedbackEt;
	private Button feedbackBtn;
	
	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_feedback, null);
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitle(R.string.feedback_text);
		addBackBtn(null);
		
		feedbackEt = (EditText) findViewById(R.id.feedbackEt);
		feedbackBtn = (Button) findViewById(R.id.feedbackBtn);
		feedbackBtn.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == feedbackBtn) {
				sendOpinion();
			}
		}
	};
	
	private MAjaxCallBack callBack = new MAjaxCallBack(BaseResult.class) {

		@Override
		public void onStart() {
		}
				
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			XToast.makeText(getApplicationContext(), "意见发送失败",
					Color.WHITE).show();
		}

		// A result that is neither a BaseResult nor an MException is ignored, and nothing is
		// shown.
		@Override
		public void onSuccess2(Object t) {
			if (t instanceof BaseResult) {
				BaseResult result = (BaseResult) t;
				String code = result.getCode();
				if ("OK".equals(code)) {
					XToast.makeText(getApplicationContext(), "您的意见已发送",
							Color.WHITE).show();
					// finish runs only after an "OK" code, so on every other outcome the screen
					// and the typed text remain.
					finish();
				} else {
					XToast.makeText(getApplicationContext(), result.getMsg(),
							Color.WHITE).show();
				}
			} else if (t instanceof MException) {
				MException mException = (MException) t;
				XToast.makeText(getApplicationContext(),
						mException.getErrorCodeDesc(), Color.WHITE)
						.show();
			}
		}

	};	
	
	private void sendOpinion() {
		String content = feedbackEt.getText().toString();
		// TextUtils.isEmpty treats only null and "" as empty, so input made only of spaces is
		// still sent.
		if (TextUtils.isEmpty(content)) {
			XToast.makeText(this, "您还没有输入要发送的内容", Color.WHITE).show();
		} else {
			SpriteLiveApplication.mHRManager.feedback(content, callBack);
		}
	}

}
