package com.mivotro.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 请求: 表单 POST, 返回服务器的 JSON 字符串
 */
public class HttpConBase {

	/**
	 * Milliseconds: 10 s to connect and 20 s between reads of the reply.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * 以表单方式 POST 参数, 返回响应内容。
	 * Parameters and the response both use charset. A null value is sent as an empty value.
	 * Returns null when the server cannot be reached or does not answer HTTP 200.
	 */
	public static String getJsonByPost(String url, Map<String, String> map, String charset) throws Exception {
		StringBuilder params = new StringBuilder();
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				// Pairs are joined with '&' in the map's iteration order, e.g. a=1 and b=null give
				// a=1&b=.
				if (params.length() > 0) {
					params.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				params.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
						.append(URLEncoder.encode(value, charset));
			}
		}

		HttpURLConnection conn = null;
		try {
			// openConnection() without a Proxy argument, so the JVM's http.proxyHost/http.proxyPort apply.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);

			// Writing the body sends the request; getResponseCode below waits for the reply.
			OutputStream out = conn.getOutputStream();
			out.write(params.toString().getBytes(charset));
			out.close();

			// Any other status gives null, the same as the IOException path, so callers cannot
			// tell them apart.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return new String(bytes.toByteArray(), charset);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including an early null return with the reply unread.
				conn.disconnect();
			}
		}
	}

	/**
	 * 同 getJsonByPost, 编码为 utf-8
	 */
	public static String getJsonByHttpPost(String url, Map<String, String> map) throws Exception {
		return getJsonByPost(url, map, "utf-8");
	}
}
