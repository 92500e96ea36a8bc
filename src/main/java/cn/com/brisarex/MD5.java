/*
 * Hashes a string's UTF-8 bytes with the platform MD5 digest and spells the 16-byte result as 32
 * uppercase hexadecimal characters.
 */
package cn.com.brisarex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5 {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 取字符串(UTF-8)的MD5值: 32位大写十六进制; null is taken as "".
	 */
	public String getMD5ofStr(String inbuf) {
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5").digest(
					(inbuf == null ? "" : inbuf).getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has MD5
			throw new IllegalStateException(e);
		}
		char[] out = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// The high nibble comes first, and masking after the shift drops the sign bits of a
			// negative byte, e.g. byte 0xA3 (-93) gives 'A' then '3'.
			out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
			out[i * 2 + 1] = HEX[digest[i] & 0x0F];
		}
		return new String(out);
	}
}
