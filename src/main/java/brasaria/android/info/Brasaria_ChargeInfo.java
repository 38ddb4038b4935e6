/*
 * Holds one order's fields as Brasaria_Pay builds them; every field is a string, and only the
 * order id is private, set in the constructor and read through getOrderId.
 */
package brasaria.android.info;

/**
 * 订单信息（Brasaria_Pay）
 */
public class Brasaria_ChargeInfo {
	/** Made by Brasaria_Pay from the user id and the time; the channel sends it as the payload. */
	private String orderId;
	/**
	 * The product id; Brasaria_Pay also sends it to the channel as the only charge field.
	 */
	public String itemId;
	public String price;
	public String priceType;
	public String itemName;
	public String count;
	public String itemDesc;
	public String notifyUrl;
	public String propsName;
	public String diamondsCount;
	public String extra;

	public Brasaria_ChargeInfo(String orderId, String itemId, String price, String priceType,
			String itemName, String count, String itemDesc, String notifyUrl, String propsName,
			String diamondsCount, String extra) {
		this.orderId = orderId;
		this.itemId = itemId;
		this.price = price;
		this.priceType = priceType;
		this.itemName = itemName;
		this.count = count;
		this.itemDesc = itemDesc;
		this.notifyUrl = notifyUrl;
		this.propsName = propsName;
		this.diamondsCount = diamondsCount;
		this.extra = extra;
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * 清空订单信息
	 */
	public void clean() {
		// Sets every field, the order id included, to the empty string rather than null, so reads
		// after a clean see "".
		orderId = "";
		itemId = "";
		price = "";
		priceType = "";
		itemName = "";
		count = "";
		itemDesc = "";
		notifyUrl = "";
		propsName = "";
		diamondsCount = "";
		extra = "";
	}
}
