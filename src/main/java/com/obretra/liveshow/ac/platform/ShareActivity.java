/*
 * Share panel, started with an "orientation" extra and a serialized ShareParams under
 * "share_data". onCreate rewrites the title and summary, then adds five platform items to a
 * LayoutEx and creates the Weibo, QQ and Weixin share actions. A click sets the params' target
 * type (1 QQ, 2 Qzone, 3 Weixin, 4 Weixin friends) and hands the params to the matching action.
 * Weixin shares close the screen at once. QQ shares close it from the QQ listener, and Weibo
 * shares close it in onResponse after the result comes back through onNewIntent. An ACTION_UP
 * touch that no view consumes closes the panel; touches on the panel itself are swallowed.
 */
package com.obretra.liveshow.ac.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obretra.liveshow.R;
import com.obretra.liveshow.util.CacheData;
import com.obretra.liveshow.util.DialogUtil;
import com.obretra.liveshow.wdiget.LayoutEx;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class ShareActivity extends Activity implements IWeiboHandler.Response
{

    private final String TAG = "ShareActivity";


    /** 分享参数 */
    private ShareParams shareParams;

    /** 屏幕方向 */
    private int ori = 0;

    /** 新浪shareact **/
    private ShareToSinaAction mSinaAction;

    /** QQShare Activity **/
    private ShareToQQAction mQqAction;

    /** WeixinShare Activity **/
    private ShareToWeixinAction mWeixinAction;

    private ImageView shareCloseIv;

    private LayoutEx mLayoutEx;

    /**
     * Its width is set in setLayoutParams, and its touch listener keeps taps inside the panel from
     * closing the screen.
     */
    RelativeLayout mShareLayout;

    // 新浪微博layout
    private LinearLayout sinaLayout;
    private LinearLayout qzoneLayout;

    // QQlayout
    private LinearLayout qqLayout;

    private LinearLayout weixinLayout;
    private LinearLayout weixinFriendsLayout;

    private View.OnClickListener onClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // The cases compare view ids with string resource ids, so they only match if
            // DialogUtil gives each item view its label's string id as its view id.
            switch (v.getId())
            {
                case R.string.sina_weibo:
                    mSinaAction.share(shareParams);
                    break;

                case R.string.qq_qzone:
                    // The QQ action reads target type 2 as Qzone and 1 as QQ.
                    shareParams.setTarget_type(2);
                    mQqAction.share(shareParams);
                    break;

                case R.string.qq:
                    shareParams.setTarget_type(1);
                    mQqAction.share(shareParams);
                    break;

                case R.string.weixin:
                    shareParams.setTarget_type(3);
                    mWeixinAction.share(shareParams);
                    // Closes right away, because no result callback for Weixin is handled here.
                    finish();
                    break;

                case R.string.weixin_friends:
                    shareParams.setTarget_type(4);
                    mWeixinAction.share(shareParams);
                    finish();
                    break;

                case R.id.shareCloseIv:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Sets the window animation before the content is set.
        getWindow().getAttributes().windowAnimations =  R.style.Dialog_Bottompop_Animation;
        // If the extra is missing, the value is 0. That matches neither orientation constant, so
        // setLayoutParams sets the width to 0.
        ori = getIntent().getIntExtra("orientation", 0);

        if(ori == Configuration.ORIENTATION_LANDSCAPE){ //当前为landscape
        }
        setContentView(R.layout.activity_share);
        // Null when the extra is absent; in that case the title and summary are not set.
        shareParams = (ShareParams) getIntent().getSerializableExtra("share_data");
        if (shareParams != null)
        {
            // Replaces any title passed in with a fixed prefix plus the sharer's name, and sets a
            // fixed summary.
            String title = "我是9友" + shareParams.getName();
            shareParams.setTitle(title);
            String content = "正在视频直播组织约会," + "聚会地点距离您...," + "点击查看详情";
            shareParams.setSummary(content);
        }
        initView();
        init(savedInstanceState);
    }

    // 对于QQ的回调函数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (mQqAction != null)
        {
            // Passes the result to the Tencent instance, so the QQ SDK can report to the action's
            // share listener, which then closes the screen.
            mQqAction.getTencent().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp)
    {
        // Error codes 0, 1 and 2 give success, cancel and failure toasts. Other codes give no
        // toast.
        switch (baseResp.errCode)
        {
            case 0:
                Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(this, "分享失败" + "Error Message: " + baseResp.errMsg,
                               Toast.LENGTH_LONG).show();
                break;
        }
        // The screen closes after any Weibo response, including unknown codes.
        finish();
    }

    private void initView()
    {
        shareCloseIv = (ImageView) findViewById(R.id.shareCloseIv);

        mShareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
        // Must run after mShareLayout is found, because it reads that view's layout params. It
        // also needs ori, which onCreate sets beforehand.
        setLayoutParams();
        mLayoutEx = (LayoutEx) findViewById(R.id.shareContentContainer);
        sinaLayout = DialogUtil.initDialogLayout(this, R.drawable.ic_share_sina_item,
                                                 R.string.sina_weibo, onClickListener);
        qzoneLayout = DialogUtil.initDialogLayout(this, R.drawable.ic_share_qzone_item,
                                                  R.string.qq_qzone, onClickListener);
        qqLayout = DialogUtil.initDialogLayout(this, R.drawable.ic_share_qq_item, R.string.qq,
                                               onClickListener);
        weixinLayout = DialogUtil.initDialogLayout(this, R.drawable.ic_share_weixin_item,
                                                   R.string.weixin, onClickListener);
        weixinFriendsLayout = DialogUtil.initDialogLayout(this,
                                                          R.drawable.ic_share_weixinfriends_item,
                                                          R.string.weixin_friends, onClickListener);
        // The order of these calls sets the display order: QQ, Qzone, Weibo, Weixin, Weixin
        // friends.
        mLayoutEx.addView(qqLayout);
        mLayoutEx.addView(qzoneLayout);
        mLayoutEx.addView(sinaLayout);
        mLayoutEx.addView(weixinLayout);
        mLayoutEx.addView(weixinFriendsLayout);
        // 截断点击事件
        mShareLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Consumes every touch on the panel, so it never reaches onTouchEvent, which would
                // close the screen.
                return true;
            }
        });
        shareCloseIv.setOnClickListener(onClickListener);
    }

    private void init(Bundle savedInstanceState)
    {
        // The Weibo action is created before any response is handled, because handleWeiboResponse
        // needs it.
        mSinaAction = new ShareToSinaAction(this);
        if (savedInstanceState != null)
        {
            // Only when the activity is recreated is the launching intent checked for a Weibo
            // response.
            mSinaAction.handleWeiboResponse(getIntent(), this);
        }
        mQqAction = new ShareToQQAction(this);
        // The Weixin action gets the application context, not this activity.
        mWeixinAction = new ShareToWeixinAction(getApplicationContext());

    }

    /** 设置布局参数*/
    private void setLayoutParams(){
        // For example, in portrait with a screen width of 1080 the panel gets 980. In landscape
        // the screen height is used instead. A width of 100 or less is kept as is.
        int width = 0;
        if(ori == Configuration.ORIENTATION_PORTRAIT){
            width = CacheData.getInstance().getScreenWidth(this);
        }else if(ori == Configuration.ORIENTATION_LANDSCAPE){
            width = CacheData.getInstance().getScreenHeight(this);
        }
        if(width > 100){
            width = width - 100;
        }
        // Changes the existing params object in place. The cast requires the panel's parent to be
        // a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mShareLayout.getLayoutParams();
        params.width = width;
        Log.i("ssss","width-->"+width);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // 处理微博客户端返回的分享结果
        if (mSinaAction != null)
        {
            // The Weibo client returns the share result as a new intent. The handler passes it to
            // onResponse because this activity is the response target.
            mSinaAction.handleWeiboResponse(intent, this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // This only sees touches that no view consumed, such as those outside the panel, and
        // finishes on finger lift.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            finish();
        }
        return super.onTouchEvent(event);
    }

}
