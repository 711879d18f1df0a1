/*
 * Named string constants for punctuation and separators; DateUtils2, for example, joins its date
 * ranges with TILDE.
 */
package com.android.mc.config;

public interface Symbols {
	
	public static final String SLASH = "/";
	public static final String DOUBLE_SLASH = "//";
	/**
	 * The Java literal escapes the backslash, so BACKSLASH is one character and DOUBLE_BACKSLASH
	 * is two. Used as a regular expression, DOUBLE_BACKSLASH matches a single backslash.
	 */
	public static final String BACKSLASH = "\\";
	public static final String DOUBLE_BACKSLASH = "\\\\";
	public static final String QUESTION_MARK = "?";
	public static final String DOT = ".";
	public static final String COMMA = ",";
	/**
	 * The full-width comma used in Chinese text is a different character from COMMA, so splitting
	 * on one does not split on the other.
	 */
	public static final String FULLWIDTH_COMMA = "，";
	public static final String ASTERISK = "*";
	public static final String COLON = ":";
	public static final String SEMICOLON = ";";
	public static final String EQUALS = "=";
	public static final String AMPERSAND = "&";
	public static final String SINGLE_QUOTE = "'";
	public static final String DOUBLE_QUOTE = "\"";
	public static final String SPACE = " ";
	public static final String EMPTY = "";
	public static final String NEWLINE = "\n";
	public static final String LEFT_PAREN = "(";
	public static final String RIGHT_PAREN = ")";
	public static final String LEFT_BRACKET = "[";
	public static final String RIGHT_BRACKET = "]";
	public static final String GREATER_THAN = ">";
	public static final String LESS_THAN = "<";
	public static final String TILDE = "~";
	public static final String HASH = "#";
	
}
