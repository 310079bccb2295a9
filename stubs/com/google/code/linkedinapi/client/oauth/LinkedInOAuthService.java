package com.google.code.linkedinapi.client.oauth;

/**
 * Stand-in for the LinkedIn-J library's OAuth service. Sign-in always succeeds: a request
 * token's authorization URL leads straight back to the app's callback with the token and a
 * verifier, and any request token is exchanged for an access token.
 */
public class LinkedInOAuthService {

	private static int sLastToken = 0;

	LinkedInOAuthService() {
	}

	public LinkedInRequestToken getOAuthRequestToken(String callbackUrl) {
		sLastToken++;
		LinkedInRequestToken requestToken = new LinkedInRequestToken("request-token-" + sLastToken,
				"request-secret-" + sLastToken);
		// Points straight at the callback rather than at LinkedIn's real sign-in page.
		requestToken.setAuthorizationUrl(callbackUrl + "?oauth_token=" + requestToken.getToken()
				+ "&oauth_verifier=verifier-" + sLastToken);
		return requestToken;
	}

	public LinkedInAccessToken getOAuthAccessToken(LinkedInRequestToken requestToken, String oauthVerifier) {
		// The verifier is ignored and never checked.
		return new LinkedInAccessToken("access-" + requestToken.getToken(),
				"access-" + requestToken.getTokenSecret());
	}
}
