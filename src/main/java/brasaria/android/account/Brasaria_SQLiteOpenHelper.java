/*
 * Creates and upgrades the local database of saved users: one table named by
 * Brasaria_UserInfo.TABLE_NAME, with an autoincrement id, text columns for the user fields, an
 * integer login-flag column and a required update time.
 */
package brasaria.android.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.Brasaria_UserInfo.Columns;
import brasaria.tools.android.logs.Logs;

/**
 * 保存登录过的用户(Brasaria_UserInfo)的数据库
 * 
 */
public class Brasaria_SQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * 数据库版本
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * 数据库名
	 */
	private static final String DATABASE_NAME = "brasaria_user.db";

	/**
	 * Android calls onCreate when the database file does not exist yet, and onUpgrade when
	 * DATABASE_VERSION is higher than the stored version.
	 */
	public Brasaria_SQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The create runs in a transaction that is committed only when execSQL succeeds.
		db.beginTransaction();
		try {
			// 创建一个新的table
			StringBuilder sb = new StringBuilder("");
			// UPDATETIME is declared not null, so SQLite rejects an insert without it.
			sb.append("create table if not exists ").append(Brasaria_UserInfo.TABLE_NAME)
					.append("(").append(Columns._ID).append(" integer primary key autoincrement,")
					.append(Columns.USERID).append(" text,")
					.append(Columns.USERPWD).append(" text,")
					.append(Columns.USERTOKEN).append(" text,")
					.append(Columns.USERAUTOLOGIN).append(" text,")
					.append(Columns.USERID_OTHER).append(" text,")
					.append(Columns.USERTOKEN_OTHER).append(" text,")
					.append(Columns.USERNAME).append(" text,")
					.append(Columns.USERNICK).append(" text,")
					.append(Columns.USEREMAIL).append(" text,")
					.append(Columns.USERPHONE).append(" text,")
					.append(Columns.USERHEADURL).append(" text,")
					.append(Columns.USERETYPE).append(" text,")
					.append(Columns.USERLOGINTYPE).append(" text,")
					.append(Columns.USERLOGINFLAG).append(" integer,")
					.append(Columns.UPDATETIME).append(" text not null);");
			Logs.i("info", " ===     " + sb.toString());
			db.execSQL(sb.toString());

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and recreates it, so every saved user is lost when the
		// version rises.
		db.execSQL("DROP TABLE IF EXISTS " + Brasaria_UserInfo.TABLE_NAME);
		onCreate(db);
	}

}
