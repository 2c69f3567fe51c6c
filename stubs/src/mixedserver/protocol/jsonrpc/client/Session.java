// Stand-in for the mixedserver JSON-RPC client's Session, written from its caller (BaseGlobalRPC).
// A real small HTTP session: it posts to its URL and keeps the cookies set by the caller and by the
// server (Set-Cookie), sending them back with every request. The session id is the JSESSIONID cookie.
package mixedserver.protocol.jsonrpc.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Session {

	private static final String SESSION_KEY = "JSESSIONID";

	private final String url;
	private final Map<String, String> cookies = new LinkedHashMap<String, String>();

	Session(String url) {
		this.url = url;
	}

	public synchronized void setCookie(String name, String value) {
		cookies.put(name, value);
	}

	public String getSessionKey() {
		return SESSION_KEY;
	}

	/** The server's session id, null until the server has set one. */
	public synchronized String getSessionId() {
		return cookies.get(SESSION_KEY);
	}

	/** Posts body as JSON and answers the response body, whatever its status. */
	String post(String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			String cookieHeader = cookieHeader();
			if (cookieHeader.length() > 0) {
				conn.setRequestProperty("Cookie", cookieHeader);
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
					for (String value : header.getValue()) {
						keepCookie(value);
					}
				}
			}
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				text.write(buf, 0, n);
			}
			in.close();
			return text.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private synchronized String cookieHeader() {
		StringBuilder header = new StringBuilder();
		for (Map.Entry<String, String> cookie : cookies.entrySet()) {
			if (header.length() > 0) {
				header.append("; ");
			}
			header.append(cookie.getKey()).append('=').append(cookie.getValue());
		}
		return header.toString();
	}

	/** Keeps "name=value; attributes..."; an empty value removes the cookie. */
	private synchronized void keepCookie(String setCookie) {
		String pair = setCookie.split(";", 2)[0];
		int eq = pair.indexOf('=');
		if (eq <= 0) {
			return;
		}
		String name = pair.substring(0, eq).trim();
		String value = pair.substring(eq + 1).trim();
		if (value.length() == 0) {
			cookies.remove(name);
		} else {
			cookies.put(name, value);
		}
	}
}
