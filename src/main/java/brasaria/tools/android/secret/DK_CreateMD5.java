package brasaria.tools.android.secret;

import java.security.MessageDigest;

/**
 * MD5 签名
 */
public class DK_CreateMD5 {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes, e.g. "" gives "d41d8cd98f00b204e9800998ecf8427e".
	 */
	public static String Create_MD5(String data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff keeps negative bytes positive, and %02x pads, so 0x0d gives "0d".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including null data, returns null.
			return null;
		}
	}
}
