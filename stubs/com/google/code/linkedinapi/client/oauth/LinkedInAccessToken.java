package com.google.code.linkedinapi.client.oauth;

/**
 * Stand-in for the LinkedIn-J library's OAuth access token: a token and its secret.
 */
public class LinkedInAccessToken {

	private final String mToken;
	private final String mTokenSecret;

	public LinkedInAccessToken(String token, String tokenSecret) {
		mToken = token;
		mTokenSecret = tokenSecret;
	}

	public String getToken() {
		return mToken;
	}

	public String getTokenSecret() {
		return mTokenSecret;
	}
}
