/*
 * Shows a form for signing in with a user name or e-mail and a password, plus a row of buttons for
 * the available SNS login methods. Submitting checks the input, shows the progress panel, disables
 * the form and calls Analytics.bindAccount. Results come back as cloud events, so the activity
 * registers as both a CloudEvents listener and an interceptor in readExtras and removes both in
 * onDestroy. A failed event re-enables the form and shows its message. A successful bind sets
 * accountBound, and only after that does an intercepted type-19 event finish the login and close
 * the screen. Cancel, or Back when login is forced, returns to Login or SwitchAccount.
 */
package com.wiyun.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.game.cloud.CloudEvent;
import com.wiyun.game.cloud.CloudEventListener;
import com.wiyun.game.cloud.CloudEvents;
import com.wiyun.game.cloud.InterceptListener;
import com.wiyun.game.codec.Encoder;
import com.wiyun.game.model.data.AuthMethod;
import com.wiyun.game.model.data.UserProfile;

/*
 * Lets the user log in with another account, either by user name or e-mail and password
 * or through one of the available SNS login methods.
 */
public class UseAnotherAccount extends Activity implements View.OnClickListener,
                                                    InterceptListener,
                                                    CloudEventListener {
	/**
	 * Returning false means the search key starts no search from this screen.
	 */
	@Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(WiGame.orientation);

        // Android requires window features to be requested before setContentView, or the call
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.layout("wy_activity_use_another_account"));

        // readExtras must run first, because it also registers for cloud events, while bindViews
        // looks up the views that the event handlers touch.
        readExtras();
        bindViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // This can add nothing on the first pass when WiGame.authMethods is still null or empty;
        // the type-97 event calls it again once methods arrive.
        populateSnsButtons();
    }

    private void readExtras() {
        Intent intent = getIntent();

        // Each flag defaults to false when its extra is missing. fromLogin picks the screen
        // openAccountSwitch opens, forceLogin changes Back handling, and promptBinding is passed
        // on and decides whether AccountRetrieval is shown after binding.
        fromLogin = intent.getBooleanExtra("from_login", false);
        forceLogin = intent.getBooleanExtra("force", false);
        noGuest = intent.getBooleanExtra("no_guest", false);
        promptBinding = intent.getBooleanExtra("prompt_binding", false);

        // Paired with the removals in onDestroy: the listener side receives onCloudEvent and the
        // interceptor side receives onInterceptCloudEvent.
        CloudEvents.getInstance().addListener(this);
        CloudEvents.getInstance().addInterceptor(this);
    }

    private void bindViews() {
        progressPanel = findViewById(ResUtil.id("wy_ll_progress_panel"));
        mainPanel = (ViewGroup) findViewById(ResUtil.id("wy_ll_main_panel"));
        usernameField = (EditText) findViewById(ResUtil.id("wy_et_username"));
        passwordField = (EditText) findViewById(ResUtil.id("wy_et_password"));
        snsPanel = (LinearLayout) findViewById(ResUtil.id("wy_ll_sns_panel"));
        hintView = (TextView) findViewById(ResUtil.id("wy_tv_hint"));

        // Only cancel and submit are wired here; the SNS buttons get the same listener in
        // populateSnsButtons, so every click goes through onClick.
        Button b = (Button) findViewById(ResUtil.id("wy_b_cancel"));
        b.setOnClickListener(this);
        b = (Button) findViewById(ResUtil.id("wy_b_submit"));
        b.setOnClickListener(this);
    }

    private void populateSnsButtons() {
        if (WiGame.authMethods == null || WiGame.authMethods.isEmpty()) {
            return;
        }

        // The hint is hidden as soon as there is at least one login method to show.
        hintView.setVisibility(View.GONE);

        int rid;
        int index = 0;
        for (AuthMethod am : WiGame.authMethods) {
            ImageButton b = new ImageButton(this);
            b.setBackgroundResource(ResUtil.drawable("wy_sns_button_bg"));

            String type = am.getType();
            // rid is reset on every pass, so a type not listed below leaves its button with only
            // the background and no image.
            rid = 0;
            if ("sina".equals(type)) {
                rid = ResUtil.drawable("wy_sns_sina");
            } else if ("qq".equals(type)) {
                rid = ResUtil.drawable("wy_sns_qq");
            } else if ("sohu".equals(type)) {
                rid = ResUtil.drawable("wy_sns_sohu");
            } else if ("renren".equals(type)) {
                rid = ResUtil.drawable("wy_sns_renren");
            } else if ("kaixin".equals(type)) {
                rid = ResUtil.drawable("wy_sns_kaixin");
            } else if ("douban".equals(type)) {
                rid = ResUtil.drawable("wy_sns_douban");
            } else if ("139".equals(type)) {
                rid = ResUtil.drawable("wy_sns_139");
            }
            if (rid != 0) {
                b.setImageResource(rid);
            }
            // The id encodes the position in WiGame.authMethods: the third method gets 10002, and
            // onClick subtracts OFFSET to get index 2 back.
            b.setId(OFFSET + index++);
            b.setOnClickListener(this);

            // Every button has weight 1, so the buttons share the panel's free space equally.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;

            snsPanel.addView(b, lp);
        }
    }

    public void onClick(View view) {
        int vid = view.getId();
        if (vid == ResUtil.id("wy_b_submit")) {
            final String u = usernameField.getText().toString().trim();
            boolean email = u.indexOf('@') != -1;
            String p = passwordField.getText().toString().trim();

            // Checks run in order (empty name, bad e-mail, empty password), and the first failure
            // shows a toast and returns before anything is sent.
            if (TextUtils.isEmpty(u)) {
                Toast.makeText(this,
                        ResUtil.string("wy_toast_please_input_bound_info"),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (email && !BitmapLoader.isValidEmail(u)) {
                Toast.makeText(this,
                        ResUtil.string("wy_toast_email_is_invalid"),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(p)) {
                Toast.makeText(this,
                        ResUtil.string("wy_toast_password_cannot_be_empty"),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // The form stays disabled until a failed cloud event re-enables it or a successful
            // login closes the activity.
            progressPanel.setVisibility(View.VISIBLE);
            BitmapLoader.disableViews(mainPanel);
            // Only one of the e-mail and user name arguments is non-null. The password is hashed
            // and then encoded, so only that encoded value is passed, never p itself.
            Analytics.bindAccount(email ? u : null, email ? null : u,
                    Encoder.encode(BitmapLoader.hashPassword(p)));
        } else if (vid == ResUtil.id("wy_b_cancel")) {
            openAccountSwitch();
            finish();
        } else if (vid >= OFFSET) {
            vid -= OFFSET;
            AuthMethod m = WiGame.authMethods.get(vid);

            Intent intent = new Intent(this, OAuth.class);
            intent.putExtra("type", m.getType());
            intent.putExtra("login", true);
            intent.putExtra("prompt_binding", promptBinding);
            intent.putExtra("from_use_another_account", true);
            startActivity(intent);

            // Finishing here leaves OAuth to carry on the login.
            finish();
        }
    }

    public void onCloudEvent(final CloudEvent event) {
        switch (event.type) {
            // A successful type 6 only records accountBound. Closing the screen waits for the
            // intercepted type-19 event.
            case 6:
                if (!event.failed) {
                    accountBound = true;
                } else {
                    // View changes are posted with runOnUiThread because the handler does not
                    // assume it runs on the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressPanel.setVisibility(View.INVISIBLE);
                            BitmapLoader.enableViews(mainPanel);
                            Toast.makeText(UseAnotherAccount.this,
                                    (String) event.data,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                event.handled = false;
                break;
            case 5:
                if (event.failed) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressPanel.setVisibility(View.INVISIBLE);
                            BitmapLoader.enableViews(mainPanel);
                            Toast.makeText(UseAnotherAccount.this,
                                    (String) event.data,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // On success the event carries a UserProfile, whose id is used to request the
                    // full profile.
                    final UserProfile profile = (UserProfile) event.data;

                    Analytics.loadProfile(profile.getId());
                }
                break;
            case 97:
                // login methods arrived, show their buttons
                event.handled = false;
                if (!event.failed) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            populateSnsButtons();
                        }
                    });
                }
                break;
        }
    }

    public void onInterceptCloudEvent(CloudEvent event) {
        switch (event.type) {
            case 19:
                // The type-19 event is ignored until a successful type-6 event has set
                // accountBound, so it is not acted on before the bind succeeds.
                if (accountBound) {
                    // If binding is to be prompted and no account is bound yet, AccountRetrieval
                    // is opened with process_pending. Otherwise the login is completed directly.
                    // The activity finishes in both cases.
                    if (promptBinding &&
                            !WiGame.getAccountManager().hasBoundAccount()) {
                        Intent intent = new Intent(
                                UseAnotherAccount.this,
                                AccountRetrieval.class);
                        intent.putExtra("process_pending", true);
                        startActivity(intent);
                    } else {
                        WiGame.finishLogin();
                    }

                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // This undoes the registration made in readExtras, so the destroyed activity stops
        // receiving events.
        CloudEvents.getInstance().removeListener(this);
        CloudEvents.getInstance().removeInterceptor(this);

        super.onDestroy();
    }

    private void openAccountSwitch() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target to the front and
        // closes the activities above it.
        Intent intent = new Intent(this, fromLogin ? Login.class : SwitchAccount.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extras depend on the target. SwitchAccount gets bound_users and prompt_binding only
        // when WiGame.boundUsers is set. Login gets force, no_guest and prompt_binding.
        if (!fromLogin && WiGame.boundUsers != null) {
            intent.putExtra("bound_users", WiGame.boundUsers);
            intent.putExtra("prompt_binding", promptBinding);
        }
        if (fromLogin) {
            intent.putExtra("force", forceLogin);
            intent.putExtra("no_guest", noGuest);
            intent.putExtra("prompt_binding", promptBinding);
        }
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // With forced login, the first Back key-down (repeat count 0) is consumed and only noted.
        // The action itself happens on key-up.
        if (forceLogin && keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {
            backKeyHeld = true;
        } else {
        	handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is acted on only after a matching key-down was recorded. It then returns to the
        // account screen instead of simply closing. Without forceLogin, normal Back handling
        // applies.
        if (forceLogin && keyCode == KeyEvent.KEYCODE_BACK && backKeyHeld) {
            backKeyHeld = false;
            openAccountSwitch();

            finish();
            handled = true;
        } else {
        	handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    private ViewGroup mainPanel;
    private View progressPanel;
    private EditText usernameField;
    private EditText passwordField;
    private LinearLayout snsPanel;
    private TextView hintView;
    private boolean fromLogin;
    private boolean forceLogin;
    private boolean noGuest;
    /**
     * Set only in onKeyDown and cleared in onKeyUp, so a key-up with no recorded key-down is
     * passed to the superclass.
     */
    private boolean backKeyHeld;
    /**
     * Set by a successful type-6 event and read by the interceptor. It is never cleared.
     */
    private boolean accountBound;
    private boolean promptBinding;

    // ids of the SNS buttons start at this value
    private static final int OFFSET = 10000;
}
