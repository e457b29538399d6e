/*
 * Screen where the user types feedback and an optional contact email and submits it. Submitting
 * logs an analytics event and checks for non-empty content and a network connection. It then posts
 * the text as form fields, along with device and app details, and closes the screen. Back simply
 * finishes the activity.
 */
package com.prilaren.ui.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilaren.common.R;
import com.prilaren.common.http.HttpConnectionUtil;
import com.prilaren.common.http.NetUtil;
import com.prilaren.googleanalysis.GaManager;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends Activity {
	/**
	 * Target read from the feedback.url system property, with a built-in fallback.
	 */
	private final static String feedbackUrl = System.getProperty("feedback.url", "http://www.app-feedback.example/feedbackserver/feedback.jsp");
	private ImageView backButton;
	private EditText feedbackContent;
	private EditText feedbackEmail;
	private ImageView submitButton;

	private void closeActivity() {
		finish();
	}

	@SuppressLint("NewApi")
	private String getInitialEmail() {
		return "";
	}

	@SuppressLint("NewApi")
	private void sendFeedback() {
		// Any failure in building or posting is logged and swallowed, so the caller cannot tell
		// whether sending worked.
		try {
			String content = this.feedbackContent.getText().toString();
			String brand = Build.BRAND;
			String model = Build.MODEL;
			int sdkInt = Build.VERSION.SDK_INT;
			String versionRelease = Build.VERSION.RELEASE;
			String account = this.feedbackEmail.getText().toString();

			Map<String, String> map = new HashMap<String, String>();
			map.put("content", content);
			map.put("brand", brand);
			map.put("model", model);
			map.put("sdkInt", String.valueOf(sdkInt));
			map.put("versionRelease", versionRelease);
			map.put("appName", this.getPackageManager().getApplicationLabel(this.getApplicationInfo()).toString());
			// The account field is sent only when the email box is non-empty.
			if(account != null && account.length() > 0) {
				map.put("account", account);
			}
			
			HttpConnectionUtil.request(feedbackUrl, map, HttpConnectionUtil.HttpMethod.POST, null);
		} catch (Throwable e) {
			Log.e("FAQActivity", "sendFeedBackData error!", e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate for its side effect; the returned instance is discarded.
		HttpConnectionUtil.getInstance();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);

		backButton = findViewById(R.id.faq_back);
		this.feedbackContent = findViewById(R.id.feedback_content);
		this.feedbackEmail = findViewById(R.id.feedback_email);
		this.submitButton = findViewById(R.id.submit);
		
		String initialEmail = this.getInitialEmail();
		// With getInitialEmail returning an empty string, the box starts empty.
		if(initialEmail != null){
			this.feedbackEmail.setText(initialEmail);
		}

		backButton.setOnClickListener(new BackListener());
		this.submitButton.setOnClickListener(new SubmitListener());

		TextView mailText = findViewById(R.id.feedback_email_contact);
		// Following a link in the contact text can throw, for example when no app handles it; the
		// exception is caught and a toast is shown, so the activity does not crash.
		mailText.setMovementMethod(new LinkMovementMethod() {
			@Override
			public boolean onTouchEvent(TextView widget, Spannable buffer,
					MotionEvent event) {
				try {
					return super.onTouchEvent(widget, buffer, event);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(widget.getContext(), "unsupported!",
							Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		});
	}

	private class SubmitListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The event is sent on every tap, before validation, and reaches analytics only once
			// the local tracker is initialized.
			GaManager.sendEvent("反馈-发送");
			Editable contentEditable = FeedbackActivity.this.feedbackContent.getText();
			if (contentEditable == null || contentEditable.toString().length() == 0) {
				Toast.makeText(FeedbackActivity.this.getApplicationContext(), "please fill in your feedback", Toast.LENGTH_SHORT).show();
			} else if (!NetUtil.instance.isConnected()) {
				Toast.makeText(FeedbackActivity.this.getApplicationContext(), "network is not available!", Toast.LENGTH_SHORT).show();
			} else {
				// The thank-you toast and finish happen whatever the result, because sendFeedback
				// catches its own errors.
				FeedbackActivity.this.sendFeedback();
				Toast.makeText(FeedbackActivity.this.getApplicationContext(), "thank you!", Toast.LENGTH_SHORT).show();
				FeedbackActivity.this.closeActivity();
			}
		}
	}

	private class BackListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			closeActivity();
		}
	}
}
