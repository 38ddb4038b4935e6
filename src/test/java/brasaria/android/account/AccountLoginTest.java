/*
 * Tests the login tab end to end: an empty field, a wrong password, saving with the remember box,
 * the automatic login that follows, filling the fields from the saved list, and a saved password
 * the server has since refused.
 */
package brasaria.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cytelix.game.tank3D.thailand.Platform;
import com.cytelix.game.tank3D.thailand.R;

import org.junit.Test;

import brasaria.android.info.Brasaria_UserInfo;

public class AccountLoginTest extends AccountTestBase {

	@Test
	public void loginTabRememberAutoLoginAndSavedList() throws Exception {
		String u = "log" + uid;
		// The id the server gives at registration is later checked against the id Platform
		// reports.
		String id = regist(u, "pw1").getJSONObject("userInfo").getString("id");
		Platform.LogInQuick("");
		click(R.id.brasaria_login_btn);
		waitToast("Please enter the account");
		type(R.id.brasaria_login_editText, u);
		type(R.id.brasaria_login_pwd_editText, "bad");
		click(R.id.brasaria_login_btn);
		waitToast("wrong password");
		Dialog d = dialog();
		assertTrue(d.isShowing());
		type(R.id.brasaria_login_pwd_editText, "pw1");
		((CheckBox) view(R.id.brasaria_login_remember_box)).setChecked(true);
		click(R.id.brasaria_login_btn);
		waitLogin(1);
		assertFalse(d.isShowing());
		waitToast("Welcome, " + u);
		assertEquals(1, Platform.s_LogInResult);
		assertEquals(id, Platform.s_LogInID);
		// The remember box stores the account locally with login flag 1.
		assertEquals(1, Brasaria_UserInfo.getUserInfo(activity, u).getUserLoginFlag());

		// remembered: the next login goes by itself
		Platform.LogInQuick("");
		waitLogin(2);
		// The same dialog object is still the current one, so the automatic login opened no new
		// dialog.
		assertSame(d, dialog());

		// after logout the dialog is back and the saved list fills the fields
		Platform.LogOut("");
		Platform.LogInQuick("");
		next(d);
		click(R.id.brasaria_login_input_pull);
		((ListView) view(R.id.brasaria_pulllistview)).performItemClick(null, 0, 0);
		assertEquals(u, text(R.id.brasaria_login_editText));
		assertEquals("pw1", text(R.id.brasaria_login_pwd_editText));
		click(R.id.brasaria_login_btn);
		waitLogin(4);
		// built with the context and theme alone, the list still shows and a tap closes it
		Dialog list = new Brasaria_Authority_Account_PullList(activity, R.style.brasaria_LoginDialog);
		list.show();
		((ListView) list.findViewById(R.id.brasaria_pulllistview)).performItemClick(null, 0, 0);
		assertFalse(list.isShowing());

		// a saved password the server refuses reopens the dialog filled in
		assertEquals("ok", call(() -> Brasaria_Account_Interface.Brasaria_ChangePwd("pw2", rec)));
		Dialog before = dialog();
		Platform.LogInQuick("");
		next(before);
		assertEquals(u, text(R.id.brasaria_login_editText));
		assertEquals("pw1", text(R.id.brasaria_login_pwd_editText));
	}
}
