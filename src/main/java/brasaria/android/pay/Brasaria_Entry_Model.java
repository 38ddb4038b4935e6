/*
 * Holds the SDK's run-time data in one shared instance: the current user, the addresses from init,
 * and the role and order that later calls store. mActivity is static and shared apart from the
 * instance.
 */
package brasaria.android.pay;

import android.app.Activity;

import brasaria.android.info.Brasaria_ChargeInfo;
import brasaria.android.info.Brasaria_GameInfo;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.NetInitData;

/**
 * SDK 运行数据
 */
public class Brasaria_Entry_Model {
	/** Set by Brasaria_Entry.getInstance(Activity). */
	public static Activity mActivity;

	private static Brasaria_Entry_Model mModel = null;

	/** 当前用户 */
	public Brasaria_UserInfo userInfo = new Brasaria_UserInfo();
	/** 初始化返回的地址 */
	public NetInitData netInitData = new NetInitData();
	/** 角色信息，Brasaria_SetGameInfo 之前为 null */
	public Brasaria_GameInfo mGameInfo;
	/** 订单信息，Brasaria_Pay 之前为 null */
	public Brasaria_ChargeInfo mChargeInfo;

	private Brasaria_Entry_Model() {
	}

	public static Brasaria_Entry_Model getInstance() {
		// Created on first use; every later call returns the same object, so all readers share one
		// userInfo and mChargeInfo.
		if (mModel == null) {
			mModel = new Brasaria_Entry_Model();
		}
		return mModel;
	}
}
