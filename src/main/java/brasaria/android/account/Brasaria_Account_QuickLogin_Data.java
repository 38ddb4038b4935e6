/*
 * Counts quick-login uses per id in private shared preferences: each getLogin_num call reads the
 * stored count (0 when absent), adds one, commits it and returns it, so an id's first call returns
 * 1.
 */
package brasaria.android.account;

import android.content.Context;
import android.content.SharedPreferences;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * 记录游客账号快速游戏的次数
 * 
 */
public class Brasaria_Account_QuickLogin_Data {

	private static final String PREFS_NAME = "brasaria_quicklogin";

	/**
	 * 该游客id的快速游戏次数加1
	 * 
	 * @param id 游客id
	 * @return 加1后的次数
	 */
	public static int getLogin_num(String id) {
		SharedPreferences prefs = Brasaria_Entry_Model.mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int num = prefs.getInt(id, 0) + 1;
		prefs.edit().putInt(id, num).commit();
		return num;
	}
}
