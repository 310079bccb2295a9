/*
 * Extends SimpleExpandableListAdapter so that group and child rows are bound by its own bindView
 * instead of the parent's text-only binding. The constructor passes the data lists and the from/to
 * mappings to the superclass and also keeps them, because bindView needs them. getGroupView and
 * getChildView inflate a new row through the superclass, or reuse the recycled one, then bind it
 * from the matching map.
 */
package com.belnovia.flightview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * SimpleExpandableListAdapter that also binds images and the delete button. An ImageView gets the
 * drawable whose id is given as a decimal string ("0" or none hides it); the delete button is shown
 * for "true" and hidden otherwise; every other view is a TextView and gets the text.
 */
public class ImageExpandableListAdapter extends SimpleExpandableListAdapter {

	private List<? extends Map<String, ?>> mGroupData;
	private String[] mGroupFrom;
	private int[] mGroupTo;
	private List<? extends List<? extends Map<String, ?>>> mChildData;
	private String[] mChildFrom;
	private int[] mChildTo;

	public ImageExpandableListAdapter(Context context,
			List<? extends Map<String, ?>> groupData, int groupLayout,
			String[] groupFrom, int[] groupTo,
			List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout, String[] childFrom, int[] childTo) {
		super(context, groupData, groupLayout, groupFrom, groupTo,
				childData, childLayout, childFrom, childTo);
		mGroupData = groupData;
		mGroupFrom = groupFrom;
		mGroupTo = groupTo;
		mChildData = childData;
		mChildFrom = childFrom;
		mChildTo = childTo;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v;
		// A recycled convertView is rebound in full, because bindView sets every mapped view,
		// including its visibility, over the previous row's values.
		if (convertView == null) {
			v = newGroupView(isExpanded, parent);
		} else {
			v = convertView;
		}
		bindView(v, mGroupData.get(groupPosition), mGroupFrom, mGroupTo);
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View v;
		if (convertView == null) {
			v = newChildView(isLastChild, parent);
		} else {
			v = convertView;
		}
		bindView(v, mChildData.get(groupPosition).get(childPosition), mChildFrom, mChildTo);
		return v;
	}

	/**
	 * from[i] names the data key for view id to[i], so from must be at least as long as to. Ids
	 * missing from the row are skipped, and a missing key binds as the empty string.
	 */
	private void bindView(View view, Map<String, ?> data, String[] from, int[] to) {
		for (int i = 0; i < to.length; i++) {
			View v = view.findViewById(to[i]);
			if (v == null) {
				continue;
			}
			Object value = data.get(from[i]);
			String text = (value == null) ? "" : value.toString();

			// The delete button is matched by id before the type checks. Since Button extends
			// TextView, this keeps it from receiving text.
			if (to[i] == R.id.deletebutton) {
				if (text.equals("true")) {
					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.GONE);
				}
			} else if (v instanceof ImageView) {
				ImageView iv = (ImageView) v;
				int resource = 0;
				// A non-numeric value falls back to 0, which clears and hides the image. Examples
				// are "abc", or the empty string from a missing key.
				try {
					resource = Integer.parseInt(text);
				} catch (NumberFormatException e) {
					resource = 0;
				}
				if (resource != 0) {
					iv.setImageResource(resource);
					iv.setVisibility(View.VISIBLE);
				} else {
					// Clearing the drawable keeps a recycled row from showing the previous row's
					// image.
					iv.setImageDrawable(null);
					iv.setVisibility(View.GONE);
				}
			} else if (v instanceof TextView) {
				((TextView) v).setText(text);
			}
		}
	}
}
