/*
 * Posts url-encoded form data to one fixed URL and returns the reply body as text in the same
 * charset. Each sendForm call opens, uses and disconnects its own connection, so one instance can
 * be reused.
 */
package com.branevio.highqualitycloudmall.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单方式提交数据到服务器
 */
public class HttpUtil {

	/**
	 * Applied to both connecting and reading, 15 seconds each.
	 */
	private static final int TIME_OUT = 15000;

	private String url;
	private String charset;

	public HttpUtil(String url, String charset) {
		this.url = url;
		this.charset = charset;
	}

	/**
	 * POST提交表单（application/x-www-form-urlencoded），返回响应内容；响应码不是200时返回null，连接失败抛出异常
	 */
	public String sendForm(Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Joins pairs as a=1&b=2. The map's iteration order decides the pair order, and a
				// HashMap does not fix it.
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), charset));
				form.append('=');
				// A null value is sent as an empty field, key=, rather than the text null.
				form.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), charset));
			}
		}
		// The encoded bytes are computed first so Content-Length can be set exactly; null params
		// send an empty body.
		byte[] data = form.toString().getBytes(charset);

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.flush();
			out.close();

			// Non-200 replies return null without reading the body, so callers such as
			// VersionUpdateActivity must handle a null result.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			return new String(bos.toByteArray(), charset);
		} finally {
			conn.disconnect();
		}
	}
}
