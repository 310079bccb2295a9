/*
 * Reads every trip from FlightViewDbHelper into a list of maps, appends a synthetic row for
 * creating a trip, and shows the names in a ListView. Tapping a row returns RESULT_OK with that
 * row's "_id" parsed to a long, then finishes.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the stored trips and a "create new trip" row. The chosen trip's row id returns in the
 * "_id" extra, -1 for a new trip.
 */
public class TripChooser extends Activity {

	private Context mCtx = null;
	private ArrayList<HashMap<String, String>> mList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCtx = this;

		setContentView(R.layout.tripchooser);

		mList = new ArrayList<HashMap<String, String>>();

		FlightViewDbHelper dbHelper = new FlightViewDbHelper(mCtx);
		dbHelper.open();
		Cursor trips = dbHelper.fetchAllTrips();
		if (trips != null) {
			// On an empty cursor, moveToFirst leaves it after the last row. The loop body then
			// never runs and only the new-trip row is listed.
			trips.moveToFirst();
			while (!trips.isAfterLast()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("_id", trips.getString(trips.getColumnIndexOrThrow(FlightViewDbHelper.KEY_ROWID)));
				map.put("name", trips.getString(trips.getColumnIndexOrThrow(FlightViewDbHelper.KEY_NAME)));
				mList.add(map);
				trips.moveToNext();
			}
			trips.close();
		}
		// The cursor and the helper are both closed before the adapter is built, since the list
		// holds its own copied strings.
		dbHelper.close();

		// The new trip row is always last, with _id "-1".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_id", "-1");
		map.put("name", getString(R.string.createnewtrip));
		mList.add(map);

		// Only the name key is displayed; _id stays in each map for the click handler.
		SimpleAdapter adapter = new SimpleAdapter(mCtx, mList, R.layout.tripchooser_row,
				new String[] { "name" }, new int[] { R.id.text });
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent returnIntent = new Intent();
				// The position indexes mList directly, which works because the adapter shows mList
				// in order with no header rows. For example, tapping the last position returns -1.
				returnIntent.putExtra("_id", Long.parseLong(mList.get(position).get("_id")));
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});
	}
}
