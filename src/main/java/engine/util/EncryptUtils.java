package engine.util;

import java.security.MessageDigest;

/**
 * Digest helpers.
 */
public class EncryptUtils {

	/** Lower-case hex MD5 of the UTF-8 bytes of s. */
	public static String toMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				hex.append(Integer.toHexString((digest[i] & 0xFF) | 0x100).substring(1));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}
}
