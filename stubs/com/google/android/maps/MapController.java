/* Stand-in for the Maps add-on's MapController: moves and zooms its MapView at once (no animation). */
package com.google.android.maps;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void animateTo(GeoPoint point) {
		map.setCenter(point);
	}

	public int setZoom(int zoomLevel) {
		return map.setZoom(zoomLevel);
	}
}
