package com.google.code.linkedinapi.client;

import com.google.code.linkedinapi.schema.Person;

/**
 * Stand-in for the LinkedIn-J library's API client. Every client speaks for the same signed-in
 * member, whose profile keeps the last status posted with updateCurrentStatus.
 */
public class LinkedInApiClient {

	private static final Person sCurrentUser = new Person("Pat");

	LinkedInApiClient() {
	}

	/**
	 * A fixed shared profile with no network call, unlike the real client.
	 */
	public Person getProfileForCurrentUser() {
		return sCurrentUser;
	}

	public void updateCurrentStatus(String status) {
		sCurrentUser.setCurrentStatus(status);
	}
}
