/*
 * Tests the UseAnotherAccount login screen against the studio stub's accounts. setUp initialises
 * WiGame, registers a client whose wyLoggedIn records "loggedIn", and adds a cloud-event listener
 * that records each event type, so one ordered list shows both the platform's answers and the
 * login's end. open builds and sets up the activity from an intent and keeps its controller for
 * tearDown, which destroys it and removes the listener. await polls through Studio.await until an
 * entry appears in the list.
 */
package com.wiyun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solbelor.ld.R;
import com.wiyun.game.cloud.CloudEvent;
import com.wiyun.game.cloud.CloudEventListener;
import com.wiyun.game.cloud.CloudEvents;
import com.wiyun.game.model.data.UserProfile;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import studio.Studio;

@RunWith(RobolectricTestRunner.class)
public class UseAnotherAccountTest {
	/** The platform's answers on the bus (type, "!" when failed; 97 left out) and the client's wyLoggedIn. */
	final List<String> seen = new CopyOnWriteArrayList<String>();
	/**
	 * The list is written by callbacks while Studio.await polls it, so a copy-on-write list lets
	 * the reads iterate while entries are added.
	 */
	final WiGameAllClient client = new WiGameAllClient() {
		@Override
		public void wyLoggedIn(String sessionKey) {
			seen.add("loggedIn");
		}
	};
	final CloudEventListener recorder = new CloudEventListener() {
		public void onCloudEvent(CloudEvent e) {
			// Event 97 carries the login methods, which arrive after init independently of the
			// form, so it is left out of the sequences the tests compare.
			if (e.type != 97) {
				seen.add(e.type + (e.failed ? "!" : ""));
			}
		}
	};
	ActivityController<UseAnotherAccount> screen;

	@Before
	public void setUp() {
		WiGame.init(RuntimeEnvironment.getApplication(), "key", "secret", "1", false);
		WiGame.addClient(client);
		CloudEvents.getInstance().addListener(recorder);
	}

	@After
	public void tearDown() {
		CloudEvents.getInstance().removeListener(recorder);
		// Every test calls open, so screen is always set here; in the cancel test it holds the
		// second screen, the first having been destroyed already.
		screen.destroy();
	}

	UseAnotherAccount open(Intent extras) {
		screen = Robolectric.buildActivity(UseAnotherAccount.class,
				extras.setClass(RuntimeEnvironment.getApplication(), UseAnotherAccount.class)).setup();
		return screen.get();
	}

	static void submit(UseAnotherAccount a, String name, String password) {
		((EditText) a.findViewById(R.id.wy_et_username)).setText(name);
		((EditText) a.findViewById(R.id.wy_et_password)).setText(password);
		a.findViewById(R.id.wy_b_submit).performClick();
	}

	void await(final String what) throws Exception {
		Studio.await(new Studio.Cond() {
			public boolean ok() {
				return seen.contains(what);
			}
		});
	}

	// The right e-mail and password: bound (6), profile (5), profile loaded (19), login finished, closed.
	@Test
	public void rightCredentialsFinishLogin() throws Exception {
		UseAnotherAccount a = open(new Intent());
		// The e-mail is padded with spaces and the login still succeeds, so the screen trims it.
		submit(a, " lily@example.com ", "lily123");
		await("loggedIn");
		// The exact order matters: bind, profile, profile loaded, then the client's login
		// callback; the id switches from u1 to u2.
		assertEquals(Arrays.asList("6", "5", "19", "loggedIn"), seen);
		assertEquals("u2", WiGame.getMyId());
		assertTrue(a.isFinishing());
	}

	// No name, a malformed e-mail, no password: each its toast and nothing sent. A wrong password (user name):
	// the platform's message, the form usable again, no profile asked for.
	@Test
	public void badFormIsNotSentAndWrongPasswordIsRefused() throws Exception {
		UseAnotherAccount a = open(new Intent());
		// A blank name, an e-mail with no dot after its @, and a blank password; each must toast
		// its own message.
		String[][] forms = { { " ", "lily123" }, { "lily@example", "lily123" }, { "lily", " " } };
		int[] toasts = { R.string.wy_toast_please_input_bound_info, R.string.wy_toast_email_is_invalid,
				R.string.wy_toast_password_cannot_be_empty };
		for (int i = 0; i < forms.length; i++) {
			submit(a, forms[i][0], forms[i][1]);
			assertEquals(a.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
		}
		// A plain user name with the wrong password; the submit button must be disabled at once,
		// while the request is out.
		submit(a, "lily", "lily124");
		assertTrue(!a.findViewById(R.id.wy_b_submit).isEnabled());
		// Waits for the failed bind, then for the platform's message toast, which may come later.
		await("6!");
		Studio.await(new Studio.Cond() {
			public boolean ok() {
				return "Wrong account or password".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Only the failed bind appears: no profile was asked for, and the id stays u1.
		assertEquals(Arrays.asList("6!"), seen);
		assertTrue(a.findViewById(R.id.wy_b_submit).isEnabled() && a.findViewById(R.id.wy_et_username).isEnabled());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.wy_ll_progress_panel).getVisibility());
		assertEquals("u1", WiGame.getMyId());
	}

	// The login methods arrive after init (event 97): one button each, the hint hidden; a tap opens OAuth with its type.
	@Test
	public void snsButtonsOpenOAuth() throws Exception {
		// The prompt_binding extra must be carried on to the OAuth intent, as checked below.
		final UseAnotherAccount a = open(new Intent().putExtra("prompt_binding", true));
		final LinearLayout sns = a.findViewById(R.id.wy_ll_sns_panel);
		Studio.await(new Studio.Cond() {
			public boolean ok() {
				return sns.getChildCount() > 0;
			}
		});
		// The stub offers two login methods; the second button's type is qq.
		assertEquals(2, sns.getChildCount());
		assertEquals(View.GONE, a.findViewById(R.id.wy_tv_hint).getVisibility());
		sns.getChildAt(1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OAuth.class.getName(), next.getComponent().getClassName());
		assertEquals("qq", next.getStringExtra("type"));
		assertTrue(next.getBooleanExtra("login", false) && next.getBooleanExtra("prompt_binding", false));
		assertTrue(a.isFinishing());
	}

	// Cancel goes to SwitchAccount with the bound users; opened from Login with force, the back key goes to Login.
	@Test
	public void cancelAndBackReturnToTheAccountScreens() {
		UseAnotherAccount a = open(new Intent());
		a.findViewById(R.id.wy_b_cancel).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SwitchAccount.class.getName(), next.getComponent().getClassName());
		// The bound users passed to SwitchAccount start with the current user, u1.
		assertEquals("u1", ((UserProfile) next.getParcelableArrayExtra("bound_users")[0]).getId());
		assertTrue(a.isFinishing());
		// Destroyed here because open replaces the controller that tearDown would otherwise
		// destroy.
		screen.destroy();

		// Opened from Login with force, the back key must return to Login with force kept and
		// FLAG_ACTIVITY_CLEAR_TOP set.
		a = open(new Intent().putExtra("from_login", true).putExtra("force", true));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("force", false) && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(a.isFinishing());
	}
}
