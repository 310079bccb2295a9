/*
 * Wraps a String-to-String HashMap so it can be parceled. writeToParcel writes the entry count,
 * then each key and value in turn. The private Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.belnovia.flightview;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A String to String map that can travel in an Intent, used to hand a list of flights to
 * SearchFlights. It holds its HashMap rather than being one: Parcel writes any Map as a plain
 * map, so a HashMap subclass would come back out of a parcel as a HashMap.
 */
public class HashMapParcel implements Parcelable {

	private HashMap<String, String> mMap = new HashMap<String, String>();

	public HashMapParcel() {
	}

	private HashMapParcel(Parcel in) {
		// The count written first bounds the loop. Reading keys and values out of step with
		// writeToParcel would shift every later pair.
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			String key = in.readString();
			String value = in.readString();
			mMap.put(key, value);
		}
	}

	/**
	 * Returns the value previously stored under key, or null if there was none.
	 */
	public String put(String key, String value) {
		return mMap.put(key, value);
	}

	public String get(String key) {
		return mMap.get(key);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mMap.size());
		for (Map.Entry<String, String> entry : mMap.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeString(entry.getValue());
		}
	}

	public static final Parcelable.Creator<HashMapParcel> CREATOR = new Parcelable.Creator<HashMapParcel>() {
		public HashMapParcel createFromParcel(Parcel in) {
			return new HashMapParcel(in);
		}

		public HashMapParcel[] newArray(int size) {
			return new HashMapParcel[size];
		}
	};
}
