/*
 * Stores and loads User records through the ContentResolver at UserColumns.CONTENT_URI, using the
 * resolver BaseDao takes from the Context. Writes turn a User into ContentValues with
 * User.getValues, and both query methods rebuild each User by reading every column by name from
 * the returned Cursor with the same field mapping. Rows are matched on the id column, which is
 * bound as a selection argument rather than spliced into the SQL text.
 */
package com.obretra.liveshow.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obretra.liveshow.bean.User;
import com.obretra.liveshow.db.DbTableSetting.UserColumns;

import java.util.ArrayList;
import java.util.List;

public class UserDao extends BaseDao<User> {

	/**
	 * BaseDao stores the context and fetches its ContentResolver, which every method here uses.
	 */
	public UserDao(Context context) {
		super(context);
	}

	@Override
	public void insert(User user) {
		// A null user is ignored, as in update.
		if(user != null) {
			// Every column written comes from User.getValues, so a field it leaves out is not
			// stored.
			mResolver.insert(UserColumns.CONTENT_URI, user.getValues());
		}
	}

	@Override
	public void delete() {
		// Passes no selection and no arguments, so the provider receives no row filter for the
		// user URI.
		mResolver.delete(UserColumns.CONTENT_URI, null, null);
	}

	@Override
	public void delete(String id) {
		// Calling toString on a null id throws NullPointerException before the resolver is
		// reached.
		mResolver.delete(UserColumns.CONTENT_URI,
				UserColumns.ID + "=?", 
				new String[] {id.toString()});
	}

	@Override
	public void update(User user) {
		// A null user is skipped; if no row has the given id, ContentResolver.update changes
		// nothing and inserts nothing.
		if(user != null) {
			ContentValues values = user.getValues();
			// The selection binds user.getId() to the id column; the new values come from
			// User.getValues.
			mResolver.update(UserColumns.CONTENT_URI, values,
					UserColumns.ID + "=?",
					new String[] {user.getId()});
		}
	}

