/*
 * Tests registration on the register tab: binding a phone afterwards, a taken name, skipping the
 * binding page, and the e-mail binding page that the e-mail switch selects.
 */
package brasaria.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cytelix.game.tank3D.thailand.Platform;
import com.cytelix.game.tank3D.thailand.R;

import org.junit.Test;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Statics;

public class AccountRegistTest extends AccountTestBase {

	/**
	 * Index of the account view pager's page: in these tests 1 is the register tab, 2 the phone
	 * binding page and 3 the e-mail binding page.
	 */
	private int page() {
		return ((ViewPager) view(R.id.brasaria_account_viewpage)).getCurrentItem();
	}

	/** Opens the dialog, registers the name on the register tab. */
	private void regist(String name) {
		Platform.LogInQuick("");
		click(R.id.brasaria_regist_title);
		type(R.id.brasaria_regist_editText, name);
		type(R.id.brasaria_regist_pwd_editText, "pw");
		click(R.id.brasaria_regist_btn);
	}

	@Test
	public void registerThenBindPhoneSkipOrEmail() {
		// Digits only, like a phone number.
		String mobile = "555" + Math.abs(uid.hashCode());
		regist("reg" + uid);
		waitToast("Registered");
		assertEquals(2, page());
		View bind = view(Brasaria_Authority_Binding.class, R.id.brasaria_binding_btn);
		// Pressed with the phone field empty, the bind button only asks for the number.
		bind.performClick();
		waitToast("Please enter the phone number");
		type(R.id.brasaria_bind_phonenum_editText, mobile);
		click(R.id.brasaria_get_verifynum);
		type(R.id.brasaria_bind_verify_editText, sms(mobile));
		Dialog d = dialog();
		bind.performClick();
		waitLogin(1);
		assertFalse(d.isShowing());
		assertNotNull(Brasaria_UserInfo.getUserInfo(activity, "reg" + uid));

		// a taken name is refused, the register tab stays
		Platform.LogOut("");
		regist("reg" + uid);
		waitToast("user name taken");
		assertEquals(1, page());
		type(R.id.brasaria_regist_editText, "reg2" + uid);
		click(R.id.brasaria_regist_btn);
		waitFor(() -> page() == 2);
		view(Brasaria_Authority_Binding.class, R.id.brasaria_binding_skip_btn).performClick();
		waitLogin(3);

		// e-mail switch on: registration goes to the e-mail page
		Platform.LogOut("");
		server.setEmailSwitch("1");
		Platform.Init(activity, activity);
		// The binding mode comes from the init response, so the test waits for it before
		// registering.
		waitFor(() -> "1".equals(Brasaria_Statics.Brasaria_Authority_BindingMode));
		regist("reg3" + uid);
		waitFor(() -> page() == 3);
		bind = view(Brasaria_Authority_Binding_Email.class, R.id.brasaria_binding_btn);
		type(R.id.brasaria_bind_email_editText, "not-an-address");
		bind.performClick();
		// An address without an @ is refused with this toast.
		waitToast("The e-mail address is not valid");
		type(R.id.brasaria_bind_email_editText, "a" + uid + "@example.com");
		bind.performClick();
		waitLogin(5);
	}
}
