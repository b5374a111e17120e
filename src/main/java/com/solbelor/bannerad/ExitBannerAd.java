/*
 * The dialog is built lazily on the first show. Its list is filled from items that initDialog
 * prepares off the main thread. The two can happen in either order because both paths call fill,
 * and fill does nothing until both the dialog and the items exist. _items is the only state
 * crossing threads: it is written only inside a runnable posted to the main looper.
 */
package com.solbelor.bannerad;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelor.bannerad.util.IntentUtil;
import com.solbelor.ld.R;
import com.solbelor.rpc.ads.model.GameAdBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * The exit dialog with ads: the games with their download buttons above the quit question. Yes
 * quits through the QuitEvent, no closes the dialog. The ads arrive through initDialog, called on a
 * background thread; until then the dialog shows a loading indicator.
 */
public class ExitBannerAd {
	private Context _ctx;
	private Dialog _dialog;
	private ArrayAdapter<BannerAdAdapterItem> _adapter;
	private QuitEvent _event;
	/**
	 * Volatile because the getters may be called from other threads. It is null until the first
	 * posted batch lands, and a later batch replaces it whole.
	 */
	private volatile List<BannerAdAdapterItem> _items;

	public ExitBannerAd(Context ctx) {
		_ctx = ctx;
		// The background and fallback icon are decoded eagerly so create can use them. If
		// ImageManager.release clears them first, create skips the background and rows without a
		// fetched icon get none.
		ImageManager.decodeBmp(ctx);
	}

	/**
	 * Fetches the icons of the ads (runs on the caller's thread), then hands the items to the UI.
	 */
	public void initDialog(List<GameAdBanner> ads) {
		// The list is built locally and published only as a whole, so the UI never sees a
		// half-filled list.
		final List<BannerAdAdapterItem> items = new ArrayList<BannerAdAdapterItem>();
		for (GameAdBanner ad : ads)
			items.add(new BannerAdAdapterItem(ad, BannerAd.getIcon(ad.iconLink)));
		// The assignment and fill run on the main looper because the adapter and the dialog's
		// views are touched there.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				_items = items;
				fill();
			}
		});
	}

	public BannerAdAdapterItem getBannerAdAdapterItem() {
		List<BannerAdAdapterItem> items = _items;
		// Returns null both before any ads arrive and when the server sent an empty list.
		return (items != null && items.size() > 0) ? items.get(0) : null;
	}

	public List<BannerAdAdapterItem> getBannerAdAdapterItemList() {
		return _items;
	}

	public void show(QuitEvent event) {
		_event = event;
		// The dialog and adapter are made once and reused. Later shows only swap the QuitEvent and
		// refill.
		if (_dialog == null)
			create();
		// Refilling on every show picks up items that arrived while the dialog was hidden. Until
		// items exist, fill returns early and the loading indicator stays visible.
		fill();
		_dialog.show();
	}

	private void create() {
		_dialog = new Dialog(_ctx, R.style.customized_dialog);
		_dialog.setContentView(R.layout.banner_exit_dialog);
		if (ImageManager.dialog_bg != null)
			_dialog.findViewById(R.id.wrapper).setBackgroundDrawable(ImageManager.dialog_bg);
		// The resource id 0 is never used, because getView inflates its own row layout.
		_adapter = new ArrayAdapter<BannerAdAdapterItem>(_ctx, 0) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null)
					view = LayoutInflater.from(_ctx).inflate(R.layout.banner_exit_list_item, parent, false);
				final BannerAdAdapterItem item = getItem(position);
				ImageView icon = (ImageView) view.findViewById(R.id.game_icon);
				// Both branches set an image, so a recycled row never keeps the previous ad's
				// icon.
				if (item.icon != null)
					icon.setImageBitmap(item.icon);
				else
					icon.setImageDrawable(ImageManager.icon);
				((TextView) view.findViewById(R.id.game_name)).setText(item.ad.labelName);
				((TextView) view.findViewById(R.id.game_desc)).setText(item.ad.desc);
				// A fresh listener per bind captures this row's item, so a recycled view clicks
				// through to the ad it now shows.
				view.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						IntentUtil.toDownloadPlatform(_ctx, item.ad.packageName, item.ad.marketLink, item.ad.httpLink);
						BannerAd.submitClickBanner(_ctx, item.ad.packageName);
					}
				});
				return view;
			}
		};
		((ListView) _dialog.findViewById(R.id.game_list)).setAdapter(_adapter);
		_dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_dialog.dismiss();
				// Without a QuitEvent, yes ends the process outright.
				if (_event != null) {
					_event.quit();
				} else {
					System.exit(0);
				}
			}
		});
		_dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_dialog.dismiss();
			}
		});
	}

	private void fill() {
		if (_dialog == null || _items == null)
			return;
		// Clearing first stops repeated fills, from show and from initDialog, from duplicating
		// rows.
		_adapter.clear();
		for (BannerAdAdapterItem item : _items)
			_adapter.add(item);
		_dialog.findViewById(R.id.ads_loading).setVisibility(View.GONE);
	}
}
