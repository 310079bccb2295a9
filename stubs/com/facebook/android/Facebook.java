package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Facebook Android SDK's session object. Sign-in always succeeds at once (the
 * session becomes valid and the listener's onComplete is called), and a "stream.publish" dialog
 * completes at once with a generated post_id. Nothing is shown and nothing is sent.
 */
public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private static int sLastPostId = 0;

	private final String mAppId;
	private boolean mSessionValid = false;

	public Facebook(String appId) {
		mAppId = appId;
	}

	public boolean isSessionValid() {
		return mSessionValid;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode,
			DialogListener listener) {
		// Permissions and activityCode are ignored, and onComplete gets an empty Bundle where the
		// SDK passes the access token and its expiry.
		mSessionValid = true;
		listener.onComplete(new Bundle());
	}

	public void dialog(Context context, String action, Bundle parameters,
			DialogListener listener) {
		Bundle values = new Bundle();
		if ("stream.publish".equals(action)) {
			sLastPostId++;
			values.putString("post_id", mAppId + "_" + sLastPostId);
		}
		listener.onComplete(values);
	}

	public void redrawDialog() {
	}
}
