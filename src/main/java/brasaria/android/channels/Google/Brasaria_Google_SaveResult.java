/*
 * Stores purchase records in a private SQLite database and reads them back. compactValue flattens
 * an instance into ContentValues stamped with the current time, and save inserts those values as a
 * new row. getSaveResult rebuilds the row with the latest updatetime through build, and delete
 * removes rows by their other_ssid value. Each static database method opens its own SaveSQl helper
 * and closes it before returning, so no connection is shared between calls. SaveSQl creates the
 * table on first open, and drops and recreates it when its version number rises.
 */
package brasaria.android.channels.Google;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.Date;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Google_SaveResult  {
	
	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "googlepaly";
	/**
	 * 默认排序
	 */
	public static final String DEFAULT_SORT_ORDER = "sort asc";
	
	/**
	 * Written to the ssid column, which the schema declares unique, so a second record with the
	 * same value is not stored.
	 */
	private String ssid;
	private String result;
	/**
	 * delete matches its argument against this value, not against ssid.
	 */
	private String other_ssid;
	private String goodid;
	private String sign;
	private String purchase_Info;
	private String purchase_sign;
	private String synok_url;
	private String price;
	
	
	public String getssid() {
		return ssid;
	}

	public void setssid(String ssid) {
		this.ssid = ssid;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getOther_ssid() {
		return other_ssid;
	}

	public void setOther_ssid(String other_ssid) {
		this.other_ssid = other_ssid;
	}

	public String getGoodid() {
		return goodid;
	}

	public void setGoodid(String goodid) {
		this.goodid = goodid;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getPurchase_Info() {
		return purchase_Info;
	}

	public void setPurchase_Info(String purchase_Info) {
		this.purchase_Info = purchase_Info;
	}

	public String getPurchase_sign() {
		return purchase_sign;
	}

	public void setPurchase_sign(String purchase_sign) {
		this.purchase_sign = purchase_sign;
	}

	
	public String getSynok_url() {
		return synok_url;
	}

	public void setSynok_url(String synok_url) {
		this.synok_url = synok_url;
	}
	
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * 各列
	 */
	public class Columns implements BaseColumns {
		private Columns(){}
		public static final String SSID = "ssid";
		public static final String RESULT = "result";
		public static final String OTHER_SSID = "other_ssid";
		public static final String GOODID = "goodid";
		public static final String SIGN = "sign";
		public static final String PURCHASE_INFO = "purchase_Info";
		public static final String PURCHASE_SIGN = "purchase_sign";
		/**
		 * No field backs this column: compactValue fills it with the time of the call, and
		 * getSaveResult sorts on it.
		 */
		public static final String UPDATETIME = "updatetime";
		public static final String SYNOK_URL = "synok_url";
		public static final String PRICE = "price";
		
	}
	
	/**
	 * Reads only the row the cursor currently points at, so the caller must position the cursor
	 * first. Columns are looked up by name, so the column order of the query does not matter. _id
	 * and updatetime are not copied into the object.
	 */
	public static Brasaria_Google_SaveResult build(Cursor cursor){
		int idxssid_id = cursor.getColumnIndex(Columns.SSID);
		int idxresult_id = cursor.getColumnIndex(Columns.RESULT);
		int idxother_ssid_id = cursor.getColumnIndex(Columns.OTHER_SSID);
		int idxgoodid_id = cursor.getColumnIndex(Columns.GOODID);
		int idxsign_id = cursor.getColumnIndex(Columns.SIGN);
		int idxpurchase_Info_id = cursor.getColumnIndex(Columns.PURCHASE_INFO);
		int idxpurchase_sign_id = cursor.getColumnIndex(Columns.PURCHASE_SIGN);
		int idxsynok_url = cursor.getColumnIndex(Columns.SYNOK_URL);
		int idxprice = cursor.getColumnIndex(Columns.PRICE);

		Brasaria_Google_SaveResult saveresult = new Brasaria_Google_SaveResult();
		saveresult.setssid(cursor.getString(idxssid_id));
		saveresult.setResult(cursor.getString(idxresult_id));
		saveresult.setOther_ssid(cursor.getString(idxother_ssid_id));
		saveresult.setGoodid(cursor.getString(idxgoodid_id));
		saveresult.setSign(cursor.getString(idxsign_id));
		saveresult.setPurchase_Info(cursor.getString(idxpurchase_Info_id));
		saveresult.setPurchase_sign(cursor.getString(idxpurchase_sign_id));
		saveresult.setSynok_url(cursor.getString(idxsynok_url));
		saveresult.setPrice(cursor.getString(idxprice));
		
		return saveresult;
	}
	
	/**
	 * Puts all nine fields plus the current time. A null field is put as null, which the table's
	 * not-null constraints then reject when the row is inserted.
	 */
	@SuppressLint("SimpleDateFormat")
	public static ContentValues compactValue(Brasaria_Google_SaveResult saveresult){
		ContentValues values = new ContentValues();
		
		values.put(Columns.SSID, saveresult.getssid());
		values.put(Columns.GOODID, saveresult.getGoodid());
		values.put(Columns.OTHER_SSID, saveresult.getOther_ssid());
		values.put(Columns.PURCHASE_INFO, saveresult.getPurchase_Info());
		values.put(Columns.PURCHASE_SIGN, saveresult.getPurchase_sign());
		values.put(Columns.RESULT, saveresult.getResult());
		values.put(Columns.SIGN, saveresult.getSign());
		values.put(Columns.SYNOK_URL, saveresult.getSynok_url());
		values.put(Columns.PRICE, saveresult.getPrice());
		
		
		// Every field in the pattern is zero-padded and fixed width, and HH is a 24-hour clock.
		// Sorting these strings as text therefore gives the same order as sorting by time, which
		// the descending sort in getSaveResult relies on.
		SimpleDateFormat  sDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");    
		String date  = sDateFormat.format(new Date()); 
		
		values.put(Columns.UPDATETIME, date);
		return values;
	}

	
	/**
	 * Returns the row with the most recent stamp, or null when the table is empty.
	 */
	public static Brasaria_Google_SaveResult getSaveResult(Context context){
		Brasaria_Google_SaveResult saveresult = null;
		SaveSQl helper = new SaveSQl(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			db = helper.getReadableDatabase();
			
			StringBuffer sb = new StringBuffer();
			sb.append("select * from ").append(TABLE_NAME);
			sb.append(" order by ").append(Columns.UPDATETIME)
					.append(" desc ");
			
			cursor = db.rawQuery(sb.toString(), null);
			// Only the first row of the descending result is read, so older rows stay stored but
			// are never returned here.
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				saveresult = Brasaria_Google_SaveResult.build(cursor);
			}
			db.close();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			helper.close();
		}
		return saveresult;
	}
	
	
	/**
	 * Always inserts and never updates. SQLiteDatabase.insert reports a failed insert, such as a
	 * duplicate ssid or a null column, by returning -1. That result is ignored here, so such a
	 * record is dropped without an exception.
	 */
	public static void save(Context context,
			Brasaria_Google_SaveResult data) {
		SaveSQl helper = new SaveSQl(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;

		try {
			StringBuffer sb = new StringBuffer();
			sb.append("select * from ").append(TABLE_NAME);
	             
			cursor = db.rawQuery(sb.toString(), null);
			
			db.insert(TABLE_NAME, null, compactValue(data));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			
			db.close();
			helper.close();
		}
	}
	
	
	/**
	 * Deletes every row whose other_ssid equals the argument, even though the parameter is named
	 * ssid. A null argument deletes nothing, and the count of deleted rows is only logged.
	 */
	public static void delete(Context context, String ssid) {
		Logs.i("info", "delete ssid = " + ssid);
		SaveSQl helper = new SaveSQl(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		int deleteflag = 0;
		if(ssid != null){
			deleteflag = db.delete(TABLE_NAME, Columns.OTHER_SSID + " = ?", new String[]{ssid});
			Logs.i("info", "delete deleteflag = " + deleteflag);
		}
		db.close();
		helper.close();
	}
	
	
	
	/**
	 * Opens brasaria_google.db at version 3. The one-argument constructor is the one the static
	 * methods of the outer class use.
	 */
	public static class SaveSQl extends SQLiteOpenHelper{

		/**
		 * 日志tag
		 */
		public static final String LOG_TAG = "SaveSQl";
		/**
		 * 数据库版本
		 */
		private static final int DATABASE_VERSION = 3;
		/**
		 * 数据库名
		 */
		private static final String DATABASE_NAME = "brasaria_google.db";
		
		public SaveSQl(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}
		
		public SaveSQl(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		/**
		 * Builds the table inside a transaction. Every data column is text not null and ssid is
		 * unique, while _id is an autoincrement key that build never reads.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.beginTransaction();
			try {
				// 创建一个新的table
				StringBuilder sb = new StringBuilder("");
				sb.append("create table if not exists ").append(TABLE_NAME)
						.append("(").append(Columns._ID).append(" integer primary key autoincrement,")
						.append(Columns.SSID).append(" text not null unique,")
						.append(Columns.RESULT).append(" text not null,")
						.append(Columns.OTHER_SSID).append(" text not null,")
						.append(Columns.GOODID).append(" text not null,")
						.append(Columns.SIGN).append(" text not null,")
						.append(Columns.PURCHASE_INFO).append(" text not null,")
						.append(Columns.PURCHASE_SIGN).append(" text not null,")
						.append(Columns.SYNOK_URL).append(" text not null,")
						.append(Columns.PRICE).append(" text not null,")
						.append(Columns.UPDATETIME).append(" text not null);");
				Logs.i("info", " ===     " + sb.toString());
				db.execSQL(sb.toString());
				
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}

		/**
		 * Any version increase discards all stored rows, because the table is dropped and then
		 * rebuilt empty by onCreate.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
		
	}
	
	

}
