/*
 * Runs each Brasaria_Account_Interface call with input refused before sending, input the server
 * refuses, and good input, comparing the reported codes or "ok". The calls form one sequence,
 * because later ones rely on the account, password and phone that earlier ones set up.
 */
package brasaria.android.account;

import static brasaria.android.account.Brasaria_Account_Interface.*;
import static org.junit.Assert.assertEquals;

import com.cytelix.game.tank3D.thailand.Platform;

import org.junit.Test;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

public class AccountInterfaceTest extends AccountTestBase {

	/** A login call's outcome as Platform saw it: "ok" or the code. */
	private String login(Runnable r) {
		// Counts the entries in unity() before the call, so the wait below ends on the report this
		// call causes.
		int n = unity().size();
		r.run();
		waitFor(() -> unity().size() > n);
		// The greedy ".*:" drops everything up to the last colon, so a message ending in ":1102"
		// gives "1102".
		return Platform.s_LogInResult == 1 ? "ok" : Platform.s_LogInMessage.replaceAll(".*:", "");
	}

	@Test
	public void everyCallGoodBadAndRefused() {
		// m is "7" followed by digits, and m2 adds a "1" to it, giving a second, different number.
		String u = "if" + uid, m = "7" + Math.abs(uid.hashCode()), m2 = m + "1";
		// The implicit calls and GetUserName report through these two callbacks, so both are set
		// before those calls.
		Brasaria_Statics.mImplicitLogon = implicit;
		Brasaria_Statics.mGetSystemUserName = implicit;
		// Checks made before sending answer with their own codes: 22 for an empty name here, and
		// 42 below for a bad address, number, code or empty field.
		assertEquals("22", login(() -> Brasaria_Regist("", "pw")));
		assertEquals("ok", login(() -> Brasaria_Regist(u, "pw")));
		assertEquals("1106", login(() -> Brasaria_Regist(u, "pw")));
		assertEquals("12", login(() -> Brasaria_login("\u00fc" + u, "pw")));
		assertEquals("1102", login(() -> Brasaria_login(u, "bad")));
		// On success the implicit calls report the user name, not "ok".
		assertEquals(u + "i", call(() -> Brasaria_Regist_Implicit(u + "i", "pw")));
		assertEquals("1106", call(() -> Brasaria_Regist_Implicit(u + "i", "pw")));
		assertEquals("1102", call(() -> Brasaria_login_Implicit(u, "bad")));
		assertEquals(u, call(() -> Brasaria_login_Implicit(u, "pw")));
		assertEquals("ok", login(() -> Brasaria_login(u, "pw")));
		assertEquals(Platform.s_LogInID, Brasaria_Entry_Model.getInstance().userInfo.getUserID());

		// A blank password counts as empty, as in Brasaria_Statics.IsNull, and gives 31.
		assertEquals("31", call(() -> Brasaria_ChangePwd(" ", rec)));
		assertEquals("ok", call(() -> Brasaria_ChangePwd("pw2", rec)));
		assertEquals("42", call(() -> Brasaria_BindEmail("not-an-address", "pw2", rec)));
		// After ChangePwd the old password no longer works, so binding with it gives 1102.
		assertEquals("1102", call(() -> Brasaria_BindEmail(u + "@example.com", "pw", rec)));
		assertEquals("ok", call(() -> Brasaria_BindEmail(u + "@example.com", "pw2", rec)));
		assertEquals("42", call(() -> Brasaria_GetCodes_BindMobile("12a", rec)));
		assertEquals("ok", call(() -> Brasaria_GetCodes_BindMobile(m, rec)));
		assertEquals("42", call(() -> Brasaria_BingMobile(m, "", "pw2", rec)));
		// A wrong code gives 1117, while sms(m) supplies the right one.
		assertEquals("1117", call(() -> Brasaria_BingMobile(m, "x", "pw2", rec)));
		assertEquals("ok", call(() -> Brasaria_BingMobile(m, sms(m), "pw2", rec)));
		assertEquals("42", call(() -> Brasaria_GetCodes_UnBindMobile("", rec)));
		assertEquals("ok", call(() -> Brasaria_GetCodes_UnBindMobile(m, rec)));
		assertEquals("42", call(() -> Brasaria_RidMobile("", "1", rec)));
		assertEquals("1117", call(() -> Brasaria_RidMobile("pw2", "x", rec)));
		assertEquals("ok", call(() -> Brasaria_RidMobile("pw2", sms(m), rec)));
		assertEquals("42", call(() -> Brasaria_GetCodes_UpdateBindMobile("x", rec)));
		assertEquals("ok", call(() -> Brasaria_GetCodes_UpdateBindMobile(m2, rec)));
		assertEquals("42", call(() -> Brasaria_ChangeBingMobile("", "1", "pw2", rec)));
		assertEquals("1117", call(() -> Brasaria_ChangeBingMobile(m2, "x", "pw2", rec)));
		assertEquals("ok", call(() -> Brasaria_ChangeBingMobile(m2, sms(m2), "pw2", rec)));
		assertEquals("42", call(() -> Brasaria_FindPwd("", rec)));
		assertEquals("1101", call(() -> Brasaria_FindPwd("nobody" + uid, rec)));
		assertEquals("ok", call(() -> Brasaria_FindPwd(u, rec)));
		assertEquals("42", call(() -> Brasaria_BindAccount(u + "b", "", rec)));
		// Binding a new name is refused with 1118 for this named account; further down, the same
		// call is accepted for the device's guest.
		assertEquals("1118", call(() -> Brasaria_BindAccount(u + "b", "pw", rec)));
		Brasaria_UserInfo user = Brasaria_Entry_Model.getInstance().userInfo;
		// With an unknown token the server refuses with 1115.
		user.setUserToken("unknown");
		assertEquals("1115", call(() -> Brasaria_ChangePwd("pw3", rec)));

		// the device's guest
		assertEquals("1118", call(() -> Brasaria_GetUserName()));
		assertEquals("ok", login(() -> Brasaria_Quicklogin()));
		String guest = user.getUserName();
		assertEquals(guest, call(() -> Brasaria_GetUserName()));
		assertEquals("ok", call(() -> Brasaria_BindAccount(u + "b", "pw", rec)));
		assertEquals("ok", login(() -> Brasaria_login(u + "b", "pw")));
	}
}
