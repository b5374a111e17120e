/*
 * Shows players on a map in one of four modes chosen by the "mode" extra: a coordinate labelled by
 * reverse geocoding, a single user, users near the current location, or leaderboard entries near
 * it. onPostCreate starts the query for the mode and keeps its requestId. onCloudEvent accepts
 * only the response with that id and turns it into markers in MarkerOverlay. Each marker shows an
 * avatar from BitmapLoader, and a later bitmap can be attached by key through applyBitmap. Tapping
 * a marker shows one text callout above it. Because the receiver, the listener and the marker
 * bitmaps are set up in readIntent and setupMapView, onDestroy must undo all three.
 */
package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.wiyun.game.cloud.CloudEvent;
import com.wiyun.game.cloud.CloudEventListener;
import com.wiyun.game.cloud.CloudEvents;
import com.wiyun.game.model.data.RankedScore;
import com.wiyun.game.model.data.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMap extends MapActivity implements CloudEventListener {
	/**
	 * MapActivity requires this method; this screen never shows a route.
	 */
	@Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (WiGame.fullscreen) {
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(ResUtil.layout("wy_activity_usermap"));

        // readIntent registers the image receiver and the cloud listener that onDestroy later
        // removes.
        readIntent();
        setupMapView();
    }

    @Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		MapController mc = mapView.getController();

		// Every mode shows the progress panel. The geocode task or the matching successful event
		// hides it, and a failed event shows a toast and closes the screen.
		switch (mode) {
		case MODE_COORDINATES:
			progressPanel.setVisibility(View.VISIBLE);
			geocoder = new Geocoder(this);
			new GeocodeTask(latitude, longitude).start();
			// GeoPoint takes microdegrees: a latitude of 12.5 becomes 12500000. The int cast drops
			// the fraction.
			mc.animateTo(new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6)));
			break;
		case MODE_USER:
			progressPanel.setVisibility(View.VISIBLE);
			// The id is kept so onCloudEvent can skip responses that belong to other requests.
			requestId = Analytics.queryUser(userId);
			break;
		case MODE_MY_LOCATION:
			progressPanel.setVisibility(View.VISIBLE);
			requestId = Analytics.queryNearbyUsers(WiGame.getLatitude(), WiGame.getLongitude(),
					0, 25);
			mc.animateTo(new GeoPoint((int) (WiGame.getLatitude() * 1e6), (int) (WiGame.getLongitude() * 1e6)));
			break;
		case MODE_LEADERBOARD:
			progressPanel.setVisibility(View.VISIBLE);
			requestId = Analytics.queryLeaderboard(appId, leaderboardId, timespan,
					WiGame.getLatitude(), WiGame.getLongitude(), 0, 25);
			mc.animateTo(new GeoPoint((int) (WiGame.getLatitude() * 1e6),
					(int) (WiGame.getLongitude() * 1e6)));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(imageReceiver);

		// The overlay is removed before its bitmaps are recycled, so the map no longer holds
		// markers whose images are freed.
		overlays.remove(markerOverlay);
		recycleBitmaps();

		CloudEvents.getInstance().removeListener(this);

		super.onDestroy();
	}

	private void setupMapView() {
		mapView = (MapView) findViewById(ResUtil.id("wy_mapview"));
		progressPanel = findViewById(ResUtil.id("wy_ll_progress_panel"));
		mapView.setBuiltInZoomControls(true);

		MapController mc = mapView.getController();

		// Integer math puts the starting zoom at two thirds of the maximum: a maximum of 21 gives
		// 14, and 19 gives 12.
		zoomLevel = mapView.getMaxZoomLevel() * 2 / 3;
		mc.setZoom(zoomLevel);

		overlays = mapView.getOverlays();
		// The default marker only sets the overlay's bounds; draw paints the items itself.
		markerOverlay = new MarkerOverlay(getResources().getDrawable(ResUtil.drawable("wy_screen_indicator_on")));
		overlays.add(markerOverlay);
	}

	private void readIntent() {
		Intent intent = getIntent();

        mode = intent.getIntExtra("mode", 0);
        // Any other value, including 0 when the extra is missing, closes the screen.
        switch (mode) {
        case MODE_COORDINATES:
        	latitude = intent.getDoubleExtra("latitude", 0);
        	longitude = intent.getDoubleExtra("longitude", 0);
        	break;
        case MODE_MY_LOCATION:
        	break;
        case MODE_USER:
        	userId = intent.getStringExtra("user_id");
        	break;
        case MODE_LEADERBOARD:
        	leaderboardId = intent.getStringExtra("leaderboard_id");
        	timespan = intent.getStringExtra("timespan");
        	appId = intent.getStringExtra("app_id");
        	break;
        default:
        	finish();
        }

        // The receiver is registered here and unregistered in onDestroy, so this method must run
        // exactly once per creation.
        IntentFilter filter = new IntentFilter(BitmapLoader.ACTION_IMAGE_DOWNLOADED);
        registerReceiver(imageReceiver, filter);

        CloudEvents.getInstance().addListener(this);
	}

	private void addUserMarker(RankedScore rs) {
		UserItem ui = new UserItem(new GeoPoint(
				(int) (rs.getLatitude() * 1E6),
				(int) (rs.getLongitude() * 1E6)),
				rs.getUsername(), rs);

		// If load returns a bitmap, it is attached now. Otherwise the marker draws nothing until
		// applyBitmap supplies one under the same key.
		Bitmap b = BitmapLoader.load(
				null,
				false,
				BitmapLoader.makeKey("p_", rs.getUserId()),
				rs.getAvatarUrl(), rs.isFemale());
		if (b != null) {
			ui.setBitmap(b);
		}
		// The key is built exactly as for load, so a later applyBitmap with this key finds the
		// marker.
		ui.setKey(BitmapLoader.makeKey("p_", rs.getUserId()));

		markerOverlay.addItem(ui);
	}

	private void addPlayerMarker(UserProfile p) {
		PlayerItem pi = new PlayerItem(new GeoPoint(
				(int) (p.getLatitude() * 1E6),
				(int) (p.getLongitude() * 1E6)),
				p.getName(), p);

		Bitmap b = BitmapLoader.load(
				null,
				false,
				BitmapLoader.makeKey("p_", p.getId()),
				p.getAvatarUrl(), p.isFemale());
		if (b != null) {
			pi.setBitmap(b);
		}
		// Player and user markers use the same "p_" prefix, so the same person gets the same key
		// in both kinds.
		pi.setKey(BitmapLoader.makeKey("p_", p.getId()));

		markerOverlay.addItem(pi);
	}

	private void recycleBitmaps() {
		for (OverlayItem oi : markerOverlay.getItems()) {
			if (oi instanceof BitmapItem) {
				BitmapItem bi = (BitmapItem) oi;
				Bitmap b = bi.getBitmap();

				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
				// Clearing after recycling leaves no reference to a freed bitmap. setBitmap skips
				// recycling a bitmap that is already recycled.
				bi.setBitmap(null);
			}
		}
	}

	/**
	 * A null bitmap is ignored. Only the first item whose key matches takes the bitmap, and
	 * setBitmap recycles whatever that item held before.
	 */
	final void applyBitmap(Bitmap b, String key) {
		if (b != null) {
			for (OverlayItem oi : markerOverlay.getItems()) {
				if (oi instanceof BitmapItem) {
					BitmapItem bi = (BitmapItem) oi;
					if (key.equals(bi.getKey())) {
						bi.setBitmap(b);
						break;
					}
				}
			}
		}
	}

	public void onCloudEvent(final CloudEvent event) {
		switch (event.type) {
		case 10:
			// list of ranked scores
			if (requestId != event.requestId) {
				break;
			}

			if (!event.failed) {
				@SuppressWarnings("unchecked")
                final List<RankedScore> scores = (List<RankedScore>) event.data;
				// While batching, draw() returns early; addItem hands each marker on to the UI
				// thread.
				markerOverlay.beginBatch();
				// The map serves as a set of user ids. A user who appears twice gets one marker,
				// placed at their first score.
				Map<String, String> users = new HashMap<String, String>();
				for (RankedScore rs : scores) {
					if (!users.containsKey(rs.getUserId())) {
						addUserMarker(rs);
						users.put(rs.getUserId(), rs.getUserId());
					}
				}
				markerOverlay.endBatch();
				runOnUiThread(new Runnable() {
					public void run() {
						progressPanel.setVisibility(View.INVISIBLE);
						mapView.invalidate();
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(UserMap.this, (String) event.data,
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
			break;
		case 19:
			// a single user profile
			if (requestId != event.requestId) {
				break;
			}

			if (!event.failed) {
				UserProfile p = (UserProfile) event.data;
				addPlayerMarker(p);

				MapController mc = mapView.getController();
				// For a single user, the map zooms to its maximum and centres on that player.
				mc.setZoom(mapView.getMaxZoomLevel());
				mc.animateTo(new GeoPoint((int) (p.getLatitude() * 1e6),
						(int) (p.getLongitude() * 1e6)));

				runOnUiThread(new Runnable() {
					public void run() {
						progressPanel.setVisibility(View.INVISIBLE);
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(UserMap.this, (String) event.data,
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
			break;
		case 26:
			// list of user profiles
			if (requestId != event.requestId) {
				break;
			}

			if (!event.failed) {
				@SuppressWarnings("unchecked")
                final List<UserProfile> profiles = (List<UserProfile>) event.data;
				// Unlike the score list, profiles are not de-duplicated: every profile gets its
				// own marker.
				markerOverlay.beginBatch();
				for (UserProfile p : profiles) {
					addPlayerMarker(p);
				}
				markerOverlay.endBatch();
				runOnUiThread(new Runnable() {
					public void run() {
						progressPanel.setVisibility(View.INVISIBLE);
						mapView.invalidate();
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(UserMap.this, (String) event.data,
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
			break;
		}
	}

	private BroadcastReceiver imageReceiver = new ImageReceiver(this);

	private final class MarkerOverlay extends ItemizedOverlay<OverlayItem> {
		/**
		 * createItem and size both read this list, so ItemizedOverlay's indexes match it. populate
		 * must follow each change.
		 */
		private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private boolean batching;

		public MarkerOverlay(Drawable defaultMarker) {
			// boundCenterBottom anchors the drawable's bottom centre on the item's point.
			super(boundCenterBottom(defaultMarker));

			paint.setColor(Color.RED);
			paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
					getResources().getDisplayMetrics()));

			// Populating the empty list here gives the overlay a valid state before any item
			// arrives.
			populate();
		}

		ArrayList<OverlayItem> getItems() {
			return items;
		}

		void addItem(final OverlayItem item) {
			// Cloud events and the geocoder come on other threads; the items change only on the UI
			// thread, which draws them, in the order added.
			runOnUiThread(new Runnable() {
				public void run() {
					items.add(item);
					populate();
				}
			});
		}

		void beginBatch() {
			batching = true;
		}

		void endBatch() {
			batching = false;
		}

        @Override
        protected OverlayItem createItem(int i) {
            return items.get(i);
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        	// Nothing at all is drawn while a batch is open.
        	if (batching) {
        		return;
        	}

        	Projection projection = mapView.getProjection();
        	Point pt = new Point();
        	// The font metrics are read once per draw for the callout's text baseline.
        	Paint.FontMetrics fm = paint.getFontMetrics();
			for (OverlayItem item : items) {
				projection.toPixels(item.getPoint(), pt);
				if (item instanceof PlayerItem) {
					Bitmap b = ((PlayerItem) item).getBitmap();
					if (b != null) {
						int bw = b.getWidth();
						int bh = b.getHeight();
						// The avatar's bottom centre sits on the point: a 48x48 bitmap at
						// (100,200) is drawn from (76,152).
						canvas.drawBitmap(b, pt.x - bw / 2, pt.y - bh, paint);
					}
				} else if (item instanceof CalloutItem) {
					CalloutItem ci = (CalloutItem) item;
					paint.setColor(Color.WHITE);

					Drawable d = getResources().getDrawable(ResUtil.drawable("wy_location_marker"));
					String title = item.getTitle();
					float tw = paint.measureText(title);
					float margin = 15;
					// The background spans the text width plus 15 px on each side: text 60 px wide
					// at x 100 gives 55 to 145. The offset moves it up by the avatar's height.
					d.setBounds(
							(int) (pt.x - tw / 2 - margin),
							pt.y - d.getIntrinsicHeight() + ci.getOffset(),
							(int) (pt.x + tw / 2 + margin),
							pt.y + ci.getOffset());
					d.draw(canvas);
					float tx = pt.x - tw / 2;
					// ascent is negative, so subtracting it moves the baseline down by the text
					// height, inside the background, plus 10 px.
					float ty = pt.y - d.getIntrinsicHeight() - fm.ascent + 10;
					canvas.drawText(title, tx, ty + ci.getOffset(), paint);
				} else if (item instanceof UserItem) {
					Bitmap b = ((UserItem) item).getBitmap();
					if (b != null) {
						int bw = b.getWidth();
						int bh = b.getHeight();
						canvas.drawBitmap(b, pt.x - bw / 2, pt.y - bh, paint);
					}
				}
			}
        }

        @Override
		protected boolean onTap(int index) {
        	OverlayItem item = getItem(index);
			if (item instanceof PlayerItem) {
				PlayerItem pi = (PlayerItem) item;
				Bitmap b = pi.getBitmap();
				// A negative offset lifts the callout above the avatar. With no bitmap it sits on
				// the point itself.
				int offset = b == null ? 0 : -b.getHeight();
				// Only one callout exists at a time: the previous one is removed before the new
				// one is added.
				if (calloutItem != null) {
					items.remove(calloutItem);
					calloutItem = null;
				}
				calloutItem = new CalloutItem(pi.getPoint(), pi.getTitle(), offset);
				addItem(calloutItem);
			} else if (item instanceof UserItem) {
				UserItem ui = (UserItem) item;
				Bitmap b = ui.getBitmap();
				int offset = b == null ? 0 : -b.getHeight();
				if (calloutItem != null) {
					items.remove(calloutItem);
					calloutItem = null;
				}
				calloutItem = new CalloutItem(ui.getPoint(),
						String.format(ResUtil.formatString("wy_name_x_rank_y"), ui.getTitle(), ui.getUser().getRank()),
						offset);
				addItem(calloutItem);
			}
        	return super.onTap(index);
		}

        @Override
        public int size() {
        	return items.size();
        }
	}

	/**
	 * Each item owns its bitmap: setting a new one recycles the old one if it is still live.
	 */
	private class BitmapItem extends OverlayItem {
		private String key;

		public BitmapItem(GeoPoint point, String title) {
			super(point, title, "");
		}

		private Bitmap bitmap;

		void setBitmap(Bitmap b) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = b;
		}

		void setKey(String key) {
			this.key = key;
		}

		Bitmap getBitmap() {
			return bitmap;
		}

		String getKey() {
			return key;
		}
	}

	private final class PlayerItem extends BitmapItem {
		@SuppressWarnings("unused")
        private UserProfile player;

		public PlayerItem(GeoPoint point, String title, UserProfile player) {
			super(point, title);
			this.player = player;
		}
	}

	private final class UserItem extends BitmapItem {
		private RankedScore user;

		public UserItem(GeoPoint point, String title, RankedScore rs) {
			super(point,  title);
			this.user = rs;
		}

		RankedScore getUser() {
			return user;
		}
	}

	/**
	 * offset is the vertical shift in pixels that draw applies to the callout's background and
	 * text.
	 */
	private final class CalloutItem extends OverlayItem {
		private int offset;

		public CalloutItem(GeoPoint point, String title, int offset) {
			super(point, title, "");
			this.offset = offset;
		}

		int getOffset() {
			return offset;
		}
	}

	/**
	 * Runs on its own thread because Geocoder.getFromLocation blocks while it looks up the
	 * address.
	 */
	private final class GeocodeTask extends Thread {
		private double latitude;
		private double longitude;

		GeocodeTask(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}

		@Override
		public void run() {
			// This stays false unless an address callout was added, including when the lookup
			// throws.
			boolean noError = false;
			try {
				List<Address> addresses = geocoder.getFromLocation(
						latitude, longitude, 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);

					int line = 0;
					StringBuffer sb = new StringBuffer();
					String addr = address.getAddressLine(line);
					// getAddressLine returns null past the last line, which ends the loop. The
					// lines are joined with no separator, so "A" and "B" give "AB".
					while (addr != null) {
						sb.append(addr);
						addr = address.getAddressLine(++line);
					}

					CalloutItem ci = new CalloutItem(new GeoPoint((int) (latitude * 1e6),
							(int) (longitude * 1e6)),
							sb.toString(), 0);
					markerOverlay.addItem(ci);
					noError = true;
				}
			} catch (Exception e) {}

			// No address found, label the marker with the raw coordinates
			if (!noError) {
				CalloutItem ci = new CalloutItem(new GeoPoint((int) (latitude * 1e6),
						(int) (longitude * 1e6)),
						String.format("%f,%f", (float) latitude, (float) longitude),
						0);
				markerOverlay.addItem(ci);
			}

			// The panel is hidden and the map redrawn whether the address or the coordinate label
			// was added.
			runOnUiThread(new Runnable() {
				public void run() {
					progressPanel.setVisibility(View.INVISIBLE);
					mapView.invalidate();
				}
			});
		}
	}

	/**
	 * Values for the "mode" extra. Any other value makes readIntent close the screen.
	 */
	static final int MODE_COORDINATES = 1;
	static final int MODE_USER = 2;
	static final int MODE_MY_LOCATION = 3;
	static final int MODE_LEADERBOARD = 4;

	private double latitude, longitude;
	private String userId;
	private String leaderboardId;
	private String timespan;
	private String appId;
	private int mode;

	private MapView mapView;
	private int zoomLevel;
	private View progressPanel;

	private Geocoder geocoder;

	private List<Overlay> overlays;
	private MarkerOverlay markerOverlay;
	/**
	 * The callout currently shown, kept so the next tap can remove it.
	 */
	private CalloutItem calloutItem;

	/**
	 * Id of the query started in onPostCreate. Events carrying any other id are skipped.
	 */
	private long requestId;
}
