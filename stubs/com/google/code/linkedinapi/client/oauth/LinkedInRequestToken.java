package com.google.code.linkedinapi.client.oauth;

/**
 * Stand-in for the LinkedIn-J library's OAuth request token: a token, its secret and the URL
 * where the user authorizes it.
 */
public class LinkedInRequestToken {

	private final String mToken;
	private final String mTokenSecret;
	private String mAuthorizationUrl;

	public LinkedInRequestToken(String token, String tokenSecret) {
		mToken = token;
		mTokenSecret = tokenSecret;
	}

	public String getToken() {
		return mToken;
	}

	public String getTokenSecret() {
		return mTokenSecret;
	}

	public String getAuthorizationUrl() {
		return mAuthorizationUrl;
	}

	void setAuthorizationUrl(String authorizationUrl) {
		mAuthorizationUrl = authorizationUrl;
	}
}
