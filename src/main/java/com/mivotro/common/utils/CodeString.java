package com.mivotro.common.utils;

/**
 * 服务器字符串的显示转换
 */
public class CodeString {

	/**
	 * 返回服务器字符串的显示文本。
	 * HttpConBase already decodes every response with the charset the caller names (utf-8), so
	 * the text needs no further conversion and is returned as it is. Called from getView without
	 * a try/catch, so null (a missing bean field) gives "".
	 */
	public static String getGBKString(String str) {
		// Callers pass the result straight to setText, so it is never null.
		return str == null ? "" : str;
	}
}
