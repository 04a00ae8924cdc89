/*
 * newInstance stores only "req". onAttach reads it together with the optional nickname and casts
 * the host activity to RegisterSuccessInterface. onActivityCreated finds the fields and attaches
 * their validators. A click sends the registration only when both validators pass. The callback
 * shows a loading dialog, dismisses it on every outcome, and on an "OK" result with a user it
 * stores the user and then notifies the host.
 */
package com.obretra.liveshow.ac.phonenumber;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.bean.User;
import com.obretra.liveshow.datatype.LoginResult;
import com.obretra.liveshow.db.UserDao;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.DialogUtil;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.erroredittext.DefaultEditTextValidator;
import com.obretra.liveshow.wdiget.erroredittext.EmptyValidator;
import com.obretra.liveshow.wdiget.erroredittext.PasswordValidator;
import com.obretra.liveshow.wdiget.erroredittext.SetErrorAbleEditText;

/**
 * 注册: nickname and password for the phone number verified before ("req"). A nickname given
 * under PhoneNumBindingActivity._NIKENAME is used as is and its field hidden. On success the user
 * id is stored like a phone login, then the host activity is told.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {

	/**
	 * The host activity must implement this; it is called only after the new user id and record
	 * are stored.
	 */
	public interface RegisterSuccessInterface {
		void registerSuccess();
	}

	private RegisterSuccessInterface mRegisterSuccess;
	private Activity mActivity;
	private String mReq;
	private String mNikeName;
	private SetErrorAbleEditText mNikeNameET;
	private SetErrorAbleEditText mPasswordET;
	private Button mCommitBtn;
	private DefaultEditTextValidator mNikeNameEditTextValidator;
	private DefaultEditTextValidator mPasswordEditTextValidator;

	/**
	 * The nickname key is not set here; a caller that wants it must add it to these arguments
	 * itself.
	 */
	public static RegisterFragment newInstance(String req) {
		RegisterFragment fragment = new RegisterFragment();
		Bundle bundle = new Bundle();
		bundle.putString("req", req);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the interface makes this cast throw ClassCastException at
		// attach time.
		mRegisterSuccess = (RegisterSuccessInterface) activity;
		mReq = getArguments().getString("req");
		// Null when absent, in which case the nickname field stays visible and the user types it.
		mNikeName = getArguments().getString(PhoneNumBindingActivity._NIKENAME);
		mActivity = activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.register_layout, null);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View mRootView = getView();
		mNikeNameET = (SetErrorAbleEditText) mRootView.findViewById(R.id.input_nice_name);
		mNikeNameEditTextValidator = new DefaultEditTextValidator(mNikeNameET);
		mNikeNameEditTextValidator.addValidator(new EmptyValidator("昵称不能为空"));
		if (!TextUtils.isEmpty(mNikeName)) {
			mNikeNameET.setText(mNikeName);
			// Only the row is hidden; the preset text is still validated and sent on submit.
			mRootView.findViewById(R.id.input_nikename_layout).setVisibility(View.GONE);
		}

		mPasswordET = (SetErrorAbleEditText) mRootView.findViewById(R.id.input_pswd);
		mPasswordEditTextValidator = new DefaultEditTextValidator(mPasswordET);
		mPasswordEditTextValidator.addValidator(new EmptyValidator("密码不能为空"));
		mPasswordEditTextValidator.addValidator(new PasswordValidator("密码格式不正确"));

		mCommitBtn = (Button) mRootView.findViewById(R.id.commit_btn);
		mCommitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The && short-circuits, so when the nickname fails the password validator is not run at
		// all.
		if (v == mCommitBtn && mNikeNameEditTextValidator.testValidity()
				&& mPasswordEditTextValidator.testValidity()) {
			SpriteLiveApplication.mHRManager.registerByPhonenumber(
					mNikeNameET.getText().toString(), mPasswordET.getText().toString(), mReq,
					mRegisterCallBack);
		}
	}

	private MAjaxCallBack mRegisterCallBack = new MAjaxCallBack(LoginResult.class) {
		@Override
		public void onStart() {
			// Every outcome dismisses this dialog: onFailure and onSuccess2 both do so first.
			DialogUtil.showLoadDialog(mActivity, DialogUtil.LOADING_ID);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
			XToast.makeText(mActivity, "注册失败", Color.WHITE).show();
		}

		@Override
		public void onSuccess2(Object t) {
			// The dialog is dismissed before the isAdded check, so it closes even after the
			// fragment has been detached.
			DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
			// Once detached, no toast, storage or host callback happens for this result.
			if (!isAdded()) {
				return;
			}
			if (t instanceof LoginResult) {
				LoginResult result = (LoginResult) t;
				if ("OK".equals(result.getCode())) {
					User user = result.info;
					if (user != null) {
						// The id is stored before registerSuccess runs, so the host already sees
						// the new user id when it is told.
						SpriteLiveApplication.application.getSettings().UID_PREFERENCE
								.setValue(user.getId()); // 存储用户id
						// The application context is used so the DAO does not hold the activity.
						new UserDao(mActivity.getApplicationContext()).insert(user);
						XToast.makeText(mActivity, "注册成功", Color.WHITE).show();
						mRegisterSuccess.registerSuccess();
					} else {
						XToast.makeText(mActivity, "注册失败", Color.WHITE).show();
					}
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
