/*
 * Models a user account: profile data, linked login tokens with expiry dates, phone and password,
 * notification settings, social counts, balances and level progress. Most members are plain
 * accessors; getValues copies a fixed subset of fields into an android ContentValues keyed by
 * field name, and toString prints a slightly larger subset. Fields are declared both above and
 * below the accessors, which Java allows, so a field's place in the file says nothing about
 * whether getValues or toString covers it. The class is Serializable and every field is a String
 * or a primitive.
 */
package com.obretra.liveshow.bean;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 用户类
 *
 */
public class User implements Serializable {

	private String id;
	private String username;
	private String sex;
	private String profile_image;
	private String profile_image_large;

	/**
	 * These login fields come as uid and token pairs plus weibo_expireDate; getValues keeps the
	 * tokens and the expiry date but drops each uid, while toString prints both.
	 */
	private String weibo_uid, weibo_token, weibo_expireDate, tqq_uid, tqq_token;
	/**
	 * Same split as above: the qzone and qq tokens and expiry dates go into getValues, while
	 * qq_uid and qzone_uid appear only in toString.
	 */
	private String qzone_token, qq_token, qzone_expireDate, qq_expireDate, qq_uid, qzone_uid;

	/**
	 * phone and country_code are stored separately; nothing here joins them into one number.
	 */
	private String phone;
	private String country_code;
	/**
	 * password is stored as given, and both getValues and toString include it.
	 */
	private String password;
	/**
	 * bookmark is an int, so getValues writes it as an Integer value rather than as text.
	 */
	private int bookmark;
	private String introduction;
	private String background_image;//背景
	/**
	 * The four setting_push_* values are Strings, not booleans, and this class does not interpret
	 * their text.
	 */
	private String setting_push_comment;
	private String setting_push_reply;
	private String setting_push_commentup;
	private String setting_push_addfans;

	/**
	 * These counts are held as Strings, so any arithmetic on follow_count, fans_count or fans_add
	 * needs the caller to parse them first.
	 */
	private String follow_count;
	private String fans_count;
	private String fans_add;
	/**
	 * relationship is a String here, unlike the int creator_relationship in RoomInfo.
	 */
	private String relationship;

	/**
	 * city goes into getValues; birthday does not, and neither getValues nor toString reads it.
	 */
	private String city;
	private String birthday;
	/**
	 * received_free_gift_count defaults to 0 and is left out of both getValues and toString.
	 */
	private int received_free_gift_count;

	public int getReceived_free_gift_count() {
		return received_free_gift_count;
	}

