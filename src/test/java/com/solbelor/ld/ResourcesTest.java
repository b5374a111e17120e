package com.solbelor.ld;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void stringResolves() {
		assertEquals("Game saved", RuntimeEnvironment.getApplication().getString(R.string.toast_game_saved));
	}
}
