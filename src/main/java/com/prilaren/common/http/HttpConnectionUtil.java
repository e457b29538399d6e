/*
 * Runs HTTP requests on a cached thread pool. Parameters are URL-encoded as key=value pairs joined
 * by '&'. For GET they are appended after '?', and for any other method they are written as a form
 * body. The response body is read as UTF-8 text. Any IO error, including an error status of 400 or
 * above whose input stream throws, leaves the result null. The callback runs on the worker thread,
 * not on the main thread.
 */
package com.prilaren.common.http;

import com.prilaren.common.thread.NameThreadFactory;
import com.prilaren.common.utils.FileUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Http requests off the calling thread; the callback gets the body, or null when the request fails.
 */
public class HttpConnectionUtil {

	/**
	 * The static request methods use this single instance's executor.
	 */
	private static final HttpConnectionUtil instance = new HttpConnectionUtil();
	/**
	 * Applies separately to connecting and to reading, 15 seconds each.
	 */
	private static final int TIMEOUT_MS = 15000;
	/**
	 * A cached pool creates threads as needed and reuses idle ones, so concurrent requests do not
	 * queue behind each other.
	 */
	private final Executor executor = Executors.newCachedThreadPool(new NameThreadFactory("HttpConnectionUtil"));

	private HttpConnectionUtil() {
	}

	public static HttpConnectionUtil getInstance() {
		return instance;
	}

	public static void request(String url, HttpMethod method, HttpConnectionCallback callback) {
		request(url, null, method, callback);
	}

	/**
	 * @param params sent as a url-encoded form (in the query for GET)
	 * @param callback may be null
	 */
	public static void request(final String url, final Map<String, String> params, final HttpMethod method,
							   final HttpConnectionCallback callback) {
		instance.executor.execute(new Runnable() {
			@Override
			public void run() {
				String result = null;
				HttpURLConnection connection = null;
				try {
					// Example: a=1 and b="x y" give "a=1&b=x+y", because URLEncoder encodes a
					// space as '+'. The map's iteration order decides the order of the parameters.
					StringBuilder form = new StringBuilder();
					if (params != null) {
						for (Map.Entry<String, String> param : params.entrySet()) {
							if (form.length() > 0) {
								form.append('&');
							}
							form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
									.append(URLEncoder.encode(param.getValue(), "UTF-8"));
						}
					}
					boolean get = method == HttpMethod.GET;
					// A GET without parameters keeps the URL unchanged, with no trailing '?'.
					URL target = new URL(get && form.length() > 0 ? url + "?" + form : url);
					connection = (HttpURLConnection) target.openConnection();
					connection.setConnectTimeout(TIMEOUT_MS);
					connection.setReadTimeout(TIMEOUT_MS);
					// The enum constant names are exactly the HTTP method strings.
					connection.setRequestMethod(method.name());
					// A POST with no parameters still sends an empty body with the form content
					// type.
					if (!get) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = connection.getOutputStream();
						try {
							out.write(form.toString().getBytes("UTF-8"));
						} finally {
							out.close();
						}
					}
					// The whole body is read before the finally block disconnects.
					result = FileUtil.readText(connection.getInputStream());
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				// Called whether or not the request succeeded, so a callback must handle null.
				if (callback != null) {
					callback.onResponse(result);
				}
			}
		});
	}

	public enum HttpMethod {
		GET, POST
	}

	public interface HttpConnectionCallback {
		void onResponse(String result);
	}
}
