package brasaria.android.callback;

/**
 * 支付回调
 */
public interface Brasaria_PaymentCallBack {
	/**
	 * orderId is the user id followed by the current time in milliseconds.
	 */
	public void Brasaria_PaymentSuccess(int code, String orderId, String tokenId);

	/**
	 * Code 101 means the channel refused the charge info.
	 */
	public void Brasaria_PaymentFail(int code, String orderId, String tokenId);

	/** The order was made, before the channel's payment starts. */
	public void Brasaria_OrderSuccess(int code, String orderId, String tokenId);
}
