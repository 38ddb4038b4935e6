/*
 * Result of an implicit login: JSON data on success, a code on failure.
 */
package brasaria.android.callback;

import org.json.JSONObject;

/**
 * 隐式登录回调（mImplicitLogon, mGetSystemUserName）
 */
public interface Brasaria_ImplicitCallBack {
	public void Brasaria_Success(JSONObject data);

	public void Brasaria_Fail(int code);
}
