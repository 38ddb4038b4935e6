/*
 * Static entry points for account work: login, registration, password, email, account and mobile
 * binding, verification codes and user-name lookup. Each one stores the caller's result callback
 * in a Brasaria_Statics field and creates the shared Brasaria_LoginAuthority_Net on first use. It
 * then checks its inputs and either fails at once with a numeric code or sends a request. Every
 * network answer comes back through mLogin_Net_callback, whose flag picks the callback to notify.
 * Because mLoginFlag and the stored callbacks are static and overwritten on each call, only the
 * latest caller of each kind hears the answer.
 */
package brasaria.android.account;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

public class Brasaria_Account_Interface {

	/** Login Flag (登陆标识) */
	private static final int Login_Flag = 0;
	/** Login Flag (隐式登陆标识) */
	private static final int Login_Implicit_Flag = 1;
	/**
	 * Set by each login, registration and user-name entry point before its request and read when
	 * the answer arrives, choosing between the public login listener and the implicit-login
	 * callback; the last call to set it decides.
	 */
	private static int mLoginFlag = Login_Flag;
	/** LoginAuthority_Net (登陆用本地类) */
	private static Brasaria_LoginAuthority_Net mLoginAuthority_Net = null;

	/** net进度CallBack实例 */
	public static Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			// Flags 0, 9 and 10 share one login branch, each of 100 to 108 notifies the callback
			// stored by its matching entry point, and any other flag is silently ignored.
			switch (flag) {
			case 0:
			case 9:
			case 10:
				//保存userinfo
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(userinfo);
				JSONObject info = null ;
				// userinfo is the full response, but only its nested "userInfo" object is
				// forwarded to callers; if that key is missing the exception is printed and info
				// stays null.
				try {
					info = userinfo.getJSONObject("userInfo");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Normal login hands out the token plus the nested object as a JSON string, while
				// the implicit route passes the JSONObject itself and no token.
				if(mLoginFlag == Login_Flag){
					//Login回调给外部,所以外部需要的userinfo需要做重新组合。 ---JsonString
							Brasaria_Statics.LoginSuccess(token, info.toString());
				}else if(mLoginFlag == Login_Implicit_Flag){
							Brasaria_Statics.mImplicitLogon.Brasaria_Success(info);
				}
				break;
			case 100:
				Brasaria_Statics.mChangePwdResult.Brasaria_Success();
				break;
			case 101:
				Brasaria_Statics.mBingEmailResult.Brasaria_Success();
				break;
			case 102:
				Brasaria_Statics.mBingAccountResult.Brasaria_Success();
				break;
			case 103:
				Brasaria_Statics.mGetValidatedResult.Brasaria_Success();
				break;
			case 104:
				Brasaria_Statics.mBingMobileResult.Brasaria_Success();
				break;
			case 105:
				Brasaria_Statics.mRidMobileResult.Brasaria_Success();
				break;
			case 106:
				Brasaria_Statics.mChangeBingMobileResult.Brasaria_Success();
				break;
			case 107:
				Brasaria_Statics.mFindPwdResult.Brasaria_Success();
				break;
			case 108:
				// Unlike the other account results, user-name lookup passes the whole response
				// object to its callback.
				Brasaria_Statics.mGetSystemUserName.Brasaria_Success(userinfo);
				break;
			}
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			// Mirrors LoginSuccess with the same flags and targets; only the numeric code is
			// forwarded and msg is dropped.
			switch (flag) {
			case 0:
			case 9:
			case 10:
				if (mLoginFlag == Login_Flag) {
					Brasaria_Statics.LoginFail(code);
				}else if(mLoginFlag == Login_Implicit_Flag){
					Brasaria_Statics.mImplicitLogon.Brasaria_Fail(code);
				}
				break;
			case 100:
				Brasaria_Statics.mChangePwdResult.Brasaria_Fail(code);
				break;
			case 101:
				Brasaria_Statics.mBingEmailResult.Brasaria_Fail(code);
				break;
			case 102:
				Brasaria_Statics.mBingAccountResult.Brasaria_Fail(code);
				break;
			case 103:
				Brasaria_Statics.mGetValidatedResult.Brasaria_Fail(code);
				break;
			case 104:
				Brasaria_Statics.mBingMobileResult.Brasaria_Fail(code);
				break;
			case 105:
				Brasaria_Statics.mRidMobileResult.Brasaria_Fail(code);
				break;
			case 106:
				Brasaria_Statics.mChangeBingMobileResult.Brasaria_Fail(code);
				break;
			case 107:
				Brasaria_Statics.mFindPwdResult.Brasaria_Fail(code);
				break;
			case 108:
				Brasaria_Statics.mGetSystemUserName.Brasaria_Fail(code);
				break;
			}
		}

	};

	/**
	 * Created lazily on first use from any entry point, bound to Brasaria_Entry_Model.mActivity at
	 * that moment.
	 */
	private static void init() {
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mLogin_Net_callback);
	}

	/**
	 * login (登录)
	 * 
	 * @param mUserName
	 * @param mUserPwd
	 */
	public static void Brasaria_login(String mUserName, String mUserPwd) {
		// Setting the flag before sending routes the answer to Brasaria_Statics.LoginSuccess or
		// LoginFail instead of mImplicitLogon.
		mLoginFlag = Login_Flag;
		if (mLoginAuthority_Net == null) {
			init();
		}
		if (!Brasaria_Statics.IsNull(mUserName) && !Brasaria_Statics.IsNull(mUserPwd)) {
			// Comparing char count with byte count in the platform default charset (UTF-8 on
			// Android) accepts only text where every character takes one byte: "abc" gives 3 and 3
			// and passes, while any character above ASCII adds bytes and is rejected.
			if (mUserName.length() == mUserName.getBytes().length && mUserPwd.length() == mUserPwd.getBytes().length) {
				mLoginAuthority_Net.Login(mUserName, mUserPwd);
			} else {
				// Code 12 goes straight to the listener without a request, so mLogin_Net_callback
				// and mLoginFlag are not involved.
				Brasaria_Statics.mCallBackListener.Brasaria_LoginFail(12);
			}
		} else {
			Brasaria_Statics.mCallBackListener.Brasaria_LoginFail(12);
		}
	}

	/**
	 * login (登录)FOR释用的sdk login,only Implicit
	 * 
	 * @param mUserName
	 * @param mUserPwd
	 */
	public static void Brasaria_login_Implicit(String mUserName, String mUserPwd) {
		mLoginFlag = Login_Implicit_Flag;
		if (mLoginAuthority_Net == null) {
			init();
		}
			// The implicit path skips the empty and ASCII checks done by Brasaria_login.
			mLoginAuthority_Net.Login(mUserName, mUserPwd);
	}

	/**
	 * quick login (快速登录)
	 * 
	 */
	public static void Brasaria_Quicklogin() {
		mLoginFlag = Login_Flag;
		if (mLoginAuthority_Net == null) {
			init();
		}
		// Quick registration is sent with an empty argument; with Login_Flag set, its answer takes
		// the normal login branch of the callback.
		mLoginAuthority_Net.RegistQuick("");
	}

	/**
	 * register (注册)
	 * 
	 * @param mUserName
	 * @param mUserPwd
	 */
	public static void Brasaria_Regist(String mUserName, String mUserPwd) {
		mLoginFlag = Login_Flag;
		if (mLoginAuthority_Net == null) {
			init();
		}
		if (!Brasaria_Statics.IsNull(mUserName) && !Brasaria_Statics.IsNull(mUserPwd)) {
			if (mUserName.length() == mUserName.getBytes().length && mUserPwd.length() == mUserPwd.getBytes().length) {
				// Same empty and one-byte-per-character checks as Brasaria_login, but a rejection
				// reports code 22 through the same login-fail listener.
				mLoginAuthority_Net.Regist(mUserName, mUserPwd);
			} else {
				Brasaria_Statics.mCallBackListener.Brasaria_LoginFail(22);
			}
		} else {
			Brasaria_Statics.mCallBackListener.Brasaria_LoginFail(22);
		}
	}

	
	
	/**
	 * register (注册)FOR释用的sdk login,only Implicit
	 * 
	 * @param mUserName
	 * @param mUserPwd
	 */
	public static void Brasaria_Regist_Implicit(String mUserName, String mUserPwd) {
		mLoginFlag = Login_Implicit_Flag;
		if (mLoginAuthority_Net == null) {
			init();
		}
			// No local checks here: the arguments, null or empty included, go to Regist as given.
			mLoginAuthority_Net.Regist(mUserName, mUserPwd);
	}
	/**
	 * change pwd (更改密码)
	 * 
	 * @param newUserPwd
	 * @param result
	 */
	public static void Brasaria_ChangePwd(String newUserPwd, Brasaria_AuthorityCallBack result) {
		// A null callback makes the call a no-op: nothing is stored, no request is sent and no
		// failure is reported. The other callback-taking methods below follow the same rule.
		if (result != null) {
			// Stored before validation so that both the immediate failure below and the later
			// network answer (flag 100) reach the same callback.
			Brasaria_Statics.mChangePwdResult = result;
			if (mLoginAuthority_Net == null) {
				init();
			}
			if (Brasaria_Statics.IsNull(newUserPwd)) {
				Brasaria_Statics.mChangePwdResult.Brasaria_Fail(31);
			} else {
				// Token and user ID are read from the session that LoginSuccess saved into
				// Brasaria_Entry_Model.
				mLoginAuthority_Net.ChangePassword(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),
						Brasaria_Entry_Model.getInstance().userInfo.getUserID(), newUserPwd);
			}
		}
	}

	/**
	 * bind email (绑定邮箱)
	 * 
	 * @param email
	 * @param userPwd
	 * @param result
	 */
	public static void Brasaria_BindEmail(String email, String userPwd, Brasaria_AuthorityCallBack result) {
		if (result != null) {
			Brasaria_Statics.mBingEmailResult = result;
			if (mLoginAuthority_Net == null) {
				init();
			}
			// Fails with 42 for a malformed address and sends the request otherwise.
			if (!Brasaria_Statics.isEmail(email)) {
				Brasaria_Statics.mBingEmailResult.Brasaria_Fail(42);
			} else {
				// Only the address is validated locally; userPwd is forwarded unchecked.
				mLoginAuthority_Net.BingEmail(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),
						Brasaria_Entry_Model.getInstance().userInfo.getUserID(), email, userPwd);
			}
		}
	}

	/**
	 * bind account (绑定账号)
	 * 
	 * @param userName
	 * @param userPwd
	 * @param result
	 */
	public static void Brasaria_BindAccount(String userName, String userPwd, Brasaria_AuthorityCallBack result) {
		if (result != null) {
			Brasaria_Statics.mBingAccountResult = result;
			if (mLoginAuthority_Net == null) {
				init();
			}
			if (Brasaria_Statics.IsNull(userName) || Brasaria_Statics.IsNull(userPwd)) {
				// Either empty field fails with 42, the same code the email, mobile and
				// find-password checks use.
				Brasaria_Statics.mBingAccountResult.Brasaria_Fail(42);
			} else {
				// Sends the token with the new credentials but no user ID, unlike ChangePassword
				// and BingEmail.
				mLoginAuthority_Net.BindAccount(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), userName,
						userPwd);
			}
		}
	}

	/**
	 * get code(获取验证码-->Mobile)
	 * 
	 * @param mobile
	 * @param result
	 * @param codeType 判断是绑定信息码，为了发送不同的短信
	 */
	private static void Brasaria_GetCodes(String mobile, String codeType, Brasaria_AuthorityCallBack result) {
		// Backs the three public code requests. All of them share mGetValidatedResult and answer
		// flag 103 and differ only in the codeType string passed through, so overlapping requests
		// report to whichever callback was stored last.
		if (result != null) {
			Brasaria_Statics.mGetValidatedResult = result;
			if (mLoginAuthority_Net == null) {
				init();
			}
			// An empty or non-numeric number fails with 42 before any request;
			// Brasaria_Statics.isNumeric decides what counts as numeric.
			if (Brasaria_Statics.IsNull(mobile) || !Brasaria_Statics.isNumeric(mobile)) {
				Brasaria_Statics.mGetValidatedResult.Brasaria_Fail(42);
			} else {
				mLoginAuthority_Net.GetValidatedCodes(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), mobile,
						codeType);
			}
		}
	}

	/**
	 * get code(获取验证码-->BindMobile)
	 * 
	 * @param mobile
	 * @param result
	 */
	public static void Brasaria_GetCodes_BindMobile(String mobile, Brasaria_AuthorityCallBack result) {
		// Each wrapper fixes the codeType: "BindMobile" here, "UnBindMobile" and
		// "UpdateBindMobile" below.
		Brasaria_GetCodes(mobile, "BindMobile", result);
	}
	
	/**
	 * get code(获取验证码-->UnBindMobile)
	 * 
	 * @param mobile
	 * @param result
	 */
	public static void Brasaria_GetCodes_UnBindMobile(String mobile, Brasaria_AuthorityCallBack result) {
		Brasaria_GetCodes(mobile, "UnBindMobile", result);
	}

	/**
	 * get code(获取验证码-->UpdateBindMobile)
	 * 
	 * @param mobile
	 * @param result
	 */
	public static void Brasaria_GetCodes_UpdateBindMobile(String mobile, Brasaria_AuthorityCallBack result) {
		Brasaria_GetCodes(mobile, "UpdateBindMobile", result);
	}
	/**
	 * bind mobile (绑定手机)
	 * 
	 * @param mobile
	 * @param code
	 * @param userPwd
	 * @param result
	 */
	public static void Brasaria_BingMobile(String mobile, String code, String userPwd, Brasaria_AuthorityCallBack result) {
		if (result != null) {
			Brasaria_Statics.mBingMobileResult = result;
			if (mLoginAuthority_Net == null) {
				init();
			}
			// Every check must pass; a failure in mobile, code or password is reported as the same
			// 42 without naming the field.
			if (Brasaria_Statics.IsNull(mobile) || !Brasaria_Statics.isNumeric(mobile) || Brasaria_Statics.IsNull(code)
					|| Brasaria_Statics.IsNull(userPwd)) {
				Brasaria_Statics.mBingMobileResult.Brasaria_Fail(42);
			} else {
				mLoginAuthority_Net.BingMobile(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), mobile, code,
						userPwd);
			}
		}
	}

	/**
	 * rid mobile bind(解除绑定手机)
	 * 
	 * @param userPwd
	 * @param code
	 * @param result
	 */
	public static void Brasaria_RidMobile(String userPwd, String code, Brasaria_AuthorityCallBack result) {
		if (result != null) {
			Brasaria_Statics.mRidMobileResult = result;
			if (mLoginAuthority_Net == null) {
				init();
			}
			if (Brasaria_Statics.IsNull(userPwd)) {
				Brasaria_Statics.mRidMobileResult.Brasaria_Fail(42);
			} else {
				// Only the password is checked; code is forwarded even when empty.
				mLoginAuthority_Net.RidMobile(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), userPwd, code);
			}
		}
	}

	/**
	 * change bind mobile(更改绑定手机)
	 * 
	 * @param mobile
	 * @param code
	 * @param userPwd
	 * @param result
	 */
	public static void Brasaria_ChangeBingMobile(String mobile, String code, String userPwd,
			Brasaria_AuthorityCallBack result) {
		if (result != null) {
			Brasaria_Statics.mChangeBingMobileResult = result;
			if (mLoginAuthority_Net == null) {
				init();
			}
			if (Brasaria_Statics.IsNull(mobile) || !Brasaria_Statics.isNumeric(mobile) || Brasaria_Statics.IsNull(code)
					|| Brasaria_Statics.IsNull(userPwd)) {
				Brasaria_Statics.mChangeBingMobileResult.Brasaria_Fail(42);
			} else {
				// The request takes password and code before the mobile number, the reverse of
				// this method's parameter order.
				mLoginAuthority_Net.ChangeBingMobile(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), userPwd,
						code, mobile);
			}
		}
	}

	/**
	 * find pwd (找回密码)
	 * 
	 * @param userName
	 * @param result
	 */
	public static void Brasaria_FindPwd(String userName, Brasaria_AuthorityCallBack result) {
		if (result != null) {
			Brasaria_Statics.mFindPwdResult = result;
			if (mLoginAuthority_Net == null) {
				init();
			}
			if (Brasaria_Statics.IsNull(userName)) {
				Brasaria_Statics.mFindPwdResult.Brasaria_Fail(42);
			} else {
				// The stored session token goes with the name; the answer returns under flag 107
				// to mFindPwdResult.
				mLoginAuthority_Net.FindPwd(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), userName);
			}
		}
	}
	/**
	 * Get the (Android) system account (FOR 获取自动登录的用户名，隐式登录获取调用)
	 * 
	 */
	public static void Brasaria_GetUserName() {
		// The answer arrives under flag 108, which does not read mLoginFlag, but setting it still
		// changes where a pending login answer is delivered.
		mLoginFlag = Login_Implicit_Flag;
		if (mLoginAuthority_Net == null) {
			init();
		}
		mLoginAuthority_Net.GetUserName();
	}
}
