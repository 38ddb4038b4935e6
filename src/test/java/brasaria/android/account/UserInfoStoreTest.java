/*
 * Checks the saved user list kept by Brasaria_UserInfo. A save with a known user id replaces that
 * entry and a new id adds one. Lookups go by user name. getUserInfoList(true) lists only the
 * entries whose login flag is 1 in this test. delete and DeleteAll shrink the list.
 */
package brasaria.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import brasaria.android.info.Brasaria_UserInfo;

public class UserInfoStoreTest extends AccountTestBase {

	/**
	 * Builds an unsaved record; the flag set here is what getUserInfoList(true) filters on in this
	 * test.
	 */
	private Brasaria_UserInfo user(String id, String name, String pwd, int flag) {
		Brasaria_UserInfo u = new Brasaria_UserInfo();
		u.setUserID(id);
		u.setUserName(name);
		u.setUserPwd(pwd);
		u.setUserLoginFlag(flag);
		return u;
	}

	@Test
	public void saveUpdateListDelete() {
		Brasaria_UserInfo.save(activity, user("1", "ann", "secret", 1));
		Brasaria_UserInfo.save(activity, user("2", "bob", null, 0));
		assertEquals(2, Brasaria_UserInfo.getUserInfoList(activity, false).size());
		assertEquals("secret", Brasaria_UserInfo.getUserInfo(activity, "ann").getUserPwd());
		// A null password is stored and read back as null, not as an empty string.
		assertNull(Brasaria_UserInfo.getUserInfo(activity, "bob").getUserPwd());

		// same id: updated, not added
		Brasaria_UserInfo.save(activity, user("1", "ann2", "new", 0));
		assertEquals(2, Brasaria_UserInfo.getUserInfoList(activity, false).size());
		assertEquals("new", Brasaria_UserInfo.getUserInfo(activity, "ann2").getUserPwd());
		// The old name finds nothing any more, so the entry with id 1 was replaced, not matched by
		// name.
		assertNull(Brasaria_UserInfo.getUserInfo(activity, "ann"));
		// Both entries now carry flag 0, so the filtered list is empty until bob is saved again
		// with flag 1.
		assertEquals(0, Brasaria_UserInfo.getUserInfoList(activity, true).size());
		Brasaria_UserInfo.save(activity, user("2", "bob", null, 1));
		assertEquals("bob", Brasaria_UserInfo.getUserInfoList(activity, true).get(0).getUserName());

		Brasaria_UserInfo.delete(activity, "bob");
		assertEquals(1, Brasaria_UserInfo.getUserInfoList(activity, false).size());
		Brasaria_UserInfo.DeleteAll(activity);
		assertEquals(0, Brasaria_UserInfo.getUserInfoList(activity, false).size());
	}
}
