package com.wiyun.game;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wiyun.game.model.data.InboxSummary;

/**
 * The float panel: a board with the inbox counts, parked just above the screen (topMargin = -height).
 * showCollapsed slides it down into view, showExpanded slides it back up. At the end of a slide it stays
 * there, flips the owner's expanded state, gives one owner.toggleState() (the icon gives the other) and,
 * once closed, hides the touch mask. Its pull-up button closes it.
 */
class FloatPanel implements OnClickListener {
	private final View panel;
	private final FloatWi owner;

	FloatPanel(View panel, FloatWi owner) {
		this.panel = panel;
		this.owner = owner;
		panel.findViewById(ResUtil.getId("wy_btn_pullup")).setOnClickListener(this);
		refresh();
	}

	void release() {
		panel.clearAnimation();
	}

	void refresh() {
		InboxSummary s = WiGame.inboxSummary;
		badge("wy_challenge_badge", s == null ? 0 : s.getPendingChallengeCount());
		badge("wy_message_badge", s == null ? 0 : s.getUnreadMessageCount());
		badge("wy_friend_badge", s == null ? 0 : s.getPendingFriendCount());
	}

	private void badge(String id, int count) {
		((TextView) panel.findViewById(ResUtil.getId(id))).setText(String.valueOf(count));
	}

	void showExpanded() {
		slide(-panel.getLayoutParams().height);
	}

	void showCollapsed() {
		slide(0);
	}

	private void slide(final int top) {
		final FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) panel.getLayoutParams();
		Animation a = new TranslateAnimation(0, 0, 0, top - p.topMargin);
		a.setDuration(300);
		a.setFillAfter(true);
		a.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				p.topMargin = top;
				panel.setLayoutParams(p);
				panel.clearAnimation();
				owner.toggleExpanded();
				owner.toggleState();
				if (top < 0) {
					owner.hideMask();
				}
			}
		});
		panel.startAnimation(a);
	}

	public void onClick(View v) {
		owner.showFloatIcon();
	}
}
