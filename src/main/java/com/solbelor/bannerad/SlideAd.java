package com.solbelor.bannerad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbelor.bannerad.util.IntentUtil;
import com.solbelor.ld.R;
import com.solbelor.rpc.ads.model.GameAdBanner;

import java.util.List;

/**
 * A small bar over the activity showing one ad's icon and name; it slides in from the side it is
 * shown on. A click opens the ad's download page and reports the click. Until it has an ad it
 * takes the first of BannerAd's list when shown; with none it stays hidden.
 */
public class SlideAd {
	private Activity _activity;
	private GameAdBanner _ad;
	private View _view;
	private int _width = FrameLayout.LayoutParams.WRAP_CONTENT;
	private int _height = FrameLayout.LayoutParams.WRAP_CONTENT;
	private boolean _isIcon = false;

	public SlideAd(Activity activity, GameAdBanner ad) {
		_activity = activity;
		if (ad != null)
			init(ad);
	}

	public void init(GameAdBanner ad) {
		_ad = ad;
		if (_view == null) {
			_view = _activity.getLayoutInflater().inflate(R.layout.slide_ad, null);
			_view.setVisibility(View.GONE);
			_view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					IntentUtil.toDownloadPlatform(_activity, _ad.packageName, _ad.marketLink, _ad.httpLink);
					BannerAd.submitClick(_activity, _ad.packageName, _isIcon ? BannerAd.ADS_TYPE_SLIDE_ICON
							: BannerAd.ADS_TYPE_SLIDE_BANNER);
				}
			});
		}
		((TextView) _view.findViewById(R.id.game_name)).setText(ad.labelName);
		setIsIcon(_isIcon);
		final ImageView iconView = (ImageView) _view.findViewById(R.id.game_icon);
		final String iconLink = ad.iconLink;
		new Thread() {
			public void run() {
				final Bitmap icon = BannerAd.getIcon(iconLink);
				if (icon != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							iconView.setImageBitmap(icon);
						}
					});
				}
			}
		}.start();
	}

	public void show(int gravity) {
		show(gravity, 0);
	}

	public void show(int gravity, int y) {
		if (_ad == null)
			refresh();
		if (_view == null)
			return;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(_width, _height, gravity | Gravity.TOP);
		lp.topMargin = y;
		// Added on first show, over whatever content view the activity has by then.
		if (_view.getParent() == null)
			_activity.addContentView(_view, lp);
		else
			_view.setLayoutParams(lp);
		_view.setVisibility(View.VISIBLE);
		Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, gravity == Gravity.RIGHT ? 1 : -1,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		slide.setDuration(500);
		_view.startAnimation(slide);
	}

	public void dismiss() {
		if (_view != null)
			_view.setVisibility(View.GONE);
	}

	/**
	 * Takes the first ad of BannerAd's current list, which may have arrived after init.
	 */
	public void refresh() {
		List<GameAdBanner> list = BannerAd.getAdsList();
		if (list != null && list.size() > 0)
			init(list.get(0));
	}

	public void setIsIcon(boolean isIcon) {
		_isIcon = isIcon;
		if (_view != null)
			_view.findViewById(R.id.game_name).setVisibility(isIcon ? View.GONE : View.VISIBLE);
	}

	public void setSize(int width, int height) {
		_width = width;
		_height = height;
		if (_view != null && _view.getLayoutParams() != null) {
			_view.getLayoutParams().width = width;
			_view.getLayoutParams().height = height;
			_view.requestLayout();
		}
	}

	public void setWidth(int width) {
		setSize(width, _height);
	}

	public void setHeight(int height) {
		setSize(_width, height);
	}

	public void setDipSize(int width, int height) {
		setSize(dip(width), dip(height));
	}

	public void setDipWidth(int width) {
		setWidth(dip(width));
	}

	public void setDipHeight(int height) {
		setHeight(dip(height));
	}

	private int dip(int dip) {
		return (int) (dip * _activity.getResources().getDisplayMetrics().density + 0.5f);
	}
}
