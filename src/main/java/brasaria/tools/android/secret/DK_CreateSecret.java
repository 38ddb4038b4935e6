package brasaria.tools.android.secret;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密解密（ECB, PKCS5），密文为 hex
 */
public class DK_CreateSecret {

	/**
	 * PKCS5 pads to a multiple of 8 bytes, so 5 bytes of input give 8 bytes of output, which is 16
	 * hex digits.
	 */
	private static final String ALGORITHM = "DES/ECB/PKCS5Padding";

	/**
	 * DES with the key's first 8 UTF-8 bytes; the cipher text is lower-case hex so it can go
	 * unescaped into a form body. null in gives null out.
	 */
	public static String EncryptByDESFromStringKey(String data, String key) {
		if (data == null) {
			return null;
		}
		try {
			byte[] out = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : out) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reverse of EncryptByDESFromStringKey; null in, or text that does not decrypt, gives null.
	 */
	public static String DecryptByDESFromStringKey(String data, String key) {
		if (data == null) {
			return null;
		}
		try {
			// Two hex digits make one byte. An odd trailing digit is dropped.
			byte[] in = new byte[data.length() / 2];
			for (int i = 0; i < in.length; i++) {
				// parseInt gives 0 to 255, and the cast turns "ff" into -1.
				in[i] = (byte) Integer.parseInt(data.substring(i * 2, i * 2 + 2), 16);
			}
			// Text whose padding does not check out throws here and gives null.
			return new String(getCipher(Cipher.DECRYPT_MODE, key).doFinal(in), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A key shorter than 8 UTF-8 bytes makes DESKeySpec throw, so both callers then return null.
	 */
	private static Cipher getCipher(int mode, String key) throws Exception {
		// DESKeySpec takes the first 8 bytes of the key.
		DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
		return cipher;
	}
}
