/*
 * Stand-in for the Maps add-on's ItemizedOverlay: the items the subclass hands out through createItem/size,
 * taken again on populate(). A tap inside the default marker's bounds around an item's point goes to
 * onTap(index), the first such item in index order. Draws nothing itself (subclasses draw).
 */
package com.google.android.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private volatile List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Bounds d so that its bottom centre sits on the item's point. */
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth();
		d.setBounds(-w / 2, -d.getIntrinsicHeight(), w - w / 2, 0);
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Takes the items 0 .. size() - 1 from createItem. */
	protected final void populate() {
		List<Item> l = new ArrayList<Item>();
		for (int i = 0, n = size(); i < n; i++) {
			l.add(createItem(i));
		}
		items = l;
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection pr = mapView.getProjection();
		Point tap = pr.toPixels(p, null);
		Point pt = new Point();
		Rect b = defaultMarker.getBounds();
		List<Item> l = items;
		for (int i = 0; i < l.size(); i++) {
			pr.toPixels(l.get(i).getPoint(), pt);
			if (b.contains(tap.x - pt.x, tap.y - pt.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	/** A tap on the item at index; true when it was taken. */
	protected boolean onTap(int index) {
		return false;
	}
}
