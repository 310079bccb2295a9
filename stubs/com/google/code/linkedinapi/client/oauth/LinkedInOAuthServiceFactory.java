package com.google.code.linkedinapi.client.oauth;

/**
 * Stand-in for the LinkedIn-J library's OAuth service factory: hands out the stand-in
 * LinkedInOAuthService.
 */
public class LinkedInOAuthServiceFactory {

	private static final LinkedInOAuthServiceFactory sInstance = new LinkedInOAuthServiceFactory();

	public static LinkedInOAuthServiceFactory getInstance() {
		return sInstance;
	}

	/**
	 * The key and secret are ignored, unlike the real factory.
	 */
	public LinkedInOAuthService createLinkedInOAuthService(String consumerKey, String consumerSecret) {
		return new LinkedInOAuthService();
	}
}
