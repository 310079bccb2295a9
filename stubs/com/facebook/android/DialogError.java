package com.facebook.android;

/**
 * Stand-in for the Facebook Android SDK's error from a dialog's web page; the sign-in stand-in
 * never raises it.
 */
public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
