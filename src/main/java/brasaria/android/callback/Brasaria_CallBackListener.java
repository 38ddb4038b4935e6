/*
 * Game-side listener for SDK lifecycle events; Brasaria_Entry stores it on Brasaria_Statics during
 * init and calls InitFail and ExitGame on it.
 */
package brasaria.android.callback;

/**
 * SDK 初始化、登录、登出、退出回调
 */
public interface Brasaria_CallBackListener {
	public void Brasaria_InitSuccess();

	public void Brasaria_InitFail(int code);

	public void Brasaria_LoginSuccess(String tokenId, String userInfo);

	public void Brasaria_LoginFail(int code);

	public void Brasaria_LogoutSuccess();

	public void Brasaria_LogoutFail(int code);

	public void Brasaria_SwitchingAccount(boolean Success, String tokenId, String userInfo);

	public void Brasaria_ExitGame();
}
