package com.wiyun.game;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wiyun.game.FloatWi.BarType;
import com.wiyun.game.model.data.InboxSummary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatWiTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Analytics.log.clear();
		WiGame.init(activity, "key", "secret", "1.8.2", true);
		idle(0);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, MILLISECONDS);
	}

	/** The content's views added after initViews' mask, panel and icon. */
	private List<View> bars() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		List<View> found = new ArrayList<View>();
		for (int i = 3; i < content.getChildCount(); i++) {
			found.add(content.getChildAt(i));
		}
		return found;
	}

	private static String text(View bar) {
		return ((TextView) bar.findViewById(ResUtil.getId("wy_tv_text"))).getText().toString();
	}

	// Init shows the bar of the data set's inbox; unclicked it slides out after 5 s and clears nothing.
	// Each type's bar shows its text; a clicked bar opens its target, clears its category (one announcement
	// only) and logs the click once (its pending 5 s timeout does not dismiss it again); while a bar is busy no
	// second one is built.
	@Test
	public void barsShowTheInboxAndOpenTheirTargets() throws Exception {
		List<View> bars = bars();
		assertEquals(1, bars.size());
		assertEquals("lily: Good game!", text(bars.get(0)));
		idle(600 + 4000);
		assertEquals(1, bars().size());
		assertEquals(0, ((FrameLayout.LayoutParams) bars.get(0).getLayoutParams()).leftMargin);
		idle(1600);
		assertEquals(0, bars().size());
		assertEquals(1, WiGame.inboxSummary.getMessages().size());
		assertTrue(Analytics.log.isEmpty());

		WiGame.inboxSummary = InboxSummary.parse(new JSONObject("{"
				+ "challenges: [{user_id: 'u3', from_username: 'tom', score: 300}],"
				+ "messages: [{user_id: 'u2', username: 'lily', body: 'Hi'}],"
				+ "friend_invites: [{user_id: 'u3', username: 'tom'}],"
				+ "app_annos: [{id: 'a1', content: 'New levels'}, {id: 'a2', content: 'Sale'}],"
				+ "sharing: [{sender_username: 'lily', app_name: 'Tower Guard'}]}"));
		String[][] expected = {
				{ "tom challenges you: beat 300 points!", "challenge", "show_challenge" },
				{ "lily: Hi", "messages?user_id=u2", "show_message" },
				{ "tom wants to add you as a friend", "friendsreq", "show_invite" },
				{ "New levels", "anno?anno_id=a1", "show_anno" },
				{ "lily shared Tower Guard with you", "mygames", "show_share" } };
		for (BarType type : BarType.values()) {
			String[] e = expected[type.ordinal()];
			WiGame.floatWi.showBar(type);
			WiGame.floatWi.showBar(BarType.SHARING);
			bars = bars();
			assertEquals(1, bars.size());
			assertEquals(e[0], text(bars.get(0)));
			idle(500);
			bars.get(0).performClick();
			idle(500);
			assertEquals(0, bars().size());
			assertEquals(e[1], ShadowToast.getTextOfLatestToast());
			assertTrue(Analytics.log.contains(e[2]));
		}
		InboxSummary s = WiGame.inboxSummary;
		assertTrue(s.getChallenges().isEmpty() && s.getMessages().isEmpty() && s.getFriendInvites().isEmpty()
				&& s.getSharings().isEmpty());
		assertEquals(1, s.getAnnouncements().size());
		assertEquals("a2", s.getAnnouncements().get(0).id);
		assertTrue(Analytics.log.contains("anno_click:a1"));
		idle(6000);
		assertEquals(6, Analytics.log.size());
	}

	// The float icon opens the panel (it slides down into view over the touch mask) with the inbox
	// counts; the back key closes it; both end idle. Reset lets go of them.
	@Test
	public void panelOpensAndBackKeyClosesIt() {
		idle(6000);
		ViewGroup content = activity.findViewById(android.R.id.content);
		View mask = content.getChildAt(0), panel = content.getChildAt(1), icon = content.getChildAt(2);
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) panel.getLayoutParams();
		assertTrue(p.height > 0);
		assertEquals(-p.height, p.topMargin);
		assertEquals("1", ((TextView) panel.findViewById(ResUtil.getId("wy_message_badge"))).getText().toString());
		icon.performClick();
		assertTrue(WiGame.floatWi.isAnimating());
		idle(400);
		assertFalse(WiGame.floatWi.isAnimating());
		assertEquals(0, p.topMargin);
		assertEquals(View.INVISIBLE, icon.getVisibility());
		assertEquals(View.VISIBLE, mask.getVisibility());
		assertTrue(WiGame.floatWi.isExpanded());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(400);
		assertFalse(WiGame.floatWi.isAnimating());
		assertFalse(WiGame.floatWi.isExpanded());
		assertEquals(-p.height, p.topMargin);
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals(View.INVISIBLE, mask.getVisibility());
		// reset twice, and on a float view that never built its views
		WiGame.floatWi.reset();
		WiGame.floatWi.reset();
		new FloatWi().reset();
	}
}
