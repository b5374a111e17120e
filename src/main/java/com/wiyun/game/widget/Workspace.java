package com.wiyun.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.wiyun.game.ResUtil;

/**
 * Screens (CellLayouts) side by side, each as wide as the workspace, one shown at a time. The first screen
 * comes from the layout, addScreen adds one from wy_view_workspace_screen. scrollToPrevious/scrollToNext
 * move one screen (at once when immediate, else sliding) and return false at the first/last screen.
 */
public class Workspace extends ViewGroup {
	private final Scroller scroller;
	private int current;
	/** One step of a slide a frame (16 ms), until the scroller is done. */
	private final Runnable step = new Runnable() {
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
				postDelayed(this, 16);
			}
		}
	};

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void addScreen() {
		addView(LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId("wy_view_workspace_screen"), this, false));
	}

	public int getScreenCount() {
		return getChildCount();
	}

	public CellLayout getScreenAt(int index) {
		return (CellLayout) getChildAt(index);
	}

	public void setCurrentScreen(int index) {
		show(index, true);
	}

	public boolean scrollToPrevious(boolean immediate) {
		return current > 0 && show(current - 1, immediate);
	}

	public boolean scrollToNext(boolean immediate) {
		return current < getChildCount() - 1 && show(current + 1, immediate);
	}

	public void release() {
		scroller.forceFinished(true);
		removeCallbacks(step);
		removeAllViews();
	}

	private boolean show(int index, boolean immediate) {
		current = Math.max(0, Math.min(index, getChildCount() - 1));
		scroller.forceFinished(true);
		int dx = current * getWidth() - getScrollX();
		if (immediate) {
			scrollBy(dx, 0);
		} else {
			scroller.startScroll(getScrollX(), 0, dx, 0, 300);
			removeCallbacks(step);
			post(step);
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * (r - l), 0, (i + 1) * (r - l), b - t);
		}
		if (scroller.isFinished()) {
			scrollTo(current * (r - l), 0);
		}
	}
}
