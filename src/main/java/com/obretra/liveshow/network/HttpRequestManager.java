/*
 * Builds one request per server operation. Each method fills an MAjaxParams whose URL comes from a
 * Protocol action, then sends it as GET or POST through this manager's own AfinalHandler, and the
 * result reaches the caller only through its MAjaxCallBack. Calls carrying passwords, files or
 * feedback text use POST, and all the others use GET. Nothing is cached, so the same call made
 * twice reaches the server twice. Cookies, including the session cookie read by getSessionid, live
 * in the static store shared by every handler.
 */
package com.obretra.liveshow.network;

import android.content.Context;

import com.obretra.liveshow.ac.phonenumber.DigestUtils;
import com.obretra.liveshow.util.IntentAddress;
import com.obretra.liveshow.util.SpriteLiveUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class HttpRequestManager {
	/**
	 * Exact, case-sensitive cookie name matched by getSessionid.
	 */
	private final String SESSIONID = "sessionid";
	private Context mContext;
	/**
	 * A per-manager handler, so headers added through addHeader reach only this manager's
	 * requests, while cookies are shared by all managers.
	 */
	private AfinalAction mAction;
	
	public HttpRequestManager(Context context) {
		mContext = context;
		mAction = new AfinalHandler(context);
	}
	
	/**
	 * Scans the shared cookie store and returns the value of the first cookie named exactly
	 * sessionid. It returns null when no such cookie is stored, for example before any response
	 * has set one.
	 */
	public String getSessionid(){
		CookieStore cookieStore = AfinalHandler.getCookieStoreInstance(mContext);
		if (cookieStore != null) {
			List<Cookie> cookies = cookieStore.getCookies();
			for (Cookie c :cookies){
		         String name = c.getName();
		         if (SESSIONID.equals(name)) {
		        	return c.getValue();
				}
			}
			return null;
		}
		return null;
		
	}
	
	public void addHeader(String header, String value) {
		mAction.addHeader(header, value);
	}

	/**
	 * GET carrying the account's openid and a caller-chosen type, sent to the same
	 * LOGIN_AUTHORIZATION action that phone login uses with type phone.
	 */
	public void authorizationLogin(String username, String openid,String type,
			MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.LOGIN_AUTHORIZATION);
		params.put("username", username);
		params.put("openid", openid);
		params.put("type", type);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	public void loginByPhonenumber(String username, String password,
			MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.LOGIN_AUTHORIZATION);
		params.put("username", username);
		// Only the DigestUtils.encrypt output is put in the params, never the password as typed.
		password = DigestUtils.encrypt(password);
		params.put("password", password);
		params.put("type", "phone");
		// POST, so that the password hash goes in the body and not in the logged address.
		mAction.doHttpPost(params.getUrl(), params, callBack);
	}
	
	/**
	 * GET carrying a sec value derived from the device id, the phone number and the timestamp. The
	 * device id and timestamp are also sent as plain params.
	 */
	public void requestVerifyNum(String phonenum, String verifytype,String country_code,
			MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.REQUEST_VERIFYNUM);
		params.put("phonenum", phonenum);
		params.put("countrycode", country_code);
		params.put("verifytype", verifytype);
		String deviceId = SpriteLiveUtil.getDeviceId(mContext);
		params.put("device_id", deviceId);
		// The clock is read once, so the sent time and the value given to encrypt are identical;
		// for example, curTime 123456 sends time "123456" and passes 123456 to encrypt.
		long curTime = System.currentTimeMillis();
		params.put("time", Long.toString(curTime));
		String sec = DigestUtils.encrypt(deviceId, phonenum, curTime);
		params.put("sec", sec);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	/**
	 * Sends the typed code and seq exactly as given, together with the phone number and country
	 * code.
	 */
	public void verifyVerifyNum(String phonenum,String country_code, String verifycode,
			String seq, MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.VERIFY_VERIFYNUM);
		params.put("phonenum", phonenum);
		params.put("countrycode", country_code);
		params.put("verifycode", verifycode);
		params.put("seq", seq);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	/**
	 * POST that encrypts the password as loginByPhonenumber does; req is passed through as given.
	 */
	public void registerByPhonenumber(String username,String password,String req,
			MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.REGISTER_PHONE);
		params.put("username", username);
		password = DigestUtils.encrypt(password);
		params.put("password", password);
		params.put("req", req);
		mAction.doHttpPost(params.getUrl(), params, callBack);
	}
	
	/**
	 * Built without a protocol, so getUrl would return null; the request goes straight to
	 * IntentAddress.API_PATH with no action appended.
	 */
	public void retrievePswd(String newpwd,String repeatpwd,String req,
			MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams();
		// Each entry is encrypted separately before sending, so no typed password is put in the
		// params.
		newpwd = DigestUtils.encrypt(newpwd);
		repeatpwd = DigestUtils.encrypt(repeatpwd);
		params.put("newpwd", newpwd);
		params.put("repeatpwd", repeatpwd);
		params.put("req", req);
		mAction.doHttpPost(IntentAddress.API_PATH, params, callBack);
	}
	
	public void userInfo(String userId, MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.USER_INFO);
		params.put("user_id", userId);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}

	public void updateUserinfo(String username, String sex,String birthday,String city,
			String introduction, File profile_image,MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.UPDATE_USERINFO);
		params.put("username", username);
		params.put("sex", sex);
		params.put("birthday", birthday);
		params.put("city", city);
		params.put("introduction", introduction);
		if (profile_image != null) {
			// If the file cannot be opened, the exception is only logged and the update is still
			// posted without the image.
			try {
				params.put("profile_image",profile_image);
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			}
		}
		// POST, like the calls carrying a password, because the params may hold a file.
		mAction.doHttpPost(params.getUrl(), params, callBack);
	}
	
	/**
	 * Sends user_id and follow_id as given; only the Protocol action differs from requestFansList.
	 */
	public void requestAttentionList(String userId, String followId,
			MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.ATTENTION_LIST);
		params.put("user_id", userId);
		params.put("follow_id", followId);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	public void requestFansList(String userId, String followId,
			MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.FANS_LIST);
		params.put("user_id", userId);
		params.put("follow_id", followId);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	/**
	 * addFollow and cancelFollow differ only in their action; neither checks the current follow
	 * state, so a repeated call is sent again.
	 */
	public void addFollow(String userId,
		MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.ADD_FOLLOW);
		params.put("user_id", userId);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	public void cancelFollow(String userId,
			MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.CANCEL_FOLLOW);
		params.put("user_id", userId);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	/**
	 * The text goes in q unchanged over GET; searchTags uses the same key with a different action.
	 */
	public void searchData(String content,MAjaxCallBack callBack){
		MAjaxParams params = new MAjaxParams(Protocol.SEARCH);
		params.put("q", content);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	public void searchTags(String content,MAjaxCallBack callBack){
		MAjaxParams params = new MAjaxParams(Protocol.SEARCH_TAGS);
		params.put("q", content);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	/**
	 * systemTags and allTags send no parameters of their own.
	 */
	public void systemTags(MAjaxCallBack callBack){
		MAjaxParams params = new MAjaxParams(Protocol.SYSTEM_TAGS);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	public void allTags(MAjaxCallBack callBack){
		MAjaxParams params = new MAjaxParams(Protocol.ALL_TAGS);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	/**
	 * POST in which shopId is turned into a string, so 12 becomes "12", and the participant limit
	 * is always sent as 8.
	 */
	public void createRoom(String tag,String title,String invitee_type,String appointment_time,
			String location,String lng,String lat,File icon,int shopId,MAjaxCallBack callBack){
		MAjaxParams params = new MAjaxParams(Protocol.CREATE_ROOM);
		params.put("tag", tag);
		params.put("title", title);
		params.put("invitee_type", invitee_type);
		params.put("appointment_time", appointment_time);
		params.put("location", location);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("shop_id", ""+shopId);
		// A missing icon file is only logged, and the room is still posted without an icon.
		try {
			params.put("icon", icon);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		params.put("participant_max_num", "8");
		mAction.doHttpPost(params.getUrl(), params, callBack);
	}
	
	/**
	 * The coordinates are strings, sent as given with no parsing or range check.
	 */
	public void liveList(String invitee_type,String lng,String lat,MAjaxCallBack callBack){
		MAjaxParams params = new MAjaxParams(Protocol.LIVE_LIST);
		params.put("invitee_type", invitee_type);
		params.put("lng", lng);
		params.put("lat", lat);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	public void liveListFromTag(String tag, MAjaxCallBack callBack){
		MAjaxParams params = new MAjaxParams(Protocol.TAG_LIVE_LIST);
		params.put("tag", tag);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	/**
	 * enterRoomByKey, requestRoomInfo, requestRoomUserList and requestApplyList all send the room
	 * key as key over GET and differ only in their action.
	 */
	public void enterRoomByKey(String key, MAjaxCallBack callBack){
		MAjaxParams params = new MAjaxParams(Protocol.ENTER_ROOM);
		params.put("key", key);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	public void requestRoomInfo(String key, MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.ROOM_INFO);
		params.put("key", key);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	public void requestRoomUserList(String key, MAjaxCallBack callBack){
		MAjaxParams params = new MAjaxParams(Protocol.ROOM_USER_LIST);
		params.put("key", key);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	public void requestSametypeRoomList(String tag,String key, MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.SAMETYPE_ROOMLIST);
		params.put("tag", tag);
		params.put("key", key);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	/**
	 * Neither list request sends parameters of its own.
	 */
	public void requestShopGiftsList(MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.SHOPGIFTS_LIST);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	public void requestRankingList(MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.RANKING_LIST);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	public void requestApplyList(
			String key, MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.APPLY_NOTICE_LIST);
		params.put("key", key);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	/**
	 * appointment_id is forwarded unchanged; the created and joined lists below also send user_id.
	 */
	public void requestAppointmentList(
			String appointment_id, MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.APPOINTMENT_LIST);
		params.put("appointment_id", appointment_id);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	/**
	 * Nothing here clears the shared cookie store or the session cookie it holds.
	 */
	public void loginExit(MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.LOGIN_EXIT);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	/**
	 * The argument goes out as current_version, and os is always android.
	 */
	public void checkVersion(String os_version, MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.CHECK_VERSION);
		params.put("current_version", os_version);
		params.put("os", "android");
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}

	/**
	 * POST, so the feedback text travels in the request body rather than the URL.
	 */
	public void feedback(String content, MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.FEEDBACK);
		params.put("feedback", content);
		mAction.doHttpPost(params.getUrl(), params, callBack);
	}
	
	public void createdAppointmentList(String userId, String appointment_id,
			MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.CREATED_APPOINTMENT_LIST);
		params.put("user_id", userId);
		params.put("appointment_id", appointment_id);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	public void joinedAppointmentList(String userId, String appointment_id,
			MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.JOINED_APPOINTMENT_LIST);
		params.put("user_id", userId);
		params.put("appointment_id", appointment_id);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	/**
	 * Deletion is a GET carrying only appointment_id.
	 */
	public void deleteAppointment(
			String appointment_id, MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.DELETE_APPOINTMENT);
		params.put("appointment_id", appointment_id);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	/**
	 * The three offline-member calls send the same request_id and differ only in action: list,
	 * accept or reject.
	 */
	public void requestOfflineMemberList(String request_id,MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.OFFLINE_MEMBER_LIST);
		params.put("request_id", request_id);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	public void acceptOfflineMember(String request_id,MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.OFFLINE_MEMBER_ACCEPT);
		params.put("request_id", request_id);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
	
	public void rejectOfflineMember(String request_id,MAjaxCallBack callBack) {
		MAjaxParams params = new MAjaxParams(Protocol.OFFLINE_MEMBER_REJECT);
		params.put("request_id", request_id);
		mAction.doHttpGet(params.getUrl(), params, callBack);
	}
}
