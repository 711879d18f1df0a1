/*
 * Computes MD5 digests of strings and of file contents and renders each 16-byte digest as 32
 * hexadecimal characters through toHex. Strings are encoded with HttpConfig.charset and their
 * result is lowercased, while file digests keep the uppercase letters of HEX_DIGITS, so the two
 * paths differ in case for the same bytes. Files are streamed in HttpConfig.bufferSize chunks, and
 * a missing file or read error gives null.
 */
package com.android.mc.util;

import com.android.mc.config.HttpConfig;
import com.android.mc.log.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	private static final String MD5_ALGORITHM = "MD5";

	/**
	 * Uppercase digits, so toHex output stays uppercase unless the caller lowercases it.
	 */
	private static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * 对字符串进行MD5加密
	 *
	 * @param toEncrypt 需要加密的字符串
	 * @return MD5字符串
	 */
	public static String md5OfString(String toEncrypt) {
		String returnMd5 = null;

		try {
			MessageDigest algorithm = MessageDigest.getInstance(MD5_ALGORITHM);
			// toEncrypt为可为null的字符串
			if (toEncrypt != null) {
				// A null string skips update, so the digest covers zero bytes.
				algorithm.update(toEncrypt.getBytes(HttpConfig.charset));
			}
			byte[] messageDigest = algorithm.digest();
			returnMd5 = toHex(messageDigest);
		} catch (UnsupportedEncodingException e) {
			AppLog.error(Md5Utils.class.getName(), "对字符串（" + toEncrypt + "）进行MD5加密时出错！", e);
		} catch (NoSuchAlgorithmException e) {
			AppLog.error(Md5Utils.class.getName(), "对字符串（" + toEncrypt + "）进行MD5加密时出错！", e);
		}
		return returnMd5.toLowerCase();
	}

	/**
	 * 对文件进行MD5加密
	 *
	 * @param filePath 需要加密的文件的路径
	 * @return MD5字符串
	 */
	public static String md5OfPath(String filePath) {
		String returnMd5 = null;

		File toEncrypt = new File(filePath);
		// A missing file is logged at debug level and returns null without hashing.
		if (toEncrypt.exists()) {
			returnMd5 = md5OfFile(toEncrypt);
		} else {
			AppLog.debug(Md5Utils.class.getName(), "对文件（" + filePath + "）进行MD5加密时文件不存在！");
		}

		return returnMd5;
	}

	/**
	 * 对文件进行MD5加密
	 *
	 * @param toEncrypt 需要加密的文件
	 * @return MD5字符串
	 */
	public static String md5OfFile(File toEncrypt) {
		String returnMd5 = null;
		if (toEncrypt.exists()) {
			FileInputStream fis = null;
			try {
				MessageDigest messagedigest = MessageDigest.getInstance(MD5_ALGORITHM);
				fis = new FileInputStream(toEncrypt);
				byte[] buffer = new byte[HttpConfig.bufferSize];
				int len;
				while ((len = fis.read(buffer)) != -1) {
					// Only the len bytes actually read are fed in, so a short final chunk adds no
					// stale buffer bytes.
					messagedigest.update(buffer, 0, len);
				}
				byte[] md5Bytes = messagedigest.digest();
				returnMd5 = toHex(md5Bytes);
			} catch (Exception e) {
				AppLog.error(Md5Utils.class.getName(), "对文件（" + toEncrypt.getAbsolutePath() + "）进行MD5加密时出错！", e);
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
				}
			}
		}

		return returnMd5;
	}

	private static String toHex(byte[] bytes) {
		char[] chars = new char[32];
		int k = 0;
		// Walks exactly 16 bytes, the MD5 digest length, writing two characters per byte.
		for (int i = 0; i < 16; i++) {
			byte b = bytes[i];
			// The byte is sign-extended to int before shifting, so the mask keeps only the high
			// nibble: 0xAB (-85) becomes 0xFFFFFFAB, shifts to 0x0FFFFFFA and masks to 0xA, giving
			// 'A', then the low nibble gives 'B'.
			chars[k++] = HEX_DIGITS[b >>> 4 & 0xf];
			chars[k++] = HEX_DIGITS[b & 0xf];
		}
		return new String(chars);
	}
}
