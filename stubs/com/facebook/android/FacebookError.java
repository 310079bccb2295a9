package com.facebook.android;

/**
 * Stand-in for the Facebook Android SDK's error reported by the service; the sign-in stand-in
 * never raises it.
 */
public class FacebookError extends Throwable {

	public FacebookError(String message) {
		super(message);
	}
}
