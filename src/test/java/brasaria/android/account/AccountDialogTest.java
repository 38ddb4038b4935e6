/*
 * Tests the account dialog's find-password button and back key, and checks that SwitchAccount
 * clears the current user and shows the login dialog.
 */
package brasaria.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import com.cytelix.game.tank3D.thailand.Platform;
import com.cytelix.game.tank3D.thailand.R;

import org.junit.Test;

import brasaria.android.info.Brasaria_GameInfo;
import brasaria.android.pay.Brasaria_Entry_Model;

public class AccountDialogTest extends AccountTestBase {

	@Test
	public void findPasswordThenBackKey() {
		regist("fp" + uid, "pw");
		Platform.LogInQuick("");
		// With an empty name field the button only asks for the account; an unknown name and then
		// a registered one bring up the server's answers.
		click(R.id.brasaria_login_findpwd);
		waitToast("Please enter the account whose password you forgot");
		type(R.id.brasaria_login_editText, "nobody" + uid);
		click(R.id.brasaria_login_findpwd);
		waitToast("unknown user name");
		type(R.id.brasaria_login_editText, "fp" + uid);
		click(R.id.brasaria_login_findpwd);
		waitToast("Request sent, please check your e-mail or phone");
		Dialog d = dialog();
		// The back key closes the dialog and leads to a login report with result 2.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitLogin(1);
		assertFalse(d.isShowing());
		assertEquals(2, Platform.s_LogInResult);
	}

	@Test
	public void switchAccountClearsAndShowsDialog() {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		model.userInfo.setUserID("42");
		model.userInfo.setUserToken("t");
		model.mGameInfo = new Brasaria_GameInfo(1, "s", "1", "role", "7", "3", "0");
		Brasaria_Authority.SwitchAccount(activity);
		view(R.id.brasaria_login_btn);
		assertTrue(dialog().isShowing());
		// The user's id, token and role id are emptied to "", not set to null.
		assertEquals("", model.userInfo.getUserID());
		assertEquals("", model.userInfo.getUserToken());
		assertEquals("", model.mGameInfo.roleId);
	}
}