	@Override
	public User query(String uid) {
		// Stays null when the resolver returns no cursor or the cursor has no rows.
		User user = null;
		Cursor cursor = mResolver.query(UserColumns.CONTENT_URI, null,
				UserColumns.ID + "=?",
				new String[] {uid}, null);
		if(cursor != null) {
			// Each matching row builds a fresh User, so if several rows matched, the last one read
			// is returned.
			while (cursor.moveToNext()) {
				user = new User();
				// The id column holds integers but is read with getString; a stored 42 comes back
				// as the string 42.
				user.setId(cursor.getString(cursor.getColumnIndex(UserColumns.ID)));
				user.setUsername(cursor.getString(cursor.getColumnIndex(UserColumns.USERNAME)));
				user.setSex(cursor.getString(cursor.getColumnIndex(UserColumns.SEX)));
				user.setProfile_image(cursor.getString(cursor.getColumnIndex(UserColumns.PROFILE_IMAGE)));
				user.setProfile_image_large(cursor.getString(cursor.getColumnIndex(UserColumns.PROFILE_IMAGE_LARGE)));
				user.setWeibo_token(cursor.getString(cursor.getColumnIndex(UserColumns.WEIBO_TOKEN)));
				user.setQzone_token(cursor.getString(cursor.getColumnIndex(UserColumns.QZONE_TOKEN)));
				user.setQq_token(cursor.getString(cursor.getColumnIndex(UserColumns.QQ_TOKEN)));
				user.setTqq_token(cursor.getString(cursor.getColumnIndex(UserColumns.TQQ_TOKEN)));
				user.setQzone_expireDate(cursor.getString(cursor.getColumnIndex(UserColumns.QZONE_EXPIREDATE)));
				user.setQq_expireDate(cursor.getString(cursor.getColumnIndex(UserColumns.QQ_EXPIREDATE)));
				user.setWeibo_expireDate(cursor.getString(cursor.getColumnIndex(UserColumns.WEIBO_EXPIREDATE)));
				user.setPhone(cursor.getString(cursor.getColumnIndex(UserColumns.PHONE)));
				user.setCountry_code(cursor.getString(cursor.getColumnIndex(UserColumns.COUNTRY_CODE)));
				user.setPassword(cursor.getString(cursor.getColumnIndex(UserColumns.PASSWORD)));
				// Bookmark, level and point are read with getInt; stored text such as 12 reads as
				// 12, and NULL reads as 0.
				user.setBookmark(cursor.getInt(cursor.getColumnIndex(UserColumns.BOOKMARK)));
				user.setIntroduction(cursor.getString(cursor.getColumnIndex(UserColumns.INTRODUCTION)));
				user.setBackground_image(cursor.getString(cursor.getColumnIndex(UserColumns.BACKGROUND_IMAGE)));
				user.setSetting_push_comment(cursor.getString(cursor.getColumnIndex(UserColumns.SETTING_PUSH_COMMENT)));
				user.setSetting_push_reply(cursor.getString(cursor.getColumnIndex(UserColumns.SETTING_PUSH_REPLY)));
				user.setSetting_push_commentup(cursor.getString(cursor.getColumnIndex(UserColumns.SETTING_PUSH_COMMENTUP)));
				user.setSetting_push_addfans(cursor.getString(cursor.getColumnIndex(UserColumns.SETTING_PUSH_ADDFANS)));
				user.setFollow_count(cursor.getString(cursor.getColumnIndex(UserColumns.FOLLOW_COUNT)));
				user.setFans_count(cursor.getString(cursor.getColumnIndex(UserColumns.FANS_COUNT)));
				user.setFans_add(cursor.getString(cursor.getColumnIndex(UserColumns.FANS_ADD)));
				user.setRelationship(cursor.getString(cursor.getColumnIndex(UserColumns.RELATIONSHIP)));
				user.setBalance_cash(cursor.getString(cursor.getColumnIndex(UserColumns.BALANCE_CASH)));
				user.setCity(cursor.getString(cursor.getColumnIndex(UserColumns.CITY)));
				user.setIncome_cash(cursor.getString(cursor.getColumnIndex(UserColumns.INCOME_CASH)));
				user.setIncome_coin(cursor.getString(cursor.getColumnIndex(UserColumns.INCOME_COIN)));
				user.setOutgo_cash(cursor.getString(cursor.getColumnIndex(UserColumns.OUTGO_CASH)));
				user.setOutgo_coin(cursor.getString(cursor.getColumnIndex(UserColumns.OUTGO_COIN)));
				user.setIs_register_user(cursor.getString(cursor.getColumnIndex(UserColumns.IS_REGISTER_USER)));
				user.setLevel(cursor.getInt(cursor.getColumnIndex(UserColumns.LEVEL)));
				user.setAge(cursor.getString(cursor.getColumnIndex(UserColumns.AGE)));
				user.setBalance_coin(cursor.getString(cursor.getColumnIndex(UserColumns.BALANCE_COIN)));
				user.setPoint(cursor.getInt(cursor.getColumnIndex(UserColumns.POINT)));
			}
			// The cursor is closed only after all rows are read; the User built from the last row
			// is then returned.
			cursor.close();
		}
		return user;
	}

