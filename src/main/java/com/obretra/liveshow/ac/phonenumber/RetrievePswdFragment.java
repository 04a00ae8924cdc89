/*
 * Runs the final step of a password reset. The user types a new password twice, each field is
 * checked locally, and both values go to the application's shared manager together with the
 * request token this fragment was created with. One callback object shows a progress dialog while
 * the request runs, dismisses it when the request ends, and reports the outcome with a toast. When
 * the server returns its success code, it also notifies the host activity through its
 * register-success interface.
 */
package com.obretra.liveshow.ac.phonenumber;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.datatype.BaseResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.Constants;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.erroredittext.DefaultEditTextValidator;
import com.obretra.liveshow.wdiget.erroredittext.EmptyValidator;
import com.obretra.liveshow.wdiget.erroredittext.PasswordValidator;
import com.obretra.liveshow.wdiget.erroredittext.SetErrorAbleEditText;

public class RetrievePswdFragment extends Fragment implements View.OnClickListener, Constants{
	
	private RegisterFragment.RegisterSuccessInterface mRegisterSuccess;
	private SetErrorAbleEditText mPasswordET;
	private SetErrorAbleEditText mPasswordAgainET;
	private Button mCommitBtn;
	private DefaultEditTextValidator mPasswordEditTextValidator;
	private DefaultEditTextValidator mPasswordAgainEditTextValidator;
	private String mReq = "";
	private Activity mActivity;
	
	/**
	 * The token is stored under the key "req", which onAttach reads back, so the fragment must be
	 * built here rather than with a bare constructor, or getArguments() in onAttach returns null.
	 */
	public static RetrievePswdFragment newInstance(CharSequence req){
		RetrievePswdFragment fragment = new RetrievePswdFragment();
		Bundle bundle = new Bundle();
		bundle.putCharSequence("req", req);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Fails fast with a RuntimeException if the host cannot receive the success notification,
	 * before any field is assigned.
	 */
	public void onAttach(Activity activity){
		super.onAttach(activity);
		if (!(activity instanceof RegisterFragment.RegisterSuccessInterface)) {
            throw new RuntimeException("host activity must implement RegisterSuccessInterface");
        }
		mRegisterSuccess = (RegisterFragment.RegisterSuccessInterface)activity;
		mReq = getArguments().getString("req");
		// The activity is kept so the callback can show dialogs and toasts without calling
		// getActivity().
		mActivity = activity;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
		return inflater.inflate(R.layout.retrieve_pswd_layout, null);
	}
	
	/**
	 * Views are looked up here because getView() is only non-null after onCreateView has returned.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View mRootView = getView();
		mPasswordET = (SetErrorAbleEditText) mRootView.findViewById(R.id.retrieve_inputpswd);	
		mPasswordEditTextValidator = new DefaultEditTextValidator(mPasswordET);
		// Validators are added in order, so an empty field reports the empty message before the
		// format check runs.
		mPasswordEditTextValidator.addValidator(new EmptyValidator("密码不能为空"));
		mPasswordEditTextValidator.addValidator(new PasswordValidator("密码格式不正确"));
		
		mPasswordAgainET = (SetErrorAbleEditText) mRootView.findViewById(R.id.retrieve_inputpswd_again);
		mPasswordAgainEditTextValidator = new DefaultEditTextValidator(mPasswordAgainET);
		mPasswordAgainEditTextValidator.addValidator(new EmptyValidator("密码不能为空"));
		mPasswordAgainEditTextValidator.addValidator(new PasswordValidator("密码格式不正确"));
		
		mCommitBtn = (Button) mRootView.findViewById(R.id.ok_btn);
		mCommitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Because && short-circuits, the second field is validated and shows its error only after
		// the first field passes.
		if(v == mCommitBtn && mPasswordEditTextValidator.testValidity() && mPasswordAgainEditTextValidator.testValidity()){
			String password = mPasswordET.getText().toString();
			String affirm_password = mPasswordAgainET.getText().toString();
			requestRetrievePswd(password, affirm_password, mReq);
		}
	}
	
	private void requestRetrievePswd(String password, String affirmpassword, String req){
		SpriteLiveApplication.mHRManager.retrievePswd(password, affirmpassword, req, mRetrievePswdCallBack);
	}
	
	/**
	 * A single field instance serves every submit, so its dialog reference is overwritten on each
	 * new request.
	 */
	private MAjaxCallBack mRetrievePswdCallBack = new MAjaxCallBack(BaseResult.class) {

        private ProgressDialog mProgressDialog;

        @Override
        public void onStart() {
            super.onStart();
            // The dialog is kept so that onFailure or onSuccess2 can dismiss it later.
            mProgressDialog = ProgressDialog.show(mActivity, "重置密码中", "正在进行信息验证，请稍等...");
        }

        @Override
        public void onFailure(Throwable t, int errorNo, java.lang.String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            // Guarded because the dialog may never have been created or may already be closed.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }
            XToast.makeText(mActivity, "密码重置失败", Color.WHITE).show();
        }

        @Override
        public void onSuccess2(Object t) {
            // Once the fragment is no longer added, the result is dropped without any toast or
            // callback.
            if (!isAdded()) {
                return;
            }
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }
            // The success path may deliver either a parsed BaseResult or an MException; any other
            // type only closes the dialog.
            if (t instanceof BaseResult) {
                BaseResult result = (BaseResult) t;
                String msg = result.getMsg();
                // "1000" is the server's success code
                if ("1000".equals(result.getCode())) {
                    msg = getString(R.string.retrieve_pswd_success_msg);
                    mRegisterSuccess.registerSuccess();
               }
                // For any code other than "1000", the server's own message is shown unchanged.
                XToast.makeText(mActivity, msg, Color.WHITE).show();
            } else if (t instanceof MException) {
                MException mException = (MException) t;
                // Shows the exception's error description instead of a server message.
                XToast.makeText(mActivity, mException.getErrorCodeDesc(), Color.WHITE).show();
            }
        }

    };
    
}
