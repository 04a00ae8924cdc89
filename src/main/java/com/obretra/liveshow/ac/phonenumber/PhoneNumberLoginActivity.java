/*
 * Logs a user in with phone number and password, and leads to password recovery or sign-up. One
 * listener handles clicks on all three views. The login button validates both fields, then passes
 * them to SpriteLiveApplication.mHRManager with mLoginCallBack. On an OK result with user info,
 * the callback stores the user id in settings, inserts the user through UserDao and opens
 * MainActivity. Sign-up is started for a result, so when RESULT_CODE comes back this screen closes
 * and forwards the same code to its own caller.
 */
package com.obretra.liveshow.ac.phonenumber;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.MainActivity;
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
import com.obretra.liveshow.wdiget.erroredittext.PhoneValidator;
import com.obretra.liveshow.wdiget.erroredittext.SetErrorAbleEditText;

public class PhoneNumberLoginActivity extends BaseActvity {
    /**
     * Request code for starting sign-up; onActivityResult checks only the result code, not this
     * value.
     */
    public static final int REQUEST_CODE = 5050;
    /**
     * Result code meaning sign-up finished; receiving it closes this screen, and it is passed on
     * to this screen's caller.
     */
    public static final int RESULT_CODE = 5051;
    private SetErrorAbleEditText mLoginPhone;

    private SetErrorAbleEditText mLoginPswd;

    private TextView loginToRegister;
    private TextView loginToRetrievepsw;
    private Button mLoginBtn;

    private DefaultEditTextValidator mPhoneNumberEditTextValidator;

    private DefaultEditTextValidator mPasswordEditTextValidator;

    /**
     * Shared by the login button and both text links. Views are matched by identity, so initView
     * must assign these fields before any click arrives.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mLoginBtn) {
                // Password is tested first, and && short-circuits, so while the password fails,
                // the phone validator is not run.
                if (mPasswordEditTextValidator.testValidity()
                        && mPhoneNumberEditTextValidator.testValidity()) {
                    String phoneNumber = mLoginPhone.getText().toString();
                    String password = mLoginPswd.getText().toString();
                    login(phoneNumber, password);
                }
            } else if (v == loginToRetrievepsw) {
                Intent intent = new Intent(PhoneNumberLoginActivity.this,
                        PhoneRetrievePasswordActivity.class);
                startActivity(intent);
            } else if (v == loginToRegister) {
                Intent intent = new Intent(PhoneNumberLoginActivity.this,
                        PhoneNumRegisterActivity.class);
                // Started for a result so the RESULT_CODE that PhoneNumRegisterActivity sets comes
                // back to onActivityResult.
                startActivityForResult(intent, REQUEST_CODE);
            }
        }

    };

    @Override
    protected View onCreateView(LayoutInflater inflater,
                                Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_phone_num, null);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle(R.string.phone_login);
        addBackBtn(null);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request returning RESULT_CODE counts. The code is set again before finishing, so
        // whatever started this screen for a result sees the same code.
        if (resultCode == RESULT_CODE) {
            setResult(RESULT_CODE);
            finish();
        }
    }

    private void initView() {
        mLoginPhone = (SetErrorAbleEditText) findViewById(R.id.login_phonenumber);// 手机号码
        mLoginPswd = (SetErrorAbleEditText) findViewById(R.id.login_password);// 密码
        mLoginBtn = (Button) findViewById(R.id.login_btn);// 登陆按钮
        mLoginBtn.setOnClickListener(onClickListener);
        mPhoneNumberEditTextValidator = new DefaultEditTextValidator(
                mLoginPhone);
        // Each field gets an empty check and a format check, each with its own error message.
        mPhoneNumberEditTextValidator.addValidator(new EmptyValidator("手机号码不能为空"));
        mPhoneNumberEditTextValidator.addValidator(new PhoneValidator("手机号码不正确"));
        mPasswordEditTextValidator = new DefaultEditTextValidator(mLoginPswd);
        mPasswordEditTextValidator.addValidator(new EmptyValidator("密码不能为空"));
        mPasswordEditTextValidator.addValidator(new PasswordValidator("密码格式不正确"));

        loginToRetrievepsw = (TextView) findViewById(R.id.loginToRetrievepsw);// 找回密码
        loginToRegister = (TextView) findViewById(R.id.loginToRegister);// 免费注册
        loginToRetrievepsw.setOnClickListener(onClickListener);
        loginToRegister.setOnClickListener(onClickListener);
    }

    /**
     * Responses are parsed as LoginResult. onSuccess2 takes a plain Object and branches on whether
     * it is a LoginResult or an MException.
     */
    private MAjaxCallBack mLoginCallBack = new MAjaxCallBack(
            LoginResult.class) {
        @Override
        public void onStart() {
            // LOADING_ID pairs with dismissDialog(LOADING_ID) in both the failure and success path.
            DialogUtil.showLoadDialog(PhoneNumberLoginActivity.this, DialogUtil.LOADING_ID);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
            XToast.makeText(getApplicationContext(), "登录失败",
                    Color.WHITE).show();
        }

        @Override
        public void onSuccess2(Object t) {
            DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
            // An object of any other type leaves with the dialog dismissed and no toast.
            if (t instanceof LoginResult) {
                LoginResult result = (LoginResult) t;
                // Only the exact string "OK" counts as success; any other code shows the server's
                // message from getMsg.
                if ("OK".equals(result.getCode())) {
                    User user = result.info;
                    // An OK code without user info is still reported as a failed login.
                    if (user != null) {
                        // The stored id and the UserDao row are both written before MainActivity
                        // is started.
                        SpriteLiveApplication.application.getSettings().UID_PREFERENCE
                                .setValue(user.getId()); // 存储用户id
                        UserDao userDao = new UserDao(
                                getApplicationContext());
                        userDao.insert(user);
                        XToast.makeText(getApplicationContext(), "登陆成功",
                                Color.WHITE).show();
                        Intent intent = new Intent(getApplicationContext(),
                                MainActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen, so back from MainActivity does not
                        // return here.
                        finish();
                    } else {
                        XToast.makeText(getApplicationContext(), "登陆失败",
                                Color.WHITE).show();
                    }
                } else {
                    XToast.makeText(getApplicationContext(), result.getMsg(),
                            Color.WHITE).show();
                }
            } else if (t instanceof MException) {
                MException mException = (MException) t;
                XToast.makeText(getApplicationContext(), mException.getErrorCodeDesc(),
                        Color.WHITE).show();
            }
        };
    };

    /**
     * 获取登录信息
     *
     * @param phoneNumber 电话号码
     * @param password    密码
     */
    private void login(String phoneNumber, String password) {
        /*
		 * 调用登录接口
		 */
        SpriteLiveApplication.mHRManager.loginByPhonenumber(phoneNumber,
                password, mLoginCallBack);
    }

}
