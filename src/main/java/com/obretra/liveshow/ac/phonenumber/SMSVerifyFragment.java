/*
 * Lets the user prove ownership of a phone number in two server round trips, then hands the result
 * to the host activity. The obtain button validates the number and requests a code; a successful
 * reply stores the server's seq and starts a 60-second button countdown kept in CacheData. The
 * next button validates both fields and sends number, code and seq for checking; a successful
 * check passes the server's req to the host through VerifySuccessInterface. The views exist only
 * from onActivityCreated on, and the callbacks drop late replies once the fragment is detached.
 */
package com.obretra.liveshow.ac.phonenumber;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.datatype.VerifyNumResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.CacheData;
import com.obretra.liveshow.util.DialogUtil;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.erroredittext.DefaultEditTextValidator;
import com.obretra.liveshow.wdiget.erroredittext.EmptyValidator;
import com.obretra.liveshow.wdiget.erroredittext.PhoneValidator;
import com.obretra.liveshow.wdiget.erroredittext.SetErrorAbleEditText;

/**
 * 短信验证: asks the server to send a code to the phone number ("type" 1 register/bind, 2 retrieve
 * password), checks the code the user enters, and hands the server's "req" to the host activity.
 */
public class SMSVerifyFragment extends Fragment implements View.OnClickListener {

	/**
	 * Must be implemented by the host activity; onAttach casts the activity to it.
	 */
	public interface VerifySuccessInterface {
		void verifySuccess(String req);
	}

	private VerifySuccessInterface mVerifySuccess;
	private Activity mActivity;
	/**
	 * Read from the "type" argument and sent unchanged with the code request.
	 */
	private String mVerifyType;
	/**
	 * Issued by the server with the code; null until a code was requested.
	 */
	private String mSeq;
	private TextView mCountyNum;
	private SetErrorAbleEditText mPhoneET;
	private SetErrorAbleEditText mVerifyNumET;
	private Button mObtainBtn;
	private Button mNextBtn;
	private DefaultEditTextValidator mPhoneEditTextValidator;
	private DefaultEditTextValidator mVerifyNumEditTextValidator;

	/**
	 * Use this factory rather than the constructor, since onAttach reads the "type" argument and
	 * fails when no arguments were set.
	 */
	public static SMSVerifyFragment newInstance(String type) {
		SMSVerifyFragment fragment = new SMSVerifyFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Throws ClassCastException when the activity does not implement VerifySuccessInterface.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mVerifySuccess = (VerifySuccessInterface) activity;
		mVerifyType = getArguments().getString("type");
		mActivity = activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sms_verify_layout, null);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View mRootView = getView();
		mCountyNum = (TextView) mRootView.findViewById(R.id.county_num);
		mPhoneET = (SetErrorAbleEditText) mRootView.findViewById(R.id.input_phone_number);
		mPhoneEditTextValidator = new DefaultEditTextValidator(mPhoneET);
		mPhoneEditTextValidator.addValidator(new EmptyValidator("手机号码不能为空"));
		mPhoneEditTextValidator.addValidator(new PhoneValidator("手机号码不正确"));

		mVerifyNumET = (SetErrorAbleEditText) mRootView.findViewById(R.id.input_verify_num);
		mVerifyNumEditTextValidator = new DefaultEditTextValidator(mVerifyNumET);
		mVerifyNumEditTextValidator.addValidator(new EmptyValidator("验证码不能为空"));

		mObtainBtn = (Button) mRootView.findViewById(R.id.obtain_verify_num);
		mNextBtn = (Button) mRootView.findViewById(R.id.to_next_btn);
		mObtainBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);

		// 倒计时未结束时接管按钮
		VerifyNumTimeCount timeCount = CacheData.getInstance().getVerifyNumTimeCount();
		// A countdown started on an earlier screen still runs here, so it is pointed at this
		// screen's button and the button is disabled until its onFinish re-enables it.
		if (timeCount != null) {
			timeCount.setButton(mObtainBtn);
			mObtainBtn.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		// The request is sent only when the phone validators pass; the same callback object serves
		// every request.
		if (v == mObtainBtn && mPhoneEditTextValidator.testValidity()) {
			SpriteLiveApplication.mHRManager.requestVerifyNum(mPhoneET.getText().toString(),
					mVerifyType, mCountyNum.getText().toString(), mObtainCallBack);
		} else if (v == mNextBtn && mPhoneEditTextValidator.testValidity()
				&& mVerifyNumEditTextValidator.testValidity()) {
			// The code check needs the seq from a successful code request, so it is refused until
			// one has arrived.
			if (mSeq == null) {
				XToast.makeText(mActivity, "请先获取验证码", Color.WHITE).show();
				return;
			}
			SpriteLiveApplication.mHRManager.verifyVerifyNum(mPhoneET.getText().toString(),
					mCountyNum.getText().toString(), mVerifyNumET.getText().toString(), mSeq,
					mVerifyCallBack);
		}
	}

	/**
	 * Handles the code request; success sets mSeq and starts the countdown, any other reply only
	 * shows a toast.
	 */
	private MAjaxCallBack mObtainCallBack = new MAjaxCallBack(VerifyNumResult.class) {
		@Override
		public void onStart() {
			DialogUtil.showLoadDialog(mActivity, DialogUtil.LOADING_ID);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
			XToast.makeText(mActivity, "获取验证码失败", Color.WHITE).show();
		}

		@Override
		public void onSuccess2(Object t) {
			DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
			// The loading dialog is dismissed first so it never lingers, and views are left alone
			// if the fragment was detached while waiting.
			if (!isAdded()) {
				return;
			}
			if (t instanceof VerifyNumResult) {
				VerifyNumResult result = (VerifyNumResult) t;
				if ("OK".equals(result.getCode()) && result.getInfo() != null) {
					mSeq = result.getInfo().getSeq();
					// 60 * 1000 = 60000 ms ticking every 1000 ms, so the button counts down from
					// 59 or 60 seconds; caching the timer lets a new screen take it over.
					VerifyNumTimeCount timeCount = new VerifyNumTimeCount(60 * 1000, 1000, mObtainBtn);
					CacheData.getInstance().setVerifyNumTimeCount(timeCount);
					timeCount.start();
					XToast.makeText(mActivity, "验证码已发送", Color.WHITE).show();
				} else {
					XToast.makeText(mActivity, result.getMsg(), Color.WHITE).show();
				}
			} else if (t instanceof MException) {
				MException mException = (MException) t;
				XToast.makeText(mActivity, mException.getErrorCodeDesc(), Color.WHITE).show();
			}
		}
	};

	/**
	 * Handles the code check; only an "OK" reply with an info block reaches the host.
	 */
	private MAjaxCallBack mVerifyCallBack = new MAjaxCallBack(VerifyNumResult.class) {
		@Override
		public void onStart() {
			DialogUtil.showLoadDialog(mActivity, DialogUtil.LOADING_ID);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
			XToast.makeText(mActivity, "验证失败", Color.WHITE).show();
		}

		@Override
		public void onSuccess2(Object t) {
			DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
			if (!isAdded()) {
				return;
			}
			if (t instanceof VerifyNumResult) {
				VerifyNumResult result = (VerifyNumResult) t;
				if ("OK".equals(result.getCode()) && result.getInfo() != null) {
					mVerifySuccess.verifySuccess(result.getInfo().getReq());
				} else {
					XToast.makeText(mActivity, result.getMsg(), Color.WHITE).show();
				}
			} else if (t instanceof MException) {
				MException mException = (MException) t;
				XToast.makeText(mActivity, mException.getErrorCodeDesc(), Color.WHITE).show();
			}
		}
	};
}
