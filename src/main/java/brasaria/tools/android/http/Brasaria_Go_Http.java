package brasaria.tools.android.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

import brasaria.tools.android.logs.Logs;

/**
 * 网络请求（HttpURLConnection）
 */
public class Brasaria_Go_Http {

	/** Used when the caller gives a timeout of 0. */
	private static final int DEFAULT_TIMEOUT = 15000;

	public Brasaria_Go_Http(Context context) {
	}

	/**
	 * isGet appends params to the url as a query, otherwise they are POSTed as a form body.
	 * timeout is in ms for connect and read, 0 = DEFAULT_TIMEOUT. Returns the body, or null on
	 * any failure (no connection, timeout, HTTP error status).
	 */
	public String Get_HttpString(String url, String params, boolean isGet, boolean utf8,
			Map<String, String> headers, int timeout) {
		// Without utf8 the platform default charset is used for both the request body and the
		// reply.
		String charset = utf8 ? "UTF-8" : Charset.defaultCharset().name();
		HttpURLConnection conn = null;
		try {
			if (isGet && params != null) {
				// Joins params to the url. "a" with "x=1" gives "a?x=1", "a?b=2" gives
				// "a?b=2&x=1", and a url ending in "?" or "&" gets no separator.
				url += (url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&")) + params;
			}
			Logs.i("info", "Get_HttpString url = " + url);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout > 0 ? timeout : DEFAULT_TIMEOUT);
			conn.setReadTimeout(timeout > 0 ? timeout : DEFAULT_TIMEOUT);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (!isGet) {
				// params are sent as given, so they must already be form-encoded.
				byte[] body = (params == null ? "" : params).getBytes(charset);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
				// Sets Content-Length and streams the body without buffering it.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// Only 200 counts as success. Every other status, including other 2xx codes, returns
			// null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logs.i("info", "Get_HttpString status = " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			// Decoded as a whole, so a multibyte character split across two reads stays intact.
			return new String(bytes.toByteArray(), charset);
		} catch (Exception e) {
			Logs.i("info", "Get_HttpString error, e = " + e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early returns.
				conn.disconnect();
			}
		}
	}
}
