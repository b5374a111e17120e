/*
 * Shows a full-screen, swipeable gallery of screenshots, using the list and the start index passed
 * in the launching intent. initState reads the extras, creates the fade animations and registers a
 * receiver for finished image downloads. initViews gives each screenshot its own workspace screen
 * and panel, and onPostCreate fills each panel from the bitmap cache, showing a placeholder where
 * no bitmap is available yet. Footer controls run on a timer through hideHandler messages 1 and 2,
 * which each touch re-arms. onDestroy releases the views, the messages, the receiver and the
 * bitmaps.
 */
package com.wiyun.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.wiyun.game.model.data.ImageUrls;
import com.wiyun.game.widget.CellLayout;
import com.wiyun.game.widget.Workspace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Full image gallery activity.
 */
public class FullImageGallery extends Activity
        implements OnClickListener, OnLongClickListener, Animation.AnimationListener {

    /**
     * Pages the screenshots; screen i holds the panel for screenshot i.
     */
    private Workspace workspace;
    /**
     * Screenshots.
     * Elements are of type com.wiyun.game.model.data.ImageUrls.
     */
    private List<ImageUrls> screenshots;
    /**
     * Index of the screenshot shown first.
     */
    private int startIndex;
    /**
     * Key is the cache key of a screenshot.
     * Value is its panel view.
     */
    Map<String, View> panelsByKey;
    /**
     * Bitmap cache.
     */
    Map<String, Bitmap> bitmaps;
    /**
     * Animations.
     */
    Animation fadeOutAnim, fadeInAnim;
    /**
     * Footer view.
     */
    View footer;
    /**
     * Whether the buttons are visible.
     */
    boolean controlsVisible;

    private Handler hideHandler = new ControlsHandler(this);
    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

    /**
     * The screenshot list arrives as a serializable extra and the start index defaults to 0. Only
     * the fade-in animation reports back to this activity, through onAnimationEnd.
     */
    private void initState() {
        Intent i = getIntent();
        screenshots = (List<ImageUrls>) i.getSerializableExtra("screenshots");
        startIndex = i.getIntExtra("start", 0);

        panelsByKey = new HashMap<String, View>();
        bitmaps = new HashMap<String, Bitmap>();

        fadeOutAnim = new AlphaAnimation(1, 0);
        fadeOutAnim.setDuration(300);
        fadeOutAnim.setFillAfter(true);

        fadeInAnim = new AlphaAnimation(0, 1);
        fadeInAnim.setDuration(300);
        fadeInAnim.setFillAfter(true);
        fadeInAnim.setAnimationListener(this);

        IntentFilter intentFilter = new IntentFilter(BitmapLoader.ACTION_IMAGE_DOWNLOADED);
        // Registered here and unregistered in onDestroy; the receiver gets a reference to this
        // activity.
        registerReceiver(downloadReceiver, intentFilter);
    }

    private void initViews() {
        workspace = (Workspace) findViewById(ResUtil.getId("wy_workspace"));
        footer = findViewById(ResUtil.getId("wy_ll_footer"));

        controlsVisible = true;
        hideHandler.removeMessages(1);
        // Message 1 is scheduled 3000 ms out every time the gallery opens, with any earlier copy
        // removed first.
        hideHandler.sendEmptyMessageDelayed(1, 3000);

        // Adds one screen fewer than there are screenshots, for example 3 screens for 4
        // screenshots. The next loop reads screenshot i for every screen, so the workspace must
        // start with exactly one screen.
        for (int i = screenshots.size() - 1; i > 0; --i) {
            workspace.addScreen();
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0, size = workspace.getScreenCount(); i < size; ++i) {
            View panel = inflater.inflate(ResUtil.getLayoutId("wy_view_full_image_panel"), null);
            CellLayout cell = workspace.getScreenAt(i);
            cell.setOnLongClickListener(this);
            cell.addView(panel);

            ImageUrls screenshot = screenshots.get(i);
            panel.setTag(screenshot);
            // Keys use the same "bscr_" prefix as the bitmap load in onPostCreate. Two screenshots
            // with the same big URL share one key, and only the later panel is kept.
            panelsByKey.put(BitmapLoader.getCacheKey("bscr_", screenshot.getBig()), panel);
        }
        workspace.setCurrentScreen(startIndex);

        findViewById(ResUtil.getId("wy_b_back")).setOnClickListener(this);
        Button bPrev = (Button) findViewById(ResUtil.getId("wy_b_prev"));
        bPrev.setOnClickListener(this);
        Button bNext = (Button) findViewById(ResUtil.getId("wy_b_next"));
        bNext.setOnClickListener(this);

        // With zero or one screenshot there is nothing to page to, so the prev and next buttons
        // are hidden but keep their space.
        if (screenshots.size() <= 1) {
            bPrev.setVisibility(View.INVISIBLE);
            bNext.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clear contents.
     */
    private void recycleBitmaps() {
        for (Bitmap b : bitmaps.values()) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        bitmaps.clear();
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(ResUtil.getLayoutId("wy_activity_full_image_gallery"));

        initState();
        initViews();
    }

    /**
     * Runs after onCreate has built every panel. A null bitmap leaves the wy_panel placeholder
     * visible, and a loaded one hides it with GONE.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        for (Map.Entry<String, View> entry : panelsByKey.entrySet()) {
            View panel = entry.getValue();
            ImageUrls screenshot = (ImageUrls) panel.getTag();
            ImageView imageView = (ImageView) panel.findViewById(ResUtil.getId("wy_image"));
            Bitmap b = BitmapLoader.getBitmap(bitmaps, false, "bscr_", screenshot.getBig(), screenshot.getBig());
            imageView.setImageBitmap(b);
            panel.findViewById(ResUtil.getId("wy_panel")).setVisibility(b == null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        workspace.release();
        // Drops every pending message, so no delayed action touches the views after they are gone.
        // The bitmaps are recycled only after the workspace has been released.
        hideHandler.removeCallbacksAndMessages(null);
        fadeInAnim = null;
        fadeOutAnim = null;
        unregisterReceiver(downloadReceiver);
        WiGame.onActivityDestroyed();
        recycleBitmaps();
        super.onDestroy();
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false suppresses the search key inside the gallery.
        return false;
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns false so a long press on a cell is not consumed.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a down touch re-arms the timer. With the controls hidden, it clears the footer's
        // animation, sends message 2 at once and puts message 1 3000 ms out; with the controls
        // shown, it only pushes message 1 back.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!controlsVisible) {
                footer.clearAnimation();
                hideHandler.removeMessages(2);
                hideHandler.removeMessages(1);
                hideHandler.sendEmptyMessage(2);
                hideHandler.sendEmptyMessageDelayed(1, 3000);
            } else {
                hideHandler.removeMessages(1);
                hideHandler.sendEmptyMessageDelayed(1, 3000);
            }
        }
        // The event is still passed on, so paging and buttons keep working.
        return super.dispatchTouchEvent(event);
    }

    /*
     * Implements Animation.AnimationListener
     */

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only fadeInAnim has this listener, so this runs when the footer has finished fading in.
        controlsVisible = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /*
     * Implements OnClickListener
     */

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == ResUtil.getId("wy_b_back")) {
            finish();
        } else if (id == ResUtil.getId("wy_b_prev")) {
            // scrollToPrevious and scrollToNext return false at either end of the list, and a
            // toast then tells the user there is no further screenshot.
            if (!workspace.scrollToPrevious(false)) {
                Toast.makeText(this, ResUtil.getStringId("wy_toast_already_first"), Toast.LENGTH_SHORT).show();
            }
        } else if (id == ResUtil.getId("wy_b_next")) {
            if (!workspace.scrollToNext(false)) {
                Toast.makeText(this, ResUtil.getStringId("wy_toast_already_last"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