	@Override
	public List<User> query() {
		// Stays null only when the resolver returns no cursor; an empty table gives an empty list
		// instead.
		List<User> users = null;
		// No selection and no sort order, so every row the provider returns is read in the order
		// the provider gives.
		Cursor cursor = mResolver.query(UserColumns.CONTENT_URI, null, null, null, null);
		if(cursor != null) {
			users = new ArrayList<User>();
			while (cursor.moveToNext()) {
				User user = new User();
				// This mapping repeats the one in query(String); a column change must be made in
				// both blocks as well as in DbHelper.createTable_user and User.getValues.
				user.setId(cursor.getString(cursor.getColumnIndex(UserColumns.ID)));
				user.setUsername(cursor.getString(cursor.getColumnIndex(UserColumns.USERNAME)));
				user.setSex(cursor.getString(cursor.getColumnIndex(UserColumns.SEX)));
				user.setProfile_image(cursor.getString(cursor.getColumnIndex(UserColumns.PROFILE_IMAGE)));
				user.setProfile_image_large(cursor.getString(cursor.getColumnIndex(UserColumns.PROFILE_IMAGE_LARGE)));
				user.setWeibo_token(cursor.getString(cursor.getColumnIndex(UserColumns.WEIBO_TOKEN)));
				user.setQzone_token(cursor.getString(cursor.getColumnIndex(UserColumns.QZONE_TOKEN)));
				user.setQq_token(cursor.getString(cursor.getColumnIndex(UserColumns.QQ_TOKEN)));
				user.setTqq_token(cursor.getString(cursor.getColumnIndex(UserColumns.TQQ_TOKEN)));
				user.setQzone_expireDate(cursor.getString(cursor.getColumnIndex(UserColumns.QZONE_EXPIREDATE)));
				user.setQq_expireDate(cursor.getString(cursor.getColumnIndex(UserColumns.QQ_EXPIREDATE)));
				user.setWeibo_expireDate(cursor.getString(cursor.getColumnIndex(UserColumns.WEIBO_EXPIREDATE)));
				user.setPhone(cursor.getString(cursor.getColumnIndex(UserColumns.PHONE)));
				user.setCountry_code(cursor.getString(cursor.getColumnIndex(UserColumns.COUNTRY_CODE)));
				user.setPassword(cursor.getString(cursor.getColumnIndex(UserColumns.PASSWORD)));
				user.setBookmark(cursor.getInt(cursor.getColumnIndex(UserColumns.BOOKMARK)));
				user.setIntroduction(cursor.getString(cursor.getColumnIndex(UserColumns.INTRODUCTION)));
				user.setBackground_image(cursor.getString(cursor.getColumnIndex(UserColumns.BACKGROUND_IMAGE)));
				user.setSetting_push_comment(cursor.getString(cursor.getColumnIndex(UserColumns.SETTING_PUSH_COMMENT)));
				user.setSetting_push_reply(cursor.getString(cursor.getColumnIndex(UserColumns.SETTING_PUSH_REPLY)));
				user.setSetting_push_commentup(cursor.getString(cursor.getColumnIndex(UserColumns.SETTING_PUSH_COMMENTUP)));
				user.setSetting_push_addfans(cursor.getString(cursor.getColumnIndex(UserColumns.SETTING_PUSH_ADDFANS)));
				user.setFollow_count(cursor.getString(cursor.getColumnIndex(UserColumns.FOLLOW_COUNT)));
				user.setFans_count(cursor.getString(cursor.getColumnIndex(UserColumns.FANS_COUNT)));
				user.setFans_add(cursor.getString(cursor.getColumnIndex(UserColumns.FANS_ADD)));
				user.setRelationship(cursor.getString(cursor.getColumnIndex(UserColumns.RELATIONSHIP)));
				user.setBalance_cash(cursor.getString(cursor.getColumnIndex(UserColumns.BALANCE_CASH)));
				user.setCity(cursor.getString(cursor.getColumnIndex(UserColumns.CITY)));
				user.setIncome_cash(cursor.getString(cursor.getColumnIndex(UserColumns.INCOME_CASH)));
				user.setIncome_coin(cursor.getString(cursor.getColumnIndex(UserColumns.INCOME_COIN)));
				user.setOutgo_cash(cursor.getString(cursor.getColumnIndex(UserColumns.OUTGO_CASH)));
				user.setOutgo_coin(cursor.getString(cursor.getColumnIndex(UserColumns.OUTGO_COIN)));
				user.setIs_register_user(cursor.getString(cursor.getColumnIndex(UserColumns.IS_REGISTER_USER)));
				user.setLevel(cursor.getInt(cursor.getColumnIndex(UserColumns.LEVEL)));
				user.setAge(cursor.getString(cursor.getColumnIndex(UserColumns.AGE)));
				user.setBalance_coin(cursor.getString(cursor.getColumnIndex(UserColumns.BALANCE_COIN)));
				user.setPoint(cursor.getInt(cursor.getColumnIndex(UserColumns.POINT)));
				users.add(user);
			}
			// Closed after the loop, once every row has been copied into its own User in the list.
			cursor.close();
		}
		return users;
	}

}
