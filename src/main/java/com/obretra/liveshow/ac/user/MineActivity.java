/*
 * Profile screen for the user whose id arrives in the "uid" intent extra. onViewCreated binds the
 * views and calls refreshData, which asks mHRManager for user info. The shared callBack stores the
 * returned User in mUser, and fillData copies it into the header, counters and level bar. The same
 * fetch runs again in onRestart. The edit row hands mUser to EditProfileActivity and takes an
 * edited User back through onActivityResult, while one onClick routes the other rows to the
 * follow, fans, setting, help and appointment screens.
 */
package com.obretra.liveshow.ac.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidex.widget.RoundAsyncImageView;
import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.ac.setting.SettingActivity;
import com.obretra.liveshow.bean.User;
import com.obretra.liveshow.datatype.UserInfoResult;
import com.obretra.liveshow.exception.MException;
import com.obretra.liveshow.network.MAjaxCallBack;
import com.obretra.liveshow.util.IntentUtil;
import com.obretra.liveshow.util.XToast;
import com.obretra.liveshow.wdiget.XListView;

import java.io.Serializable;

public class MineActivity extends BaseActvity implements View.OnClickListener {

    /**
     * Last User received from the server or the editor; it is null until the first successful
     * fetch, and both fillData and the edit row depend on it being set.
     */
    private User mUser;

    private ImageView profileSetting;
    private RoundAsyncImageView itemUserPortrait;
    private TextView profileName;
    private ImageView profileSex;
    private TextView profileFollow;
    private TextView profileFans;

    private ImageView pCurrentLevelIcon;
    private TextView pCurrentLevelText;

    private ProgressBar pLevelProgressbar;
    private ImageView pNextLevelIcon;
    private TextView pNextLevelText;
    private TextView pLevelDis;

    private ImageView pCurrentTreasureIcon;
    private TextView pCurrentTreasureText;

    private ProgressBar pTreasureProgressbar;
    private ImageView pNextTreasureIcon;
    private TextView pNextTreasureText;
    private TextView pTreasureDis;

    private TextView pIntegral;

    private RelativeLayout profileSponsorLayout;
    private RelativeLayout profileParticipationLayout;
    private RelativeLayout profileEditLayout;
    private RelativeLayout profileHelpcenterLayout;

    /**
     * Read once in onViewCreated; a missing or empty id means refreshData never sends a request,
     * so the views keep their layout defaults.
     */
    private String uid;
    /**
     * Passed as the request code when opening the editor, and compared against the result code in
     * onActivityResult.
     */
    private final int EDIT_INFO_CODE = 100;

