package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps add-on's ItemizedOverlay: a list of markers read from the
 * subclass by populate(). No markers are painted, since no map is rendered.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final List<Item> mItems = new ArrayList<Item>();

	/**
	 * The default marker is ignored here, while the library draws it for items that have no marker
	 * of their own.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++)
			mItems.add(createItem(i));
	}

	public final Item getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Nothing in this stub calls onTap, since it has no touch handling, while the library calls it
	 * when a marker is tapped.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	/** Sets the bounds so the drawable's bottom centre sits on the point. */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int width = balloon.getIntrinsicWidth();
		int height = balloon.getIntrinsicHeight();
		balloon.setBounds(-width / 2, -height, width - width / 2, 0);
		return balloon;
	}
}
