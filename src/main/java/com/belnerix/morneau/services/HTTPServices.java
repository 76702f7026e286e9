/*
 * Every public method ends in request, which runs the redirect loop and returns the raw bytes
 * along with the last unrouted URL. execute decodes those bytes with the caller's charset into a
 * ResponseData, while executeBinaryHttpGet returns them unchanged. The single-argument
 * executeHttpGet and executeBinaryHttpGet use the shared StandardHttpContext cookie store; the
 * other methods use the store passed in. On each hop, the stored cookies for the routed URI are
 * added as request headers, and the reply headers are stored back. Cookies set during a redirect
 * therefore reach the next hop.
 */
package com.belnerix.morneau.services;

import com.belnerix.morneau.services.http.StandardHttpContext;
import com.belnerix.morneau.services.model.ResponseData;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP GET and POST requests of the app. Redirects are followed (a POST answered by a redirect
 * goes on as a GET) and the cookies are kept in the given context. When the system property
 * morneau.server is set (e.g. http://127.0.0.1:18089), every request goes to that scheme, host and
 * port with its original path and query; the final URL handed back keeps the original host.
 */
public class HTTPServices {

	/**
	 * One call makes at most eleven requests: the first one plus ten redirects. If the eleventh
	 * reply is also a redirect, the loop ends and throws.
	 */
	private static final int MAX_REDIRECTS = 10;

	public static String executeHttpGet(String url) throws Exception {
		return executeHttpGet(StandardHttpContext.getCookie(), url).getData();
	}

	public static ResponseData executeHttpGet(CookieManager context, String url) throws Exception {
		return executeHttpGet(context, url, "UTF-8");
	}

	public static ResponseData executeHttpGet(CookieManager context, String url, String charset) throws Exception {
		return execute(context, url, null, null, charset);
	}

	public static ResponseData executeHttpPostJSON(CookieManager context, String url, JSONObject data) throws Exception {
		return executeHttpPostJSON(context, url, data, "UTF-8");
	}

	public static ResponseData executeHttpPostJSON(CookieManager context, String url, JSONObject data, String charset) throws Exception {
		// A null object still sends a POST, with an empty body, because body is non-null.
		byte[] body = data == null ? new byte[0] : data.toString().getBytes(charset);
		return execute(context, url, body, "application/json; charset=" + charset, charset);
	}

	public static ResponseData executeHttpPost(CookieManager context, String url, HashMap<String, String> parameters) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Pairs follow the HashMap's iteration order. A null value is sent as empty, so
			// {a=null} gives "a=".
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		return execute(context, url, form.toString().getBytes("UTF-8"), "application/x-www-form-urlencoded", "UTF-8");
	}

	public static byte[] executeBinaryHttpGet(String url) throws Exception {
		return request(StandardHttpContext.getCookie(), url, null, null).body;
	}

	private static ResponseData execute(CookieManager context, String url, byte[] body, String contentType, String charset) throws Exception {
		Answer answer = request(context, url, body, contentType);
		return new ResponseData(new String(answer.body, charset), answer.url);
	}

	private static Answer request(CookieManager context, String url, byte[] body, String contentType) throws Exception {
		String current = url;
		for (int i = 0; i <= MAX_REDIRECTS; i++) {
			// Routing only changes where the connection opens. current keeps the original URL, so
			// relative redirects resolve against it and the returned URL keeps the original host.
			URI target = URI.create(route(current));
			HttpURLConnection connection = (HttpURLConnection) target.toURL().openConnection();
			// This loop follows the redirects itself, so it can store each hop's cookies and drop
			// the POST body.
			connection.setInstanceFollowRedirects(false);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			for (Map.Entry<String, List<String>> header : context.get(target, new HashMap<String, List<String>>()).entrySet()) {
				for (String value : header.getValue()) {
					connection.addRequestProperty(header.getKey(), value);
				}
			}
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = connection.getResponseCode();
			// Reply cookies are stored before the redirect check, so a Set-Cookie on a 3xx reply
			// is kept.
			context.put(target, connection.getHeaderFields());
			String location = connection.getHeaderField("Location");
			if (code >= 300 && code < 400 && location != null) {
				current = new URL(new URL(current), location).toString();
				// The next hop is a GET. This applies to every 3xx code with a Location, including
				// 307 and 308.
				body = null;
				connection.disconnect();
				continue;
			}
			// For error codes the error stream may be null. Any error body is read and discarded
			// before the exception is thrown.
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, read);
				}
				in.close();
			}
			connection.disconnect();
			if (code >= 400) {
				throw new Exception("HTTP " + code + " for " + current);
			}
			return new Answer(bytes.toByteArray(), current);
		}
		throw new Exception("Too many redirects for " + url);
	}

	/**
	 * The URL that a request for the given one is sent to: the same path and query on the server
	 * named by the morneau.server setting, when it is set.
	 */
	static String route(String url) throws Exception {
		String server = System.getProperty("morneau.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		URI uri = new URI(url);
		String rest = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
		return server.replaceAll("/+$", "") + rest;
	}

	private static class Answer {
		final byte[] body;
		final String url;

		Answer(byte[] body, String url) {
			this.body = body;
			this.url = url;
		}
	}
}
