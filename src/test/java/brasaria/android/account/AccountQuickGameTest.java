package brasaria.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;

import com.cytelix.game.tank3D.thailand.Platform;
import com.cytelix.game.tank3D.thailand.R;

import org.junit.Test;

import brasaria.android.pay.Brasaria_Entry_Model;

public class AccountQuickGameTest extends AccountTestBase {

	private void quickGame() {
		Platform.LogInQuick("");
		// The quick button logs in as the device's guest.
		click(R.id.brasaria_login_quick_btn);
	}

	@Test
	public void guestThenBindOrSkip() {
		quickGame();
		waitLogin(1);
		waitToast("Welcome, Guest");
		// the guest is the SDK's user (UserCenter, Pay and the account calls read it)
		String guest = Platform.s_LogInID;
		assertEquals(guest, Brasaria_Entry_Model.getInstance().userInfo.getUserID());

		// the same device again: offered to become a named account; bound -> binding page
		Platform.s_LogInID = "";
		quickGame();
		Dialog account = dialog();
		// The second quick game on this device opens the offer above the account dialog.
		Dialog offer = next(account);
		((EditText) offer.findViewById(R.id.brasaria_regist_editText)).setText("qg" + uid);
		((EditText) offer.findViewById(R.id.brasaria_regist_pwd_editText)).setText("pw");
		offer.findViewById(R.id.brasaria_regist_btn).performClick();
		view(Brasaria_Authority_Binding.class, R.id.brasaria_binding_skip_btn).performClick();
		waitLogin(2);
		assertFalse(account.isShowing());
		assertEquals(guest, Platform.s_LogInID); // the bound account keeps the guest's id

		// the device has a new guest; its second quick game skips the offer
		quickGame();
		waitLogin(3);
		// guest2 is the id of the new guest made by the quick game above.
		String guest2 = Platform.s_LogInID;
		quickGame();
		offer = next(dialog());
		offer.findViewById(R.id.brasaria_regist_skip_btn).performClick();
		waitLogin(4);
		assertFalse(offer.isShowing());
		waitToast("Welcome, Guest");

		// bound again, then back on the binding page: reported like skip, with the bound account
		Platform.s_LogInID = "";
		quickGame();
		account = dialog();
		offer = next(account);
		((EditText) offer.findViewById(R.id.brasaria_regist_editText)).setText("qb" + uid);
		((EditText) offer.findViewById(R.id.brasaria_regist_pwd_editText)).setText("pw");
		offer.findViewById(R.id.brasaria_regist_btn).performClick();
		// Only waits for the binding page. Nothing on it is clicked.
		view(Brasaria_Authority_Binding.class, R.id.brasaria_binding_skip_btn);
		// Back on the account dialog reports like skip, and the id is guest2's.
		account.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitLogin(5);
		assertEquals(guest2, Platform.s_LogInID);
	}
}
