package com.google.code.linkedinapi.schema;

/**
 * Stand-in for the LinkedIn-J library's member profile: a first name and the current status.
 */
public class Person {

	private final String mFirstName;
	private String mCurrentStatus;

	public Person(String firstName) {
		mFirstName = firstName;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public String getCurrentStatus() {
		return mCurrentStatus;
	}

	public void setCurrentStatus(String currentStatus) {
		mCurrentStatus = currentStatus;
	}
}