    private XListView.IXListViewListener listener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {

        }
    };

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_mine, null);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitlebarHide(true);
        uid = getIntent().getStringExtra("uid");
        initBasicInfoView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 100 is handled; any other result leaves mUser and the views
        // unchanged.
        if(resultCode == EDIT_INFO_CODE){
            Serializable objResult = data.getSerializableExtra("edit_user");
            // The extra must be a User; anything else, including a missing extra, is ignored
            // rather than cast.
            if(objResult != null && objResult instanceof User){
                mUser = (User) objResult;
                fillData();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen refetches, so data that changed on the server while it was
        // stopped is shown again.
        refreshData();
    }

    private void initBasicInfoView() {

        profileSetting = (ImageView) findViewById(R.id.profileSetting);
        profileSetting.setVisibility(View.VISIBLE);
        itemUserPortrait = (RoundAsyncImageView) findViewById(R.id.itemUserPortrait);
        profileName = (TextView) findViewById(R.id.profileName);
        profileSex = (ImageView) findViewById(R.id.profileSex);
        profileFollow = (TextView) findViewById(R.id.profileFollow);
        profileFans = (TextView) findViewById(R.id.profileFans);

        // This activity is the single click listener for every interactive view; onClick tells the
        // views apart by identity.
        profileFollow.setOnClickListener(this);
        profileFans.setOnClickListener(this);

        pCurrentLevelIcon = (ImageView) findViewById(R.id.pCurrentLevelIcon);
        pCurrentLevelText = (TextView) findViewById(R.id.pCurrentLevelText);

        pLevelProgressbar = (ProgressBar) findViewById(R.id.pLevelProgressbar);
        pNextLevelIcon = (ImageView) findViewById(R.id.pNextLevelIcon);
        pNextLevelText = (TextView) findViewById(R.id.pNextLevelText);
        pLevelDis = (TextView) findViewById(R.id.pLevelDis);

        pCurrentTreasureIcon = (ImageView) findViewById(R.id.pCurrentTreasureIcon);
        pCurrentTreasureText = (TextView) findViewById(R.id.pCurrentTreasureText);

        pTreasureProgressbar = (ProgressBar) findViewById(R.id.pTreasureProgressbar);
        pNextTreasureIcon = (ImageView) findViewById(R.id.pNextTreasureIcon);
        pNextTreasureText = (TextView) findViewById(R.id.pNextTreasureText);
        pTreasureDis = (TextView) findViewById(R.id.pTreasureDis);

        pIntegral = (TextView) findViewById(R.id.pIntegral);

        profileSponsorLayout = (RelativeLayout) findViewById(R.id.profileSponsorLayout);
        profileParticipationLayout = (RelativeLayout) findViewById(R.id.profileParticipationLayout);
        profileEditLayout = (RelativeLayout) findViewById(R.id.profileEditLayout);
        profileHelpcenterLayout = (RelativeLayout) findViewById(R.id.profileHelpcenterLayout);

        profileSponsorLayout.setOnClickListener(this);
        profileParticipationLayout.setOnClickListener(this);
        profileEditLayout.setOnClickListener(this);
        profileHelpcenterLayout.setOnClickListener(this);

        profileSetting.setOnClickListener(this);
        // Placed after all findViewById calls because the request's success path ends in fillData,
        // which writes to these view fields.
        refreshData();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference with the fields bound in initBasicInfoView; a click on
        // any other view matches no branch and does nothing.
        if (v == profileSetting) {
            Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
            startActivity(intent);
        } else if (v == profileFollow) {
            Intent intent = new Intent(this,AttentionActivity.class);
            intent.putExtra("uid",uid);
            startActivity(intent);
        } else if (v == profileFans) {
            Intent intent = new Intent(this,FansListActivity.class);
            intent.putExtra("uid",uid);
            startActivity(intent);
        } else if (v == profileEditLayout) {
            // Editing is possible only after a User has been loaded; before that the click is
            // silently ignored.
            if(mUser != null){
                Intent intent = new Intent(this, EditProfileActivity.class);
                intent.putExtra("edit_user", mUser);
                startActivityForResult(intent, EDIT_INFO_CODE);
            }
        } else if (v == profileSponsorLayout) {
            // Both appointment rows go through IntentUtil with uid and the value 1, differing only
            // in the target activity class.
            IntentUtil.startParticipantListActivity(this, uid, 1, CreatedAppointmentListActivity.class);
        } else if (v == profileParticipationLayout) {
            IntentUtil.startParticipantListActivity(this, uid, 1, ParticipantListActivity.class);
        } else if (v == profileHelpcenterLayout) {
            Intent intent = new Intent(getApplicationContext(), HelpCenterActivity.class);
            startActivity(intent);
        }
    }

    private void refreshData() {
        // TextUtils.isEmpty treats both null and "" as empty, so neither sends a request.
        if(!TextUtils.isEmpty(uid)){
            SpriteLiveApplication.mHRManager.userInfo(uid, callBack);
        }
    }

    /**
     * Requires a non-null mUser; every caller checks this first.
     */
    private void fillData(){
        profileName.setText(mUser.getUsername());
        profileFollow.setText("关注 " + mUser.getFollow_count());
        profileFans.setText("粉丝 " + mUser.getFans_count());
        itemUserPortrait.setAsyncCacheImage(mUser.getProfile_image());
        String sex = mUser.getSex();
        // Any sex value other than "m" or "f", including null, leaves the icon the image view
        // already shows.
        if ("m".equals(sex)) {
            profileSex.setImageResource(R.drawable.ic_sex_male);
        } else if ("f".equals(sex)) {
            profileSex.setImageResource(R.drawable.ic_sex_female);
        }

        // The bar is scaled to the server's lengths, so 30 of a total 120 fills a quarter of it;
        // the other level and treasure views are bound but not written here.
        int point_currentlevel = mUser.getPoint_current_level_length();
        int point_total = mUser.getPoint_current_level_total_length();
        pLevelProgressbar.setMax(point_total);
        pLevelProgressbar.setProgress(point_currentlevel);
    }

    /**
     * Shared by every refreshData call, including the ones from onRestart, so each successful
     * response replaces mUser.
     */
    private MAjaxCallBack callBack = new MAjaxCallBack(UserInfoResult.class) {

        @Override
        public void onStart() {
            // The loading indicator shown here is dismissed on both the failure path and the
            // success path.
            showLoadProgressbar();
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            dismissLoadProgressbar();
        }

        @Override
        public void onSuccess2(Object t) {
            dismissLoadProgressbar();
            if (t instanceof UserInfoResult) {
                UserInfoResult result = (UserInfoResult) t;
                String code = result.getCode();
                if ("OK".equals(code)) {
                   // mUser is assigned before the null check, so an "OK" response without info
                   // clears the user loaded earlier, and edit clicks do nothing until the next
                   // successful fetch.
                   mUser =  result.getInfo();
                    if(mUser != null){
                        fillData();
                    }else{
                        XToast.makeText(getApplicationContext(), result.getMsg(),
                                Color.WHITE).show();
                    }
                } else {
                    // A code other than "OK" shows the server's message and keeps the current
                    // mUser.
                    XToast.makeText(getApplicationContext(), result.getMsg(), Color.WHITE)
                            .show();
                }
            } else if (t instanceof MException) {
                // Errors can also arrive through onSuccess2 as an MException; only its error
                // description is shown.
                MException mException = (MException) t;
                XToast.makeText(getApplicationContext(), mException.getErrorCodeDesc(),
                        Color.WHITE).show();
            }
        }
    };
}
