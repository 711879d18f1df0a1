/*
 * XORs a byte array in place with each character of key in turn. Encode starts at index 2, while
 * decode covers every byte and then builds a String with the platform charset.
 */
package com.pelvano.libs.roomUitl;

public class XorCipher {
	static String key = "lM1fVBa0";

	public static byte[] encode(byte[] bytes) {
		for (int i = 0; i < key.length(); i++) {
			char keyChar = key.toCharArray()[i];
			for (int j = 2; j < bytes.length; j++) {
				bytes[j] = (byte) (bytes[j] ^ keyChar);
			}
		}
		return bytes;
	}

	public static String decode(byte[] bytes) {

		for (int i = key.length() - 1; i >= 0; i--) {
			char keyChar = key.toCharArray()[i];
			for (int j = 0; j < bytes.length; j++) {
				bytes[j] = (byte) (bytes[j] ^ keyChar);
			}
		}

		return new String(bytes);
	}

}
