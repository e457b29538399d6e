/*
 * Sends a user feedback message to a remote endpoint as POST form parameters, together with the
 * device brand, model, SDK level, Android release and the app id. Any exception is caught and
 * logged, so the caller never sees a failure.
 */
package com.prilaren.common.feedback;

import android.os.Build;
import android.util.Log;

import com.prilaren.common.http.HttpConnectionUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedbackManager {

	/**
	 * Read once when the class loads, from a JVM system property, with the built-in endpoint as
	 * the fallback.
	 */
	private static final String feedbackUrl = System.getProperty("feedback.url", "http://www.feedback.example/feedbackserver/feedback.jsp");

	public static void sendFeedback(String appId, String email, String content) {
		try {
			String brand = Build.BRAND;
			String model = Build.MODEL;
			int sdkInt = Build.VERSION.SDK_INT;
			String versionRelease = Build.VERSION.RELEASE;

			Map<String, String> params = new HashMap<>();
			params.put("content", content);
			params.put("brand", brand);
			params.put("model", model);
			params.put("sdkInt", String.valueOf(sdkInt));
			params.put("versionRelease", versionRelease);
			params.put("appName", appId);
			// The account key is sent only for a non-null, non-empty email; otherwise it is left
			// out of the form.
			if (email != null && email.length() > 0) params.put("account", email);

			// Whatever the request returns is ignored here.
			HttpConnectionUtil.getInstance().request(feedbackUrl, params, HttpConnectionUtil.HttpMethod.POST, null);
		} catch (Exception e) {
			Log.e("FAQActivity", "sendFeedBackData error!");
			e.printStackTrace();
		}
	}
}
