/*
 * Lists the server requests as enum constants, most pairing a relative path that starts and ends
 * with a slash with a short description. Callers read the path through getAction. setAction
 * replaces the path on the single shared constant, so every later caller in the process sees the
 * change.
 */
package com.obretra.liveshow.network;

/*
 * DESCRIPTION: 接口常量
 */
public enum Protocol{
    LOGIN_AUTHORIZATION("/accounts/login/","第三方登陆 "),//第三方登陆
    BDJ_LOGIN("/accounts/trust-login/", "不得姐跳转app登陆"),//不得姐跳转app登陆
    /**
     * Shares its path with LOGIN_AUTHORIZATION, so these two constants differ only by name and
     * description, and the path alone does not tell them apart.
     */
    LOGIN_PHONE("/accounts/login/", "手机号登陆"),//手机号登陆
    REQUEST_VERIFYNUM("/accounts/get-verify/", "获取手机验证码"),//获取手机验证码
    VERIFY_VERIFYNUM("/accounts/verify/", "验证短信验证码"),//验证短信验证码
    REGISTER_PHONE("/accounts/register/", "手机号注册"),//手机号注册
    RETRIEVE_PSWD("","重置密码"),//重置密码

    SEARCH("/search/", "搜索"),//搜索
    SEARCH_TAGS("/search-tag/", "搜索标签"),//搜索标签

	USER_INFO("/accounts/get-user-profile/","个人profile"),
	UPDATE_USERINFO("/accounts/update-user-profile/","更新个人资料"),

    ATTENTION_LIST("/relation/get-follow-list/", "关注列表"),//关注列表
    FANS_LIST("/relation/get-fans-list/", "粉丝列表"),
    ADD_FOLLOW("/relation/follow/", "加关注"),//加关注
    CANCEL_FOLLOW("/relation/unfollow/", "取消关注"),//取消关注
	
    CREATE_ROOM("/liveshow/create-room/", "创建直播房间"),
    LIVE_LIST("/liveshow/index/", "直播大厅列表"),//直播大厅列表
    SYSTEM_TAGS("/liveshow/list-system-tags/", "获取系统标签"),//获取系统标签
    ALL_TAGS("/liveshow/list-all-tags/", "获取所有标签"),//获取标签
    TAG_LIVE_LIST("/liveshow/list-tag-rooms/", "某个主题下的直播房间列表"),//标签下的直播房间列表
    ENTER_ROOM("/liveshow/enter-room/", "进入直播房间"),
    ROOM_INFO("/liveshow/get-room-info/", "直播房间信息"),//直播房间信息
    ROOM_USER_LIST("/liveshow/list-room-users/", "房间用户列表"),//房间用户列表
    SAMETYPE_ROOMLIST("/liveshow/list-more-rooms/", "同类型的房间列表数据"),//同类型的房间列表数据
    SHOPGIFTS_LIST("/liveshow/list-shop-gifts/", "币值礼物列表"),//币值礼物列表
	RANKING_LIST("/recordshow/index/","排行榜列表"),
    APPLY_NOTICE_LIST("/liveshow/list-room-member-requests/","主播页通知列表"),//主播页通知列表
	
	APPOINTMENT_LIST("/appointment/list/", "晒单列表"),
	CREATED_APPOINTMENT_LIST("/appointment/list-created-appointments/","发起的直播历史列表"),
	JOINED_APPOINTMENT_LIST("/appointment/list-joined-appointments/","参与过的直播活动历史列表"),
	DELETE_APPOINTMENT("/appointment/delete/","删除我发起的直播历史列表"),
    
    FEEDBACK("/feedback/post/","意见反馈"),
	CHECK_VERSION("/config/check-updatable/","版本检测"),		
    LOGIN_EXIT("/accounts/logout/", "退出登录"),

    OFFLINE_MEMBER_LIST("/message/list-offline-member-request/", "离线报名消息列表"),
    OFFLINE_MEMBER_ACCEPT("/message/accept-offline-member-request/", "离线报名审批-同意报名"),
    OFFLINE_MEMBER_REJECT("/message/reject-offline-member-request/", "离线报名审批-拒绝报名");

    /**
     * Unlike a usual enum field this one can be changed through setAction. explain is set once in
     * the constructor.
     */
    private String action;
    private String explain;

    Protocol(String action, String explain) {
        this.action = action;
        this.explain = explain;
    }

    public String getAction() {
        return action;
    }

    /**
     * Each enum constant is a singleton, so this rewrites the path for every holder of the
     * constant until the process ends. Nothing here restores the value given in the declaration.
     */
    public void setAction(String action) {
        this.action = action;
    }
}
