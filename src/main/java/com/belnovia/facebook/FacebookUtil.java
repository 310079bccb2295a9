/*
 * Posts a message and caption to the user's Facebook feed through the SDK's stream.publish dialog,
 * signing the user in first when no valid session exists. loginAndPost either calls post at once
 * or starts authorization, and LoginDialogListener calls post once login completes. post builds a
 * JSON attachment and opens the publish dialog with a PublishDialogListener that reports the
 * outcome in a toast. Every publish outcome, and any login error or cancel, finishes the activity
 * given to the constructor.
 */
package com.belnovia.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.belnovia.flightview.R;

public class FacebookUtil {
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final int FACEBOOK_AUTH_CODE = 12345;

	private Facebook mFacebook = new Facebook(APP_ID);
	private String mMessage;
	private String mCaption;
	private Activity mActivity;

	public FacebookUtil(Activity activity, String message, String caption) {
		mActivity = activity;
		mMessage = message;
		mCaption = caption;
	}

	/**
	 * With a valid session it posts immediately; otherwise the post happens only if the login
	 * dialog later completes.
	 */
	public void loginAndPost() {
		if (mFacebook.isSessionValid()) {
			Log.i("FacebookUtil", "User logged in, posting");
			post();
		} else {
			Log.i("FacebookUtil", "User not logged in, posting will be handled in callback");
			// Requests no extra permissions; the result arrives in LoginDialogListener, so the
			// post runs later from that callback rather than before this method returns.
			mFacebook.authorize(mActivity, new String[] {}, -1, new LoginDialogListener());
		}
	}

	public void redrawDialog() {
		mFacebook.redrawDialog();
	}

	// Escapes text placed inside a JSON string literal; null stays null.
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the backslashes added for quotes and line breaks are
		// not doubled again. Example: input a"b becomes a\"b; replacing quotes first and
		// backslashes second would give a\\"b, which ends the JSON string early.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	public void post() {
		Bundle parameters = new Bundle();
		// The attachment is hand-built JSON text; the message and caption go through escapeJson so
		// quotes or line breaks in them stay inside their string literals.
		String json = "{\"name\":\"" + mActivity.getString(R.string.app_name)
				+ "\",\"href\":\"http://www.travel-status.example\"," + "\"description\":\"" + escapeJson(mCaption) + "\","
				+ "\"caption\":\"" + escapeJson(mMessage) + "\"," + "\"media\":[{" + "\"type\":\"image\","
				+ "\"src\":\"http://www.travel-status.example/res/img/mini-logo.gif\"," + "\"href\":\"http://www.travel-status.example/\"}]}";
		parameters.putString("attachment", json);
		mFacebook.dialog(mActivity, "stream.publish", parameters, new PublishDialogListener());
	}

	/**
	 * Shared error and cancel handling for both dialogs: each case shows a toast and finishes the
	 * activity, while subclasses supply onComplete.
	 */
	private abstract class BaseDialogListener implements Facebook.DialogListener {
		public void onFacebookError(FacebookError e) {
			Toast.makeText(mActivity, "Posting encountered an error: " + e.getMessage(), 10).show();
			Log.e("FacebookUtil.PublishDialog", "Facebook error: " + e.getMessage(), e.fillInStackTrace());
			mActivity.finish();
		}

		public void onError(DialogError e) {
			Toast.makeText(mActivity, "Posting encountered an error: " + e.getMessage(), 10).show();
			Log.e("FacebookUtil.PublishDialog", "Error: " + e.getMessage(), e.fillInStackTrace());
			mActivity.finish();
		}

		public void onCancel() {
			Toast.makeText(mActivity, "Posting Canceled", 10).show();
			mActivity.finish();
		}
	}

	private final class LoginDialogListener extends BaseDialogListener {
		public void onComplete(Bundle values) {
			post();
		}
	}

	private final class PublishDialogListener extends BaseDialogListener {
		public void onComplete(Bundle values) {
			// A missing post_id is treated as the dialog closing without publishing anything.
			final String post_id = values.getString("post_id");
			if (post_id != null) {
				Toast.makeText(mActivity, "Posted to Facebook successfully", 5).show();
			} else {
				Toast.makeText(mActivity, "No post was made", 5).show();
			}
			mActivity.finish();
		}
	}
}
