/*
 * Stateless string helpers for blank and empty checks, random identifiers, suffix removal,
 * camel-to-snake conversion, splitting and comma joining, lenient integer parsing, and decoding of
 * backslash-u escapes followed by four hex digits. unescapeAllUnicode finds each escape with a
 * regular expression and hands it to unescapeUnicode for decoding.
 */
package com.android.mc.util;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类<br>
 * 字符串判断及其他类似方法
 */
public class StringUtils {

	public static boolean isNotBlank(String string) {
		return !isBlank(string);
	}

	public static boolean isBlank(String string) {
		// Whitespace-only text counts as blank but not as empty: "  " is blank, yet isEmpty
		// returns false for it.
		return (string == null) || (string.trim().length() == 0);
	}

	public static boolean isEmpty(String string) {
		return (string == null) || ("".equals(string));
	}

	public static boolean isNotEmpty(String string) {
		return !isEmpty(string);
	}

	public static String randomUuid() {
		// UUID text is 36 characters with four hyphens; removing them leaves 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * The parameter suffix is the text being removed. Null or "" returns "". Only one
	 * trailing occurrence goes: ("a.txt.txt", ".txt") gives "a.txt".
	 */
	public static String removeSuffix(String string, String suffix) {
		if (isEmpty(string)) {
			string = "";
		} else {
			if (string.endsWith(suffix)) {
				// Because endsWith held, the last occurrence is the trailing one; an empty suffix
				// matches at the end and leaves the string unchanged.
				string = string.substring(0, string.lastIndexOf(suffix));
			}
		}
		return string;
	}

	/**
	 * Converts the CamelCase into the snake case.
	 *
	 * @param string the string which needs to be converted.
	 */
	public static String toSnakeCase(String string) {
		StringBuilder result = new StringBuilder();

		for (int i = 0; i < string.length(); i++) {
			char chr = string.charAt(i);

			// An underscore goes before every uppercase letter except at index 0: "userName"
			// becomes "user_name" and "HTTP" becomes "h_t_t_p".
			if (i > 0 && Character.isUpperCase(chr)) {
				result.append('_');
			}

			result.append(chr);
		}

		// A leading underscore can only come from the input itself; "_Foo" builds "__Foo" and
		// dropping one gives "_foo".
		int offset = result.charAt(0) == '_' ? 1 : 0;
		return result.substring(offset).toLowerCase();
	}

	public static <T> T split(String string, String delimiter) {
		// Unchecked cast of the String[] result, so the caller must assign it to a String[] or get
		// a ClassCastException; delimiter is treated as a regular expression by String.split.
		return (T) string.split(delimiter);
	}

	public static String join(String[] str) {
		// An empty array gives null; otherwise elements are comma-joined with no trailing comma,
		// so {"a","b"} gives "a,b", and a null element is appended as the text null.
		String strConcat = str.length == 0 ? null : "";
		for (int i = 0; i < str.length; i++) {
			if (i == str.length - 1) {
				strConcat += str[i];
			} else {
				strConcat += str[i] + ",";
			}

		}
		return strConcat;

	}

	public static int parseIntSafe(String str) {
		int temp = 0;
		try {
			// Unparseable input, including null, falls back to 0 after printing the stack trace,
			// so a real 0 cannot be told apart from a failure.
			temp = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return temp;

	}

	/**
	 * 将Unicode编码的字符串转换为普通字符串
	 */
	public static String unescapeUnicode(String theString) {
		StringBuilder outBuffer = new StringBuilder(theString.length());
		char[] chars = theString.toCharArray();
		for (int x = 0; x < chars.length; x++) {
			char aChar = chars[x];
			// Needs a backslash, 'u' and four more characters, so index x + 5 must still lie
			// inside the array.
			if (aChar == '\\' && x + 5 < chars.length && chars[x + 1] == 'u') {
				char value = 0;
				for (int i = 0; i < 4; i++) {
					char hexChar = Character.toLowerCase(chars[x + 2 + i]);
					// 非十六进制字符时不转换
					if ((hexChar < '0' || hexChar > '9') && (hexChar < 'a' || hexChar > 'f')) {
						value = 0;
						break;
					}
					// Each hex digit fills one nibble from the top: for 0041 the digits give 0, 0,
					// 4 shifted by 4 and 1, combining to 0x41, the letter A.
					value |= Character.digit(hexChar, 16) << (3 - i) * 4;
				}
				// A zero value, from a non-hex digit or from 0000 itself, leaves the backslash to
				// be copied as ordinary text; otherwise x += 5 plus the loop increment skips all
				// six escape characters.
				if (value > 0) {
					x += 5;
					outBuffer.append(value);
					continue;
				}
			}
			outBuffer.append(aChar);
		}
		return outBuffer.toString();
	}

	/***
	 * 一串字符串，里面含有多个连续的Unicode字符，进行转码
	 */
	public static String unescapeAllUnicode(String str) {
		// Matches a backslash, 'u' and any four characters; unescapeUnicode then decides whether
		// they are hex.
		Pattern pattern = Pattern.compile("(\\\\u.{4})");
		Matcher matcher = pattern.matcher(str);

		String unicodeTostr = str;
		// Matches are found in the original str while replacements accumulate in the copy, so
		// every occurrence of a repeated escape is replaced at its first match.
		while (matcher.find()) {
			String unicode = matcher.group(0);
			String strNew = unescapeUnicode(unicode);
			// Quoting makes the matched text and its replacement literal in replaceAll.
			unicode = Pattern.quote(unicode);
			unicodeTostr = unicodeTostr.replaceAll(unicode, Matcher.quoteReplacement(strNew));
		}

		return unicodeTostr;
	}

}
