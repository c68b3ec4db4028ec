package com.soldarex.android.asteroids;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start: the launcher activity opens to its ready message. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherActivityShowsReadyMessage() {
		GameHost game = new GameHost();
		// text() idles the looper first, so the message set at launch is already shown.
		assertEquals(game.string(R.string.mode_ready), game.text());
	}
}
