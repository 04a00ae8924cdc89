/*
 * Lets the user sign in through QQ or Weibo, or move to the phone number login screen. The QQ path
 * runs through the Tencent SDK and qqLoginListener, and the Weibo path runs through mSsoHandler
 * and AuthListener. When either path yields a token and a user id, it passes them with the type
 * "qq" or "weibo" to loginToLocalServer. The server reply arrives in mLoginCallBack, which saves
 * the user to the app settings, opens MainActivity and closes this screen. SDK results come back
 * through onActivityResult, which must forward them to both handlers for either login to finish.
 */
package com.obretra.liveshow.ac.platform;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.MainActivity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.ac.phonenumber.PhoneNumberLoginActivity;
import com.obretra.liveshow.bean.User;
import com.obretra.liveshow.datatype.LoginResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.DialogUtil;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.util.XLog;
import com.obretra.liveshow.util.XToast;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationActivity extends BaseActvity
{
    private final String TAG = "AuthorizationActivity";

    /** 手机号注册 **/
    private TextView  loginToRegister;

    /** QQ **/
    private RelativeLayout loginToQQ;
    /**
     * Stays null until the first QQ tap, when loginQQ creates it. qqLoginListener calls setters on
     * it, so the QQ callback relies on loginQQ having run first.
     */
    private Tencent mTencent;

    /** 新浪 **/
    private RelativeLayout loginToSina;

    /** 微信 **/
    private RelativeLayout loginToWeixin;

    /** 手机 **/
    private RelativeLayout loginToPhone;


    /** 新浪access **/
    private Oauth2AccessToken mAccessToken;
    /**
     * Built in init, which runs from onViewCreated before any click can arrive. The Weibo branch
     * of the click listener therefore expects mSsoHandler to be non-null.
     */
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;


    /**
     * One listener serves all five options and tells them apart by comparing view references. The
     * Weixin and register branches currently do nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v == loginToQQ)
            {
                loginQQ();
            }
            else if (v == loginToSina)
            {
                mSsoHandler.authorize(new AuthListener());
            }
            else if (v == loginToWeixin)
            {
            }
            else if (v == loginToPhone)
            {
                Intent intent = new Intent(AuthorizationActivity.this,
                                           PhoneNumberLoginActivity.class);
                startActivity(intent);
                // Closes this screen so it does not stay in the back stack under the phone login
                // screen.
                finish();
            }
            else if (v == loginToRegister)
            {
            }
        }
    };

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState)
    {
        // Inflates with a null parent, so the layout's root is returned as is and not attached to
        // any parent.
        return inflater.inflate(R.layout.activity_authorization,null);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState)
    {
        setTitle(R.string.authorization_login_title);
        addBackBtn(null);

        loginToQQ = (RelativeLayout) findViewById(R.id.loginToQQ);
        loginToSina = (RelativeLayout) findViewById(R.id.loginToSina);
        loginToWeixin = (RelativeLayout) findViewById(R.id.loginToWeixin);
        loginToPhone = (RelativeLayout) findViewById(R.id.loginToPhone);
        loginToRegister = (TextView) findViewById(R.id.loginToRegister);

        loginToQQ.setOnClickListener(onClickListener);
        loginToSina.setOnClickListener(onClickListener);
        loginToWeixin.setOnClickListener(onClickListener);
        loginToPhone.setOnClickListener(onClickListener);
        loginToRegister.setOnClickListener(onClickListener);

        // Runs after the listeners are set, but before the user can tap anything, so the Weibo
        // handler exists by the first click.
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result is given to the Weibo handler first when it exists, then checked against
        // the QQ code pair, and super is called last.
        if (mSsoHandler != null)
        {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // QQ登录结果
        if (requestCode == 10100 && resultCode == 10101)
        {
            // The SDK parses the returned data and reports the outcome to qqLoginListener's
            // onComplete, onError or onCancel.
            Tencent.handleResultData(data, qqLoginListener);
            Log.i(TAG, "-->onActivityResult handle logindata");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets up the Weibo auth config (app key, redirect URL, requested scopes) and the SSO handler
     * that uses it.
     */
    private void init()
    {
		/* 新浪授权 */
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
    }

    /** QQ登录后的回调函数 */
    IUiListener qqLoginListener = new IUiListener()
    {

        @Override
        public void onError(UiError uiError)
        {
            XLog.i(TAG, uiError.errorDetail);
        }

        @Override
        public void onCancel()
        {
            XLog.i(TAG, "onCancel");
        }

        @Override
        public void onComplete(Object response)
        {
            // A null response or an empty JSON object stops here. A missing key makes getString
            // throw, and the catch below handles it. Only a response with a non-empty token,
            // expiry and openid goes on to the server login.
            if (response == null)
            {
                XLog.i(TAG, "授权失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0)
            {
                XLog.i(TAG, "授权失败");
                return;
            }
            try
            {
                String token = jsonResponse.getString("access_token");
                String expires = jsonResponse.getString("expires_in");
                String openID = jsonResponse.getString("openid");
                if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openID)){
                    // Saving the token and openid on mTencent lets a later loginQQ call take the
                    // isSessionValid branch and reuse them.
                    mTencent.setAccessToken(token, expires);
                    mTencent.setOpenId(openID);
                    loginToLocalServer(token,openID, "qq");
                }
                XLog.i(TAG, "openId:" + openID + ",expires:" + expires);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    };

    /** 登录QQ */
    private void loginQQ()
    {
        // The Tencent instance is created lazily and only once, then reused on later taps.
        if (mTencent == null)
        {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
        }
        // With no valid session the SDK login UI opens, and its result reaches qqLoginListener
        // through onActivityResult. With a valid session the stored token and openid go straight
        // to the server. If either one is empty, nothing happens.
        if (!mTencent.isSessionValid())
        {
            mTencent.login(this, "all", qqLoginListener);
        }
        else
        {
            String token = mTencent.getAccessToken();
            String openId = mTencent.getOpenId();
            if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId)){
                loginToLocalServer(token,openId,"qq");
            }
        }
    }


    /** 调用接口登录本地服务器 */
    private void loginToLocalServer(String token,String openid,String type)
    {
        // Sends the token, the platform user id and the platform type. Progress and the result are
        // reported to mLoginCallBack.
        SpriteLiveApplication.mHRManager.authorizationLogin(token,openid,type,mLoginCallBack);
    }

    /** 新浪登录后的回调函数 */
    class AuthListener implements WeiboAuthListener
    {
        @Override
        public void onComplete(Bundle values)
        {
            // Builds the token from the bundle the SDK returned. An invalid session takes the else
            // branch below.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid())
            {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(AuthorizationActivity.this, mAccessToken);
                // The Weibo uid goes in the same openid slot that QQ uses, with "weibo" as the
                // type.
                String openId = mAccessToken.getUid();
                String token = mAccessToken.getToken();
                mAccessToken.getExpiresTime();
                loginToLocalServer(token,openId,"weibo");
                Toast.makeText(AuthorizationActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // On failure, the "code" value from the bundle is added to the message when it is
                // present.
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code))
                {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(AuthorizationActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel()
        {
            Toast.makeText(AuthorizationActivity.this, "取消授权", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e)
        {
            XLog.i(TAG, "sina exception:" + e.getMessage());
            Toast.makeText(AuthorizationActivity.this, "Auth exception : " + e.getMessage(),
                           Toast.LENGTH_LONG).show();
        }
    }

    /** 登录成功后执行的回调 **/
    private MAjaxCallBack mLoginCallBack = new MAjaxCallBack(LoginResult.class)
    {
        @Override
        public void onStart()
        {
            DialogUtil.showLoadDialog(AuthorizationActivity.this,DialogUtil.LOADING_ID);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg)
        {
            DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
            XToast.makeText(getApplicationContext(), "登录失败", Color.WHITE).show();
        }

        @Override
        public void onSuccess2(Object t)
        {
            DialogUtil.dismissDialog(DialogUtil.LOADING_ID);

            // The result can be a LoginResult or an MException. Any other type only closes the
            // dialog.
            if (t instanceof LoginResult)
            {
                LoginResult result = (LoginResult) t;
                // Success needs the code "OK" and a non-null user. "OK" with no user shows a
                // failure toast. Any other code shows the server's message.
                if ("OK".equals(result.getCode()))
                {
                    User user = result.info;
                    if (user != null)
                    {
                        // The user id, the serialized user, the chat token and a flag set to "1"
                        // are all written before MainActivity starts.
                        SpriteLiveApplication.application.getSettings().UID_PREFERENCE.setValue(
                            user.getId());
                        SpriteLiveApplication.application.getSettings().USER_PREFERENCE.setValue(
                            SpriteLiveUtil.fromObjtoJson(user));
                        SpriteLiveApplication.application.getSettings().RONG_TOKEN_PREFERENCE.setValue(
                            user.getRongcloud_token());
                        SpriteLiveApplication.application.getSettings().UPGRADE_NEWVERSION_EXTRA_OPCODES.setValue(
                            "1");
                        XToast.makeText(getApplicationContext(), "登陆成功", Color.WHITE).show();

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        // Closes the login screen, so the user lands on MainActivity.
                        finish();
                    }
                    else
                    {
                        XToast.makeText(getApplicationContext(), "登陆失败", Color.WHITE).show();
                    }
                }
                else
                {
                    XToast.makeText(getApplicationContext(), result.getMsg(), Color.WHITE).show();
                }
            }
            else if (t instanceof MException)
            {
                MException mException = (MException) t;
                XToast.makeText(getApplicationContext(), mException.getErrorCodeDesc(),
                                Color.WHITE).show();
            }
        }
    };
}
