package com.google.code.linkedinapi.client;

import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;

/**
 * Stand-in for the LinkedIn-J library's API client factory: hands out the stand-in
 * LinkedInApiClient for any access token.
 */
public class LinkedInApiClientFactory {

	public static LinkedInApiClientFactory newInstance(String consumerKey, String consumerSecret) {
		return new LinkedInApiClientFactory();
	}

	/**
	 * The token is ignored here, unlike the real factory.
	 */
	public LinkedInApiClient createLinkedInApiClient(LinkedInAccessToken accessToken) {
		return new LinkedInApiClient();
	}
}
