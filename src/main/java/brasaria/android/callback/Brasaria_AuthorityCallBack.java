/*
 * Result of an account operation: success, or failure with a code.
 */
package brasaria.android.callback;

/**
 * 账号操作回调（修改密码、绑定等）
 */
public interface Brasaria_AuthorityCallBack {
	public void Brasaria_Success();

	public void Brasaria_Fail(int code);
}
