package com.wiyun.game;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.wiyun.game.model.data.GameSettings;
import com.wiyun.game.model.data.InboxSummary;

import org.json.JSONObject;

/**
 * The float icon on the game's screen, with the number of inbox entries waiting; a click opens the float
 * panel. It fades out while the panel opens (showCollapsed: the panel starts from collapsed) and back in
 * while it closes (showExpanded); each fade ends with one owner.toggleState(), the panel giving the other.
 */
class FloatIcon extends TextView implements OnClickListener {
	private final FloatWi owner;

	FloatIcon(Activity activity, FloatWi owner) {
		super(activity);
		this.owner = owner;
		setBackgroundResource(ResUtil.drawable("wy_wi_icon"));
		setGravity(Gravity.TOP | Gravity.RIGHT);
		setTextColor(Color.YELLOW);
		setOnClickListener(this);
		refresh();
	}

	/** True when the platform's settings for the game turn the icon off. */
	boolean isDisabled() {
		JSONObject s = WiGame.data().optJSONObject("settings");
		return s != null && GameSettings.fromJson(s).getDisableFloatIcon();
	}

	void refresh() {
		InboxSummary s = WiGame.inboxSummary;
		int n = s == null ? 0 : s.getPendingChallengeCount() + s.getUnreadMessageCount() + s.getPendingFriendCount()
				+ s.getUnreadAnnouncementCount();
		setText(n == 0 ? "" : String.valueOf(n));
	}

	void showExpanded() {
		fade(0, View.VISIBLE);
	}

	void showCollapsed() {
		fade(1, View.INVISIBLE);
	}

	private void fade(float from, final int visibility) {
		Animation a = new AlphaAnimation(from, 1 - from);
		a.setDuration(300);
		a.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				setVisibility(visibility);
				owner.toggleState();
			}
		});
		startAnimation(a);
	}

	public void onClick(View v) {
		owner.openPanel();
	}
}
