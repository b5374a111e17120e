/*
 * Draws a game overlay on top of the current activity: a floating icon, a pull-down panel, a
 * full-screen touch mask, and short notification bars that slide in from one screen edge. showBar
 * turns the first entry of one inbox list into a bar view, slides it in and posts handler message
 * 19 with that bar after a timeout. onClick cancels that message and calls dismissBar, which
 * slides the bar out, opens the bar's UI target and clears the matching inbox entries. The barBusy
 * flag allows one bar at a time. The int state and the expanded flag drive the icon and panel
 * animations through applyExpandState.
 */
package com.wiyun.game;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wiyun.game.WiGame.FloatBarSide;
import com.wiyun.game.model.data.InboxSummary;

import java.util.HashMap;
import java.util.Map;

/**
 * Float panel for WiGame
 */
public class FloatWi implements OnClickListener, OnKeyListener, OnTouchListener {

    /**
     * Kinds of inbox entry a bar can show; each one selects a list in WiGame.inboxSummary, a UI
     * target and an analytics event.
     */
    public enum BarType {
        CHALLENGE,
        MESSAGE,
        FRIEND,
        ANNOUNCEMENT,
        SHARING
    }

    /**
     * Everything needed to build one bar and to act on it later; it is stored as the bar view's
     * tag so that click and dismiss handlers can recover it.
     */
    class BarItem {
        BarType type;
        /**
         * Set by onClick and read when the dismiss animation ends; only a clicked bar opens its
         * target and clears inbox entries.
         */
        boolean clicked;
        /**
         * True only for announcements that carry a banner URL; the view then shows a single banner
         * image with no text.
         */
        boolean banner;
        String announcementId;
        String target;
        String text;
        String imageUrl;
        String imagePrefix;
    }
    /**
     * Constants
     */
    private static final int DURATION_SUPERB_TIMEOUT = 5000;
    /**
     * Cache-key prefixes passed to BitmapLoader, keeping profile avatars, announcement icons and
     * announcement banners apart in bitmapCache even when their URLs match.
     */
    private static final String IMGPFX_PROFILE = "p_";
    private static final String IMGPFX_ANNO_ICON = "ai_";
    private static final String IMGPFX_ANNO_BANNER = "ab_";
    /**
     * State of this float panel.
     */
    private int state = 1;
    /**
     * Views
     */
    private FloatIcon floatIcon;
    /**
     * Both the panel and the icon are built by initViews and dropped by reset; applyExpandState
     * dereferences both of them without a null check.
     */
    private FloatPanel floatPanel;
    /**
     * Full-screen view that takes touch and key events while the panel is open; it is focusable so
     * that the back key reaches onKey.
     */
    private View touchMask;
    /**
     * Whether the float panel is expanded
     */
    private boolean expanded;
    /**
     * Whether a float bar is being show.
     */
    boolean barBusy;
    /**
     * Bitmap cache
     */
    Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    /**
     * Slides the bar off toward its own edge by its full width, for example by −300 px on the left
     * side when the bar is 300 px wide. It then removes the bar and, only when the bar was
     * clicked, acts on its item.
     */
    void dismissBar(final View bar) {
        final int DURATION = 500;
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                (WiGame.floatBarSide == FloatBarSide.LEFT) ? -bar.getWidth() : bar.getWidth(), Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(DURATION);
        // Keeps the bar drawn off-screen after the slide, so it does not flash back before it is
        // removed.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The parent check guards the removal, so the cast and removeView run only while
                // the bar is still attached.
                if (bar.getParent() != null) {
                    ((ViewGroup) bar.getParent()).removeView(bar);
                }
                final BarItem item = (BarItem) bar.getTag();
                if (item.clicked) {
                    // A challenge, message, friend or sharing click clears that whole category,
                    // while an announcement click removes only the one announcement with this id.
                    WiGame.startUI(item.target);
                    if (WiGame.inboxSummary != null) {
                        switch (item.type) {
                            case CHALLENGE: {
                                WiGame.inboxSummary.clearChallenges();
                                break;
                            }
                            case MESSAGE: {
                                WiGame.inboxSummary.clearMessages();
                                break;
                            }
                            case FRIEND: {
                                WiGame.inboxSummary.clearFriendInvites();
                                break;
                            }
                            case ANNOUNCEMENT: {
                                WiGame.inboxSummary.removeAnnouncement(item.announcementId);
                                break;
                            }
                            case SHARING: {
                                WiGame.inboxSummary.clearSharings();
                                break;
                            }
                        }
                    }
                    if (item.type == BarType.ANNOUNCEMENT) {
                        Analytics.logAnnouncementClick(item.announcementId);
                    }
                    // Redraws the icon and panel so that they reflect the counts left after
                    // clearing.
                    refreshViews();
                }
                // Cleared on every dismissal, clicked or not, so the next showBar is allowed.
                barBusy = false;
            }
        });
        bar.startAnimation(animation);
    }

    /**
     * Nothing is shown when there is no current activity, when a bar is already on screen, or when
     * the inbox list for this type is empty.
     */
    void showBar(BarType type) {
        Activity activity = WiGame.getCurrentActivity();
        if (activity == null) {
            return;
        }
        BarItem item = buildBar(type);
        View bar = createBarView(item);
        if (bar == null) {
            return;
        }

        // Set only once a view exists, so a failed build does not block later bars.
        barBusy = true;

        final int DURATION = 500;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Measures with no size limit, so the bar's natural width and height are known before
        // layout; the margins and the slide distance below depend on them.
        bar.measure(MeasureSpec.makeMeasureSpec(-1, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(-1, MeasureSpec.UNSPECIFIED));
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Clamps the top so the whole bar fits on screen. For example, with a requested top of
        // 900, a screen 800 px high and a bar 60 px tall, the top is min(900, 740) = 740; a
        // negative result becomes 0.
        params.topMargin = Math.max(0, Math.min(WiGame.getFloatBarTop(), dm.heightPixels - bar.getMeasuredHeight()));
        if (WiGame.floatBarSide == FloatBarSide.LEFT) {
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // A negative margin equal to the bar's width lays the bar out just beyond the edge;
            // the animation then moves its drawing onto the screen.
            params.leftMargin = -bar.getMeasuredWidth();
        } else {
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            params.rightMargin = -bar.getMeasuredWidth();
        }
        activity.addContentView(bar, params);
        bar.setClickable(true);
        bar.setOnClickListener(this);

        // Slides the bar inward by exactly the width it is hidden by, so its drawing ends flush
        // with the edge.
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                (WiGame.floatBarSide == FloatBarSide.LEFT) ? bar.getMeasuredWidth() : -bar.getMeasuredWidth(),
                Animation.ABSOLUTE,
                0, Animation.ABSOLUTE, 0);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A translate animation moves only the drawing, so the margin is set to 0 to place
                // the real layout position where the bar now appears. clearAnimation then removes
                // the filled-after offset, which would otherwise shift it a second time.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bar.getLayoutParams();
                if (WiGame.floatBarSide == FloatBarSide.LEFT) {
                    params.leftMargin = 0;
                } else {
                    params.rightMargin = 0;
                }
                bar.setLayoutParams(params);
                bar.requestLayout();
                bar.clearAnimation();
                // Handler message 19 carries the bar itself, which lets onClick cancel just this
                // bar's pending message with removeMessages(19, view).
                final Message m = WiGame.getHandler().obtainMessage(19, bar);
                WiGame.getHandler().sendMessageDelayed(m, DURATION_SUPERB_TIMEOUT);
            }
        });
        bar.startAnimation(animation);
    }

    /**
     * Returns null while a bar is busy, when the inbox summary is absent, or when the chosen list
     * is empty; otherwise only the first entry of that list is used.
     */
    BarItem buildBar(BarType type) {
        BarItem item = null;
        if (barBusy) {
            return null;
        }
        if (WiGame.inboxSummary == null) {
            return null;
        }
        switch (type) {
            case CHALLENGE: {
                if (!WiGame.inboxSummary.getChallenges().isEmpty()) {
                    InboxSummary.ChallengeEntry c = WiGame.inboxSummary.getChallenges().get(0);
                    item = new BarItem();
                    item.type = BarType.CHALLENGE;
                    item.imageUrl = c.avatar;
                    item.target = "challenge";
                    // The resource string takes the sender name and score as format arguments.
                    item.text = String.format(ResUtil.getString("wy_label_challenge_from_user"), c.fromUsername, c.score);
                    item.imagePrefix = IMGPFX_PROFILE;
                }
                break;
            }
            case MESSAGE: {
                if (!WiGame.inboxSummary.getMessages().isEmpty()) {
                    InboxSummary.Message2 m = WiGame.inboxSummary.getMessages().get(0);
                    item = new BarItem();
                    item.type = BarType.MESSAGE;
                    // The target carries the sender's user id as a query parameter, so the UI
                    // opens that conversation.
                    item.target = String.format("messages?user_id=%s", m.userId);
                    item.imageUrl = m.avatar;
                    item.text = String.format("%s: %s", m.username, m.body);
                    item.imagePrefix = IMGPFX_PROFILE;
                }
                break;
            }
            case FRIEND: {
                if (!WiGame.inboxSummary.getFriendInvites().isEmpty()) {
                    InboxSummary.FriendInvite f = WiGame.inboxSummary.getFriendInvites().get(0);
                    item = new BarItem();
                    item.type = BarType.FRIEND;
                    item.target = "friendsreq";
                    item.imageUrl = f.avatar;
                    item.text = String.format(ResUtil.getString("wy_label_other_add_you"), f.username);
                    item.imagePrefix = IMGPFX_PROFILE;
                }
                break;
            }
            case ANNOUNCEMENT: {
                if (!WiGame.inboxSummary.getAnnouncements().isEmpty()) {
                    InboxSummary.Announcement a = WiGame.inboxSummary.getAnnouncements().get(0);
                    item = new BarItem();
                    item.type = BarType.ANNOUNCEMENT;
                    // A non-empty banner URL selects banner mode, which swaps the image source and
                    // the cache prefix and leaves the text null.
                    item.banner = !TextUtils.isEmpty(a.banner);
                    item.imageUrl = item.banner ? a.banner : a.icon;
                    if (!item.banner) {
                        item.text = a.text;
                    }
                    item.announcementId = a.id;
                    item.target = String.format("anno?anno_id=%s", a.id);
                    item.imagePrefix = item.banner ? IMGPFX_ANNO_BANNER : IMGPFX_ANNO_ICON;
                }
                break;
            }
            case SHARING: {
                if (!WiGame.inboxSummary.getSharings().isEmpty()) {
                    InboxSummary.Share s = WiGame.inboxSummary.getSharings().get(0);
                    item = new BarItem();
                    item.type = BarType.SHARING;
                    item.target = "mygames";
                    item.imageUrl = s.avatar;
                    item.text = String.format(ResUtil.getString("wy_label_other_shared_app"), s.senderUsername, s.appName);
                    item.imagePrefix = IMGPFX_PROFILE;
                }
                break;
            }
        }
        return item;
    }

    /**
     * Returns null while a bar is busy or when the item is null. Otherwise it inflates the same
     * layout for every type and tags it with the item.
     */
    View createBarView(BarItem item) {
        if (barBusy) {
            return null;
        }
        if (item == null) {
            return null;
        }

        final LayoutInflater inflater = LayoutInflater.from(WiGame.getContext());
        final View bar = inflater.inflate(ResUtil.getLayoutId("wy_view_wiboard_anno"), null);
        bar.setTag(item);

        final ImageView ivBanner = (ImageView) bar.findViewById(ResUtil.getId("wy_iv_banner"));
        final LinearLayout llContainer = (LinearLayout) bar.findViewById(ResUtil.getId("wy_ll_container"));
        final ImageView ivIcon = (ImageView) bar.findViewById(ResUtil.getId("wy_iv_icon"));
        final TextView tvText = (TextView) bar.findViewById(ResUtil.getId("wy_tv_text"));

        // INVISIBLE rather than GONE keeps both the banner and the icon-and-text row in the
        // layout, so the bar's measured size does not depend on which one is shown.
        ivBanner.setVisibility(item.banner ? View.VISIBLE : View.INVISIBLE);
        llContainer.setVisibility(item.banner ? View.INVISIBLE : View.VISIBLE);
        tvText.setText(item.text);

        if (item.banner) {
            // The URL is passed both as the address and as the value after the prefix; loaded
            // bitmaps go into bitmapCache, which reset later recycles.
            ivBanner.setImageBitmap(BitmapLoader.getBitmap(bitmapCache, false, item.imagePrefix, item.imageUrl, item.imageUrl));
        } else {
            ivIcon.setImageBitmap(BitmapLoader.getBitmap(bitmapCache, false, item.imagePrefix, item.imageUrl, item.imageUrl));
        }

        return bar;
    }

    /**
     * Clear contents.
     */
    private void recycleBitmaps() {
        // Skips null and already-recycled bitmaps, then empties the map so nothing stale is handed
        // out again.
        for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
            Bitmap b = entry.getValue();
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        bitmapCache.clear();
    }

    /**
     * Get bitmap cache.
     */
    public Map<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    /**
     * Init views
     */
    public void initViews() {
        // Each view is created only while its field is null, so repeated calls add nothing twice.
        // They are added in mask, panel, icon order, which stacks the icon above the panel and the
        // panel above the mask in the content frame.
        final Activity activity = WiGame.getCurrentActivity();
        if (activity == null) {
            return;
        }

        if (touchMask == null) {
            touchMask = new View(activity);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            activity.addContentView(touchMask, params);
            touchMask.setOnTouchListener(this);
            touchMask.setOnKeyListener(this);
            touchMask.setFocusable(true);
            touchMask.setClickable(true);
            touchMask.setFocusableInTouchMode(true);
            // Starts hidden; showMask makes it visible when the panel opens.
            touchMask.setVisibility(View.INVISIBLE);
        }

        if (floatPanel == null) {
            final LayoutInflater inflater = LayoutInflater.from(WiGame.getContext());
            final View panel;
            // Only an exact portrait orientation uses the portrait layout; every other value gets
            // the landscape one.
            if (WiGame.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                panel = inflater.inflate(ResUtil.getLayoutId("wy_view_floatwi_port"), null);
            } else {
                panel = inflater.inflate(ResUtil.getLayoutId("wy_view_floatwi_land"), null);
            }
            panel.measure(MeasureSpec.makeMeasureSpec(-1, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(-1, MeasureSpec.UNSPECIFIED));
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, panel.getMeasuredHeight());
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // A negative top margin equal to the panel's height puts the panel entirely above the
            // screen, so it stays out of view until it is animated down.
            params.topMargin = -panel.getMeasuredHeight();
            activity.addContentView(panel, params);

            floatPanel = new FloatPanel(panel, this);
        }

        if (floatIcon == null) {
            floatIcon = new FloatIcon(activity, this);
            // When the icon is disabled the field goes back to null and the call returns early;
            // the mask and panel built above stay in place.
            if (floatIcon.isDisabled()) {
                floatIcon = null;
                return;
            }
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            switch (WiGame.floatIconPosition) {
                case TOP_LEFT:
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                case TOP_CENTER:
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    break;
                case TOP_RIGHT:
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                case MIDDLE_LEFT:
                    params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    break;
                case MIDDLE_RIGHT:
                    params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                    break;
                case BOTTOM_LEFT:
                    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                case BOTTOM_CENTER:
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    break;
                case BOTTOM_RIGHT:
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
            }
            activity.addContentView(floatIcon, params);

            // Added even when hidden, so showFloatIcon only has to change its visibility.
            if (WiGame.isFloatIconHidden()) {
                floatIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Clear resources.
     */
    public void reset() {
        // Drops the references without removing the views from the activity, so the next initViews
        // builds fresh ones. It then returns state and flags to idle and recycles the bitmaps
        // last.
        floatIcon = null;
        // none before initViews has built it, nor after an earlier reset
        if (floatPanel != null) {
            floatPanel.release();
        }
        floatPanel = null;
        touchMask = null;
        state = 1;
        barBusy = false;
        expanded = false;

        recycleBitmaps();
    }

    /**
     * Return whether the panel is expanded.
     */
    boolean isExpanded() {
        return expanded;
    }

    /**
     * Hide the mask.
     */
    public void hideMask() {
        if (touchMask != null) {
            touchMask.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Show the mask.
     */
    public void showMask() {
        if (touchMask != null) {
            touchMask.setVisibility(View.VISIBLE);
            // Taking focus routes key events, including back, to this view's onKey.
            touchMask.requestFocus();
        }
    }

    /**
     * Show the float icon.
     */
    public void showFloatIcon() {
        // Runs only from the idle state 1; it sets state 0, which toggleState then moves through
        // 15 back to 1.
        if (state == 1) {
            state = 0;
            floatIcon.setVisibility(View.VISIBLE);
            applyExpandState();
        }
    }

    /**
     * Open the panel.
     */
    public void openPanel() {
        // Same start as showFloatIcon, but it also raises the mask so that outside touches and
        // back presses are caught while the panel animates.
        if (state == 1) {
            state = 0;
            showMask();
            applyExpandState();
        }
    }

    /**
     * Any state other than 1 (0 or 15) counts as a running animation.
     */
    public boolean isAnimating() {
        return state != 1;
    }

    /*
     * Refresh the float board and panel.
     */
    void refreshViews() {
        if (floatIcon != null) {
            floatIcon.refresh();
        }
        if (floatPanel != null) {
            floatPanel.refresh();
        }
    }

    /**
     * Requires initViews to have built both floatIcon and floatPanel.
     */
    void applyExpandState() {
        if (expanded) {
            floatIcon.showExpanded();
            floatPanel.showExpanded();
        } else {
            floatIcon.showCollapsed();
            floatPanel.showCollapsed();
        }
    }

    /******************************************************************************************************
     * Actions
     ******************************************************************************************************/

    /**
     * Toggle state.
     */
    void toggleState() {
        // Idle state 1 is left untouched. XOR with 0xf turns 0 into 15 and 15 into 0, and 0 is
        // then mapped to idle 1, so two calls after a start bring the cycle from 0 through 15 back
        // to 1.
        if (state != 1) {
            // toggle
            state ^= 0xf;

            if (state == 0) {
                state = 1;
            }
        }
    }

    /**
     * Toggle expanded.
     */
    void toggleExpanded() {
        expanded = !expanded;
    }

    /******************************************************************************************************
     * Event handlers.
     ******************************************************************************************************/

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Only bar views carry a BarItem tag; other views set to this listener are ignored.
        if (tag instanceof BarItem) {
            BarItem item = (BarItem) tag;
            item.clicked = true;
            // Cancels the timed message for this bar only, so the bar is not dismissed a second
            // time after the click.
            WiGame.getHandler().removeMessages(19, view);
            dismissBar(view);

            switch (item.type) {
                case CHALLENGE:
                    Analytics.logEvent("show_challenge");
                    break;
                case MESSAGE:
                    Analytics.logEvent("show_message");
                    break;
                case FRIEND:
                    Analytics.logEvent("show_invite");
                    break;
                case ANNOUNCEMENT:
                    Analytics.logEvent("show_anno");
                    break;
                case SHARING:
                    Analytics.logEvent("show_share");
                    break;
            }
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Consumes both the down and up events of the back key, so the activity never sees them
        // while the mask has focus; on key up it starts the close sequence. Other keys pass
        // through.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        return true;
                    case KeyEvent.ACTION_UP:
                        showFloatIcon();
                        return true;
                }
                break;
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns true for every event, so the mask blocks all touches to the views beneath it;
        // lifting a finger while expanded starts the close sequence.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                if (expanded) {
                    showFloatIcon();
                }
                break;
            }
        }
        return true;
    }
}
