/*
 * Creates the local SQLite database and its single user table through SQLiteOpenHelper, which
 * calls onCreate when the database file is first opened and does not yet exist. Table and column
 * names come from DbTableSetting, so the schema built here and the column reads in UserDao depend
 * on the same constants. UserDao does not call this class; it goes through the ContentResolver at
 * UserColumns.CONTENT_URI.
 */
package com.obretra.liveshow.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obretra.liveshow.db.DbTableSetting.UserColumns;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it makes the
     * next open call onUpgrade instead of leaving the schema alone.
     */
    private static final int DB_VERSION = 1;  
    private static final String DB_NAME = "spritelive";
    
    /**
     * Opens the database named by DB_NAME at DB_VERSION with the default cursor factory, passed as
     * null.
     */
    public DbHelper(Context context) {  
        super(context, DB_NAME, null, DB_VERSION);  
    }  

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {  
        super(context, name, factory, version);  
    }

    /**
     * Runs only for a new database file, so the user table exists from the first open onward.
     */
    @Override  
    public void onCreate(SQLiteDatabase db) {
    	
    	createTable_user(db);
    }

    /**
     * Called when DB_VERSION exceeds the stored version; it runs no statements, so an existing
     * user table keeps its old columns.
     */
    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	
    }
    
    /**
     * Builds one CREATE TABLE statement from UserColumns names; every entry ends with a comma
     * except POINT, the last, which meets the closing parenthesis, so a column appended after it
     * must add that comma.
     */
    private void createTable_user(SQLiteDatabase db) {
    	StringBuilder sb = new StringBuilder();
    	sb.append("create table if not exists ").append(DbTableSetting.USER_TABLE).append("(");
		// In SQLite an integer primary key is an alias of the rowid, so a row inserted without an
		// id is assigned one.
		sb.append(UserColumns.ID).append(" integer primary key not null, ");
		// SQLite does not enforce varchar lengths; these sizes give the column text affinity but
		// neither truncate nor reject longer values.
		sb.append(UserColumns.USERNAME).append(" varchar(50), ");
		sb.append(UserColumns.SEX).append(" varchar(10), ");
		sb.append(UserColumns.PROFILE_IMAGE).append(" varchar(100), ");
		sb.append(UserColumns.PROFILE_IMAGE_LARGE).append(" varchar(100), ");
		sb.append(UserColumns.WEIBO_TOKEN).append(" varchar(100), ");
		sb.append(UserColumns.QZONE_TOKEN).append(" varchar(100), ");
		sb.append(UserColumns.QQ_TOKEN).append(" varchar(100), ");
		sb.append(UserColumns.TQQ_TOKEN).append(" varchar(100), ");
		sb.append(UserColumns.QZONE_EXPIREDATE).append(" varchar(100), ");
		sb.append(UserColumns.QQ_EXPIREDATE).append(" varchar(100), ");
		sb.append(UserColumns.WEIBO_EXPIREDATE).append(" varchar(100), ");
		sb.append(UserColumns.PHONE).append(" varchar(20), ");
		sb.append(UserColumns.COUNTRY_CODE).append(" varchar(50), ");
		sb.append(UserColumns.PASSWORD).append(" varchar(100), ");
		sb.append(UserColumns.BOOKMARK).append(" varchar(100), ");
		sb.append(UserColumns.INTRODUCTION).append(" varchar(200), ");
		sb.append(UserColumns.BACKGROUND_IMAGE).append(" varchar(100), ");
		sb.append(UserColumns.SETTING_PUSH_COMMENT).append(" varchar(50), ");
		sb.append(UserColumns.SETTING_PUSH_REPLY).append(" varchar(50), ");
		sb.append(UserColumns.SETTING_PUSH_COMMENTUP).append(" varchar(50), ");
		sb.append(UserColumns.SETTING_PUSH_ADDFANS).append(" varchar(50), ");
		sb.append(UserColumns.FOLLOW_COUNT).append(" varchar(50), ");
		sb.append(UserColumns.FANS_COUNT).append(" varchar(50), ");
		sb.append(UserColumns.FANS_ADD).append(" varchar(50), ");
		sb.append(UserColumns.RELATIONSHIP).append(" varchar(10), ");
		sb.append(UserColumns.BALANCE_CASH).append(" varchar(50), ");
		sb.append(UserColumns.CITY).append(" varchar(50), ");
		sb.append(UserColumns.INCOME_CASH).append(" varchar(50), ");
		sb.append(UserColumns.INCOME_COIN).append(" varchar(50), ");
		sb.append(UserColumns.OUTGO_CASH).append(" varchar(50), ");
		sb.append(UserColumns.OUTGO_COIN).append(" varchar(50), ");
		sb.append(UserColumns.IS_REGISTER_USER).append(" varchar(10), ");
		sb.append(UserColumns.LEVEL).append(" varchar(20), ");
		sb.append(UserColumns.AGE).append(" varchar(20), ");
		sb.append(UserColumns.BALANCE_COIN).append(" varchar(50), ");
		sb.append(UserColumns.POINT).append(" varchar(20)");
		sb.append(")");
		db.execSQL(sb.toString());
    }

}
