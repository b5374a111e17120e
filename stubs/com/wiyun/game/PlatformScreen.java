/*
 * Stand-in for the look of the platform's own account screens (Login, SwitchAccount, OAuth, AccountRetrieval):
 * a plain screen that shows which screen it is and the extras it was started with.
 */
package com.wiyun.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Arrays;

public abstract class PlatformScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder sb = new StringBuilder(getClass().getSimpleName());
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String k : extras.keySet()) {
				Object v = extras.get(k);
				sb.append('\n').append(k).append(" = ").append(v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
			}
		}
		TextView t = new TextView(this);
		t.setText(sb);
		setContentView(t);
	}
}
