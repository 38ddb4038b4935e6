/*
 * Keeps user account records in the UserInfo table of the database opened by
 * Brasaria_SQLiteOpenHelper, and carries the same fields in memory. praseToBaseInfo fills an
 * instance from a server login reply, and save writes it as an insert or an update keyed on
 * userid. getUserInfo, getUserInfoList, delete and DeleteAll read or remove rows. compactValue and
 * build are the two directions of the row mapping: the password passes through DK_CreateSecret
 * with Brasaria_Statics.Brasaria_kkey both ways, and every write stamps updatetime. Each database
 * method opens its own helper and closes it before returning.
 */
package brasaria.android.info;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_SQLiteOpenHelper;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_UserInfo  {
	
	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "UserInfo";
	/**
	 * 默认排序
	 */
	public static final String DEFAULT_SORT_ORDER = "sort asc";
	/**
	 * autom_login
	 */
	public static final int USER_LOGIN_AUTOM = 1;
    /**
     * manual_login
     */
	public static final int USER_LOGIN_MANUAL = 0;
	
	private String UserID;
	private String UserPwd;
	private String UserToken;
	private String UserAutoLogin;
	private String UserID_Other;
	private String UserToken_Other;
	private String UserName;
	private String UserNick;
	private String UserEmail;
	private String UserPhone;
	private String UserHeadUrl;
	private String UserType;
	private String UserLoginType;
	/**
	 * Holds USER_LOGIN_AUTOM or USER_LOGIN_MANUAL. getUserInfoList(context, true) returns only
	 * rows where this value is USER_LOGIN_AUTOM.
	 */
	private int UserLoginFlag;
	/**
	 * Kept in memory only: compactValue never writes it and build never sets it, so it is null on
	 * any instance read from the database.
	 */
	private JSONObject UserReturnJson;
	
	public void setUserloginType(String UserLoginType) {
		this.UserLoginType = UserLoginType;
	}
	public String getUserLoginType() {
		return UserLoginType;
	}
	
	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		this.UserID = userID;
	}

	public String getUserPwd() {
		return UserPwd;
	}

	public void setUserPwd(String pwd) {
		this.UserPwd = pwd;
	}
	
	public String getUserToken() {
		return UserToken;
	}
	
	public void setUserToken(String userToken) {
		this.UserToken = userToken;
	}
	
	public String getUserAutoLogin() {
		return UserAutoLogin;
	}
	
	public void setUserAutoLogin(String userAutoLogin) {
		this.UserAutoLogin = userAutoLogin;
	}
	
	public String getUserID_Other() {
		return UserID_Other;
	}
	
	public void setUserID_Other(String userID_Other) {
		this.UserID_Other = userID_Other;
	}
	
	public String getUserToken_Other() {
		return UserToken_Other;
	}

	public void setUserToken_Other(String userToken_Other) {
		this.UserToken_Other = userToken_Other;
	}
	
	public String getUserName() {
		return UserName;
	}
	
	public void setUserName(String userName) {
		this.UserName = userName;
	}
	
	public String getUserNick() {
		return UserNick;
	}
	
	public void setUserNick(String userNick) {
		this.UserNick = userNick;
	}
	
	public String getUserEmail() {
		return UserEmail;
	}
	
	public void setUserEmail(String userEmail) {
		this.UserEmail = userEmail;
	}
	
	public String getUserPhone() {
		return UserPhone;
	}
	
	public void setUserPhone(String userPhone) {
		this.UserPhone = userPhone;
	}
	
	public String getUserHeadUrl() {
		return UserHeadUrl;
	}
	
	public void setUserHeadUrl(String userHeadUrl) {
		this.UserHeadUrl = userHeadUrl;
	}
	
	public String getUserType() {
		return UserType;
	}
	
	public void setUserType(String userType) {
		this.UserType = userType;
	}
	
	
	public int getUserLoginFlag() {
		return UserLoginFlag;
	}
	
	public void setUserLoginFlag(int userLoginFlag) {
		this.UserLoginFlag = userLoginFlag;
	}
	
	public JSONObject getUserReturnJson() {
		return UserReturnJson;
	}
	
	public void setUserReturnJson(JSONObject json) {
		this.UserReturnJson = json;
	}
	
	
	/**
	 * Takes tokenId and loginType from the top level of the reply, and id and userName from its
	 * nested userInfo object. getString also coerces numbers, so an id of 42 is stored as "42". A
	 * missing key raises JSONException, which is logged and swallowed. userInfo is fetched first,
	 * so if it is absent nothing changes. A missing userName, by contrast, leaves the token, login
	 * type and id already set.
	 */
	public void praseToBaseInfo(JSONObject jObject) {
		try {
			JSONObject userinfo = jObject.getJSONObject("userInfo");
			
			setUserToken(jObject.getString("tokenId"));
			setUserloginType(jObject.getString("loginType"));
			setUserID(userinfo.getString("id"));
			setUserName(userinfo.getString("userName"));
			
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.i("info", "praseToBaseInfo is error, e == " + e);
		}
	}
	
	
	/** 用户的 JSON("id"、"userName"),登录回调交给外部 */
	@Override
	public String toString() {
		// org.json's put removes the key when the value is null. For example, with UserID "7" and
		// UserName null the result is {"id":"7"}.
		try {
			return new JSONObject().put("id", UserID).put("userName", UserName).toString();
		} catch (JSONException e) {
			return super.toString();
		}
	}
	
	
	
	/**
	 * 各列
	 */
	public class Columns implements BaseColumns {
		private Columns(){}
		public static final String USERID = "userid";
		public static final String USERPWD = "userpwd";
		public static final String USERTOKEN = "usertoken";//客户端
		public static final String USERAUTOLOGIN = "userautologin";
		public static final String USERID_OTHER = "user_other";//第三方
		public static final String USERTOKEN_OTHER = "usertoken_other";
		
		public static final String USERNAME = "username";
		public static final String USERNICK = "usernick";
		public static final String USEREMAIL = "useremail";
		public static final String USERPHONE = "userphone";
		public static final String USERHEADURL = "userheadurl";
		public static final String USERETYPE = "usertype";
		
		public static final String USERLOGINTYPE = "userlogintype";
		public static final String USERLOGINFLAG= "userloginflag";
		public static final String UPDATETIME = "updatetime";
	}

	/**
	 * Reads the cursor's current row, so the caller positions the cursor first. userpwd goes
	 * through DecryptByDESFromStringKey with the same key compactValue used, and userloginflag is
	 * read as an int. _id and updatetime are not copied.
	 */
	public static Brasaria_UserInfo build(Cursor cursor){
		int idxuserid = cursor.getColumnIndex(Columns.USERID);
		int idxuserpwd = cursor.getColumnIndex(Columns.USERPWD);
		int idxusertoken = cursor.getColumnIndex(Columns.USERTOKEN);
		int idxuserautologin = cursor.getColumnIndex(Columns.USERAUTOLOGIN);
		int idxuserid_other = cursor.getColumnIndex(Columns.USERID_OTHER);
		int idxusertoken_other = cursor.getColumnIndex(Columns.USERTOKEN_OTHER);
		
		int idxusername = cursor.getColumnIndex(Columns.USERNAME);
		int idxusernick = cursor.getColumnIndex(Columns.USERNICK);
		int idxuseremail = cursor.getColumnIndex(Columns.USEREMAIL);
		int idxuserphone = cursor.getColumnIndex(Columns.USERPHONE);
		int idxuserheadurl = cursor.getColumnIndex(Columns.USERHEADURL);
		int idxusertype = cursor.getColumnIndex(Columns.USERETYPE);
		
		int idxuserlogintype = cursor.getColumnIndex(Columns.USERLOGINTYPE);
		int idxuserloginflag = cursor.getColumnIndex(Columns.USERLOGINFLAG);

		Brasaria_UserInfo userinfo = new Brasaria_UserInfo();
		
		userinfo.setUserID(cursor.getString(idxuserid));
		Logs.i("info", " Brasaria_Userinfo  build");
		
		userinfo.setUserPwd(DK_CreateSecret.DecryptByDESFromStringKey(cursor.getString(idxuserpwd), Brasaria_Statics.Brasaria_kkey));
		userinfo.setUserToken(cursor.getString(idxusertoken));
		userinfo.setUserAutoLogin(cursor.getString(idxuserautologin));
		userinfo.setUserID_Other(cursor.getString(idxuserid_other));
		userinfo.setUserToken_Other(cursor.getString(idxusertoken_other));
		
		userinfo.setUserName(cursor.getString(idxusername));
		userinfo.setUserNick(cursor.getString(idxusernick));
		userinfo.setUserEmail(cursor.getString(idxuseremail));
		userinfo.setUserPhone(cursor.getString(idxuserphone));
		userinfo.setUserHeadUrl(cursor.getString(idxuserheadurl));
		userinfo.setUserType(cursor.getString(idxusertype));
		
		userinfo.setUserloginType(cursor.getString(idxuserlogintype));
		userinfo.setUserLoginFlag(cursor.getInt(idxuserloginflag));
		
		return userinfo;
	}
	
	/**
	 * Writes the fourteen persisted fields plus updatetime. Every call stamps a fresh time,
	 * including calls made for an update.
	 */
	@SuppressLint("SimpleDateFormat")
	public static ContentValues compactValue (Brasaria_UserInfo userinfo){
		ContentValues values = new ContentValues();
		
		values.put(Columns.USERID, userinfo.getUserID());
		
		Logs.i("info", " Brasaria_Userinfo  compactValue");
		
		// Zero-padded, fixed-width, 24-hour fields make these strings sort as text in time order.
		// getUserInfoList's descending sort relies on this, and because save restamps on update,
		// the most recently saved user comes first.
		SimpleDateFormat  sDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");    
		String date  = sDateFormat.format(new Date()); 
		
		// build reverses this with DecryptByDESFromStringKey and the same key, so both calls must
		// keep using one key.
		values.put(Columns.USERPWD, DK_CreateSecret.EncryptByDESFromStringKey(userinfo.getUserPwd(), Brasaria_Statics.Brasaria_kkey));
		values.put(Columns.USERTOKEN, userinfo.getUserToken());
		values.put(Columns.USERAUTOLOGIN, userinfo.getUserAutoLogin());
		values.put(Columns.USERID_OTHER, userinfo.getUserID_Other());
		values.put(Columns.USERTOKEN_OTHER, userinfo.getUserToken_Other());
		
		values.put(Columns.USERNAME, userinfo.getUserName());
		values.put(Columns.USERNICK, userinfo.getUserNick());
		values.put(Columns.USEREMAIL, userinfo.getUserEmail());
		values.put(Columns.USERPHONE, userinfo.getUserPhone());
		values.put(Columns.USERHEADURL, userinfo.getUserHeadUrl());
		values.put(Columns.USERETYPE, userinfo.getUserType());
		
		values.put(Columns.USERLOGINTYPE, userinfo.getUserLoginType());
		values.put(Columns.USERLOGINFLAG, userinfo.getUserLoginFlag());
		
		values.put(Columns.UPDATETIME, date);
		return values;
	}
	
	
	/**
	 * Returns every row, newest updatetime first. When loginflag is true it returns only rows
	 * whose userloginflag equals USER_LOGIN_AUTOM. The result is an empty list, never null, when
	 * nothing matches.
	 */
	public static ArrayList<Brasaria_UserInfo> getUserInfoList(Context context, boolean loginflag){
		ArrayList<Brasaria_UserInfo> userList =  new ArrayList<Brasaria_UserInfo>();
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			StringBuffer sb = new StringBuffer();
			sb.append("select * from ").append(TABLE_NAME);
			// USER_LOGIN_AUTOM is an int constant, so it is written into the SQL as the number 1
			// instead of being a bound argument.
			if(loginflag){
				sb.append(" where ").append(Columns.USERLOGINFLAG)
						.append(" = ").append(USER_LOGIN_AUTOM);
			}
			sb.append(" order by ").append(Columns.UPDATETIME)
					.append(" desc ");
			
			cursor = db.rawQuery(sb.toString(), null);
			if(cursor == null)
				return userList;
			
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// body never runs and the empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Brasaria_UserInfo userinfo = Brasaria_UserInfo.build(cursor);
				userList.add(userinfo);
				cursor.moveToNext();
			}
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			helper.close();
		}
		return userList;
	}
	
	/**
	 * Works as an upsert keyed on userid: an existing row with the same userid is overwritten in
	 * full, and otherwise a new row is inserted.
	 */
	public static void save(Context context,
			Brasaria_UserInfo userinfo) {
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;

		try {
			StringBuffer sb = new StringBuffer();
			sb.append("select * from ").append(TABLE_NAME)
					.append(" where ").append(Columns.USERID).append(" = ")
					.append("?");
			// String.valueOf turns a null id into the text null, so the lookup searches for that
			// text rather than for a SQL NULL.
			String[] args = new String[]{String.valueOf(userinfo.getUserID())};
			
			cursor = db.rawQuery(sb.toString(), args);
			Logs.i("info", "  userinfo  = " + userinfo);
			// The same args array serves as the update's where argument, so the update touches
			// exactly the rows the lookup found.
			if (cursor != null && cursor.getCount() > 0) {
				db.update(TABLE_NAME, compactValue(userinfo), Columns.USERID + " = ?", args);
			} else {
				db.insert(TABLE_NAME, null, compactValue(userinfo));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			helper.close();
		}
	}
	
	
	
	
	/**
	 * 通过用户名获取用户实体
	 * @param UserName
	 * @return
	 */
	public static Brasaria_UserInfo getUserInfo(Context context, String UserName){
		Brasaria_UserInfo userinfo = null;
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			db = helper.getReadableDatabase();
			StringBuffer sb = new StringBuffer();
			sb.append("select * from ").append(TABLE_NAME)
					.append(" where ").append(Columns.USERNAME).append(" = ")
					.append("?");
			
			// String.valueOf turns a null name into the text null, so a null argument looks up
			// that literal name instead of failing.
			cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(UserName)});
			// When several rows share the name, only the first row the query returns is used. Null
			// is returned when no row matches.
			if(cursor != null && cursor.moveToFirst()){
				userinfo = Brasaria_UserInfo.build(cursor);
			}
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			helper.close();
		}
		return userinfo;
		
	}
	
	
	/**
	 * 通过用户名删除 用户，为 null 时全部删除
	 * @param context
	 * @param username
	 */
	public static void delete(Context context, String username) {
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		
		if(username != null){
			// Matches on username, so every row with that name is removed whatever its userid.
			db.delete(TABLE_NAME, Columns.USERNAME + " = ?", new String[]{username});
		} else {
			db.delete(TABLE_NAME, null, null);
		}
		helper.close();
	}
	/**
	 * 全部删除
	 * @param context
	 */
	public static void DeleteAll(Context context){
		delete(context, null);
	}
	
	/**
	 * 清空 用户所有信息
	 */
	public void cleanUserInfo(){
		// Resets the strings to empty rather than null and the flag to USER_LOGIN_MANUAL.
		// UserReturnJson is left as it is, and the database is unchanged until save is called.
		this.UserAutoLogin = "";
		this.UserEmail = "";
		this.UserPwd = "";
		this.UserHeadUrl = "";
		this.UserID = "";
		this.UserID_Other = "";
		this.UserLoginType = "";
		this.UserName = "";
		this.UserNick = "";
		this.UserPhone = "";
		this.UserToken = "";
		this.UserToken_Other = "";
		this.UserType = "";
		this.UserLoginFlag = USER_LOGIN_MANUAL;
	}

}