	public void setReceived_free_gift_count(int received_free_gift_count) {
		this.received_free_gift_count = received_free_gift_count;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getProfile_image() {
		return profile_image;
	}

	public void setProfile_image(String profile_image) {
		this.profile_image = profile_image;
	}

	public String getProfile_image_large() {
		return profile_image_large;
	}

	public void setProfile_image_large(String profile_image_large) {
		this.profile_image_large = profile_image_large;
	}

	public String getWeibo_uid() {
		return weibo_uid;
	}

	public void setWeibo_uid(String weibo_uid) {
		this.weibo_uid = weibo_uid;
	}

	public String getWeibo_token() {
		return weibo_token;
	}

	public void setWeibo_token(String weibo_token) {
		this.weibo_token = weibo_token;
	}

	public String getTqq_uid() {
		return tqq_uid;
	}

	public void setTqq_uid(String tqq_uid) {
		this.tqq_uid = tqq_uid;
	}

	public String getTqq_token() {
		return tqq_token;
	}

	public void setTqq_token(String tqq_token) {
		this.tqq_token = tqq_token;
	}

	public String getWeibo_expireDate() {
		return weibo_expireDate;
	}

	public void setWeibo_expireDate(String weibo_expireDate) {
		this.weibo_expireDate = weibo_expireDate;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCountry_code() {
		return country_code;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getBookmark() {
		return bookmark;
	}

	public void setBookmark(int bookmark) {
		this.bookmark = bookmark;
	}

	public String getFollow_count() {
		return follow_count;
	}

	public void setFollow_count(String follow_count) {
		this.follow_count = follow_count;
	}

	public String getFans_count() {
		return fans_count;
	}

	public void setFans_count(String fans_count) {
		this.fans_count = fans_count;
	}

	public String getFans_add() {
		return fans_add;
	}

	public void setFans_add(String fans_add) {
		this.fans_add = fans_add;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getBackground_image() {
		return background_image;
	}

	public void setBackground_image(String background_image) {
		this.background_image = background_image;
	}

	public String getSetting_push_comment() {
		return setting_push_comment;
	}

	public void setSetting_push_comment(String setting_push_comment) {
		this.setting_push_comment = setting_push_comment;
	}

	public String getSetting_push_reply() {
		return setting_push_reply;
	}

	public void setSetting_push_reply(String setting_push_reply) {
		this.setting_push_reply = setting_push_reply;
	}

	public String getSetting_push_commentup() {
		return setting_push_commentup;
	}

	public void setSetting_push_commentup(String setting_push_commentup) {
		this.setting_push_commentup = setting_push_commentup;
	}

	public String getSetting_push_addfans() {
		return setting_push_addfans;
	}

	public void setSetting_push_addfans(String setting_push_addfans) {
		this.setting_push_addfans = setting_push_addfans;
	}

	public String getQzone_expireDate() {
		return qzone_expireDate;
	}

	public void setQzone_expireDate(String qzone_expireDate) {
		this.qzone_expireDate = qzone_expireDate;
	}

	public String getQq_expireDate() {
		return qq_expireDate;
	}

	public void setQq_expireDate(String qq_expireDate) {
		this.qq_expireDate = qq_expireDate;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	/**
	 * balance_cash and the other cash and coin amounts are Strings, so a value such as "12.50"
	 * keeps its text form, with no rounding or parsing here.
	 */
	public String getBalance_cash() {
		return balance_cash;
	}

	public void setBalance_cash(String balance_cash) {
		this.balance_cash = balance_cash;
	}

	public String getIncome_cash() {
		return income_cash;
	}

	public void setIncome_cash(String income_cash) {
		this.income_cash = income_cash;
	}

	public String getIncome_coin() {
		return income_coin;
	}

	public void setIncome_coin(String income_coin) {
		this.income_coin = income_coin;
	}

	public String getOutgo_cash() {
		return outgo_cash;
	}

	public void setOutgo_cash(String outgo_cash) {
		this.outgo_cash = outgo_cash;
	}

	public String getOutgo_coin() {
		return outgo_coin;
	}

	public void setOutgo_coin(String outgo_coin) {
		this.outgo_coin = outgo_coin;
	}

	public String getQzone_uid() {
		return qzone_uid;
	}

	public void setQzone_uid(String qzone_uid) {
		this.qzone_uid = qzone_uid;
	}

	public String getQzone_token() {
		return qzone_token;
	}

	public void setQzone_token(String qzone_token) {
		this.qzone_token = qzone_token;
	}

	public String getQq_uid() {
		return qq_uid;
	}

	public void setQq_uid(String qq_uid) {
		this.qq_uid = qq_uid;
	}

	public String getQq_token() {
		return qq_token;
	}

	public void setQq_token(String qq_token) {
		this.qq_token = qq_token;
	}

	/**
	 * is_register_user is a String flag, not a boolean; its field is declared lower in the class
	 * under its own note.
	 */
	public String getIs_register_user() {
		return is_register_user;
	}

	public void setIs_register_user(String is_register_user) {
		this.is_register_user = is_register_user;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBalance_coin() {
		return balance_coin;
	}

	public void setBalance_coin(String balance_coin) {
		this.balance_coin = balance_coin;
	}

	/**
	 * point is written by getValues, while balance_point below is not.
	 */
	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}


	/**
	 * balance_point defaults to 0 and appears in neither getValues nor toString.
	 */
	public int getBalance_point() {
		return balance_point;
	}

	public void setBalance_point(int balance_point) {
		this.balance_point = balance_point;
	}

	/**
	 * location_district is not read by getValues or toString.
	 */
	public String getLocation_district() {
		return location_district;
	}

	public void setLocation_district(String location_district) {
		this.location_district = location_district;
	}

	/**
	 * The point_* accessors cover six level values: a name and an int line for both the current
	 * and the next level, plus two int lengths for the current level; none of them reach getValues
	 * or toString.
	 */
	public String getPoint_current_level_name() {
		return point_current_level_name;
	}

	public void setPoint_current_level_name(String point_current_level_name) {
		this.point_current_level_name = point_current_level_name;
	}

	public int getPoint_current_level_line() {
		return point_current_level_line;
	}

	public void setPoint_current_level_line(int point_current_level_line) {
		this.point_current_level_line = point_current_level_line;
	}

	public String getPoint_next_level_name() {
		return point_next_level_name;
	}

	public void setPoint_next_level_name(String point_next_level_name) {
		this.point_next_level_name = point_next_level_name;
	}

	public int getPoint_next_level_line() {
		return point_next_level_line;
	}

	public void setPoint_next_level_line(int point_next_level_line) {
		this.point_next_level_line = point_next_level_line;
	}

	public int getPoint_current_level_length() {
		return point_current_level_length;
	}

	public void setPoint_current_level_length(int point_current_level_length) {
		this.point_current_level_length = point_current_level_length;
	}

	public int getPoint_current_level_total_length() {
		return point_current_level_total_length;
	}

	public void setPoint_current_level_total_length(int point_current_level_total_length) {
		this.point_current_level_total_length = point_current_level_total_length;
	}

	/**
	 * The coin_* accessors mirror the point_* group field for field and are likewise absent from
	 * getValues and toString.
	 */
	public String getCoin_current_level_name() {
		return coin_current_level_name;
	}

	public void setCoin_current_level_name(String coin_current_level_name) {
		this.coin_current_level_name = coin_current_level_name;
	}

	public int getCoin_current_level_line() {
		return coin_current_level_line;
	}

	public void setCoin_current_level_line(int coin_current_level_line) {
		this.coin_current_level_line = coin_current_level_line;
	}

	public String getCoin_next_level_name() {
		return coin_next_level_name;
	}

	public void setCoin_next_level_name(String coin_next_level_name) {
		this.coin_next_level_name = coin_next_level_name;
	}

	public int getCoin_next_level_line() {
		return coin_next_level_line;
	}

	public void setCoin_next_level_line(int coin_next_level_line) {
		this.coin_next_level_line = coin_next_level_line;
	}

	public int getCoin_current_level_length() {
		return coin_current_level_length;
	}

	public void setCoin_current_level_length(int coin_current_level_length) {
		this.coin_current_level_length = coin_current_level_length;
	}

	public int getCoin_current_level_total_length() {
		return coin_current_level_total_length;
	}

	public void setCoin_current_level_total_length(int coin_current_level_total_length) {
		this.coin_current_level_total_length = coin_current_level_total_length;
	}

	//是否注册用户
	private String is_register_user;

	/**
	 * level, age and balance_coin are all included by getValues, and age is held as a String.
	 */
	private int level;//当前等级
	private String age;
	private String balance_coin;//余款（爱币）
	private int  point;
private int balance_point;//消息积分
private String location_district;

	/**
	 * rongcloud_token has an accessor pair but is neither written by getValues nor printed by
	 * toString.
	 */
	public String getRongcloud_token() {
		return rongcloud_token;
	}

	public void setRongcloud_token(String rongcloud_token) {
		this.rongcloud_token = rongcloud_token;
	}

	/**
	 * Declared after its accessors; Java resolves fields anywhere in the class body, so this order
	 * has no effect.
	 */
	private String rongcloud_token;
	//等级信息
	private String point_current_level_name;
	/**
	 * Each *_line and *_length value is an int that stays 0 until set.
	 */
	private int point_current_level_line;
	private String point_next_level_name;
	private int point_next_level_line;
	private int point_current_level_length;
	private int point_current_level_total_length;
	private String coin_current_level_name;
	private int coin_current_level_line;
	private String coin_next_level_name;
	private int coin_next_level_line;
	private int coin_current_level_length;
	private int coin_current_level_total_length;






	//余额
	private String balance_cash;
//	余额明细
	private String income_cash;
	/**
	 * Nothing in this class derives balance_cash from the income_* and outgo_* amounts; each is
	 * stored as separate text.
	 */
	private String income_coin;
	private String outgo_cash;
	private String outgo_coin;
	/**
	 * Builds a new ContentValues on each call with 37 entries whose keys equal the field names;
	 * String fields are put as strings, with null kept as null, and bookmark, level and point go
	 * in as Integer. Fields not listed here (every *_uid, birthday, rongcloud_token,
	 * received_free_gift_count, balance_point, location_district and all point_* and coin_*
	 * fields) are left out, so a store filled only from this map will not hold them.
	 */
	public ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("username", username);
		values.put("sex", sex);
		values.put("profile_image", profile_image);
		values.put("profile_image_large", profile_image_large);
		values.put("weibo_token", weibo_token);
		values.put("qzone_token", qzone_token);
		values.put("qq_token", qq_token);
		values.put("tqq_token", tqq_token);
		values.put("qzone_expireDate", qzone_expireDate);
		values.put("qq_expireDate", qq_expireDate);
		values.put("weibo_expireDate", weibo_expireDate);
		values.put("phone", phone);
		values.put("country_code", country_code);
		values.put("password", password);
		values.put("bookmark", bookmark);
		values.put("introduction", introduction);
		values.put("background_image", background_image);
		values.put("setting_push_comment", setting_push_comment);
		values.put("setting_push_reply", setting_push_reply);
		values.put("setting_push_commentup", setting_push_commentup);
		values.put("setting_push_addfans", setting_push_addfans);
		values.put("follow_count", follow_count);
		values.put("fans_count", fans_count);
		values.put("fans_add", fans_add);
		values.put("relationship", relationship);
		// The money-related keys, balance_cash, the income_* and outgo_* amounts and balance_coin,
		// are written as their String text.
		values.put("balance_cash", balance_cash);
		values.put("city", city);
		values.put("income_cash", income_cash);
		values.put("income_coin", income_coin);
		values.put("outgo_cash", outgo_cash);
		values.put("outgo_coin", outgo_coin);
		values.put("is_register_user", is_register_user);
		// level and point are ints, so an unset value is written as 0, not null.
		values.put("level", level);
		values.put("age", age);
		values.put("balance_coin", balance_coin);
		values.put("point", point);
		return values;
	}

	/**
	 * Prints 41 values as "User [name=value, ...]": the same 37 fields getValues writes plus the
	 * four *_uid fields, still leaving out birthday, rongcloud_token, balance_point and the
	 * point_* and coin_* fields.
	 */
	@Override
	public String toString() {
		// A null String field prints as "null" through string concatenation, and an unset int
		// prints as its default, for example ", level=0".
		return "User [id=" + id + ", username=" + username + ", sex=" + sex
				+ ", profile_image=" + profile_image
				+ ", profile_image_large=" + profile_image_large
				+ ", weibo_uid=" + weibo_uid + ", weibo_token=" + weibo_token
				+ ", qzone_uid=" + qzone_uid + ", qzone_token=" + qzone_token
				+ ", qq_uid=" + qq_uid + ", qq_token=" + qq_token + ", tqq_uid="
				+ tqq_uid + ", tqq_token=" + tqq_token + ", qzone_expireDate="
				+ qzone_expireDate + ", qq_expireDate=" + qq_expireDate
				+ ", weibo_expireDate=" + weibo_expireDate + ", phone=" + phone
				+ ", country_code=" + country_code + ", password=" + password
				+ ", bookmark=" + bookmark + ", introduction=" + introduction
				+ ", background_image=" + background_image
				+ ", setting_push_comment=" + setting_push_comment
				+ ", setting_push_reply=" + setting_push_reply
				+ ", setting_push_commentup=" + setting_push_commentup
				+ ", setting_push_addfans=" + setting_push_addfans
				+ ", follow_count=" + follow_count + ", fans_count="
				+ fans_count + ", fans_add=" + fans_add + ", relationship="
				+ relationship + ", balance_cash=" + balance_cash + ", city="
				+ city + ", income_cash=" + income_cash + ", income_coin="
				+ income_coin + ", outgo_cash=" + outgo_cash + ", outgo_coin="
				+ outgo_coin + ", is_register_user=" + is_register_user
				+ ", level=" + level + ", age=" + age + ", balance_coin="
				+ balance_coin + ", point=" + point + "]";
	}

}
