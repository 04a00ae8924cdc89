/*
 * Static helpers that start activities and pass their inputs as intent extras or data: a user
 * profile by uid, a share screen chosen by orientation, a map with a location, a business details
 * page by id, a caller-chosen list activity with a user id and type, and a conversation screen
 * addressed by a URI. The receiving activities must read the same extra keys written here, such as
 * "uid", "share_data", "location_info" and "business_id".
 */
package com.obretra.liveshow.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.obretra.liveshow.ac.dianping.DianpingDetailsActivity;
import com.obretra.liveshow.ac.dynamic.ConversationActivity;
import com.obretra.liveshow.ac.map.ShowMapActivity;
import com.obretra.liveshow.ac.platform.ShareLandscapeActivity;
import com.obretra.liveshow.ac.platform.ShareParams;
import com.obretra.liveshow.ac.platform.SharePortraitActivity;
import com.obretra.liveshow.ac.user.UserProfileActivity;
import com.obretra.liveshow.bean.LocationInfo;

public class IntentUtil {


    /**
     * 跳转到用户主页
     * 
     * @param context
     * @param uid
     */
    public static void startMineActivity(Context context, String uid) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * 跳转到分享界面
     * 
     * @param context
     * @param shareParams
     */
    public static void startShareActivity(Activity context, ShareParams shareParams, int orientation) {
        Intent intent = null;
        // Portrait opens the portrait share screen and landscape the landscape one. The
        // orientation value is also passed on as an extra.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            intent = new Intent(context, SharePortraitActivity.class);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            intent = new Intent(context, ShareLandscapeActivity.class);
        }
        intent.putExtra("share_data", shareParams);
        intent.putExtra("orientation", orientation);
        context.startActivity(intent);
    }

    /**
     * 跳转到地图
     * @param context
     * @param locationInfo
     */
    public static void startShowmapActivity(Context context, LocationInfo locationInfo) {
        Intent intent = new Intent(context, ShowMapActivity.class);
        intent.putExtra("location_info",locationInfo);
        context.startActivity(intent);
    }

    /**
     * 跳转到商家详情页面
     * @param context
     * @param businessid
     */

    public static void startDianpingDetailsActivity(Context context,int businessid) {
        Intent intent = new Intent(context, DianpingDetailsActivity.class);
        intent.putExtra("business_id",businessid);
        context.startActivity(intent);
    }


    /**
     * 跳转到活动页面
     * @param context
     * @param type
     */
    public static void startParticipantListActivity(Context context,String user_id,int type,Class activityClass) {
        // The caller supplies the target class, so any activity that reads "user_id" and "type"
        // can be opened this way.
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("user_id", user_id);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    /**
     * 跳转到聊天界面
     * @param context
     * @param type
     *        targetId
     *        title
     */
    public static void startConversationActivity(Context context,String type,String targetId,String title) {
        Intent intent = new Intent(context, ConversationActivity.class);
        String packageName = context.getPackageName() ;
        Uri uri ;
        // The host is the app's package name, the path is /conversation/ followed by type, and
        // targetId and title become query parameters that Uri.Builder percent-encodes. For type
        // "private" the path is /conversation/private.
        uri = Uri.parse("rong://" +packageName) .buildUpon()

                .appendPath("conversation")
                .appendPath(type)
                .appendQueryParameter("targetId",targetId)
                .appendQueryParameter("title",title)
                .build();

        intent.setData(uri);
        context.startActivity(intent);
    }
}
