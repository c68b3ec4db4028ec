/*
 * Drives the launcher activity through its options menu, keys and saved state, with a fresh
 * GameHost built before each test and its surface torn down after, so a game loop started by one
 * test ends with it. Menu items are clicked through Robolectric's activity shadow by the ids
 * listed below, and most checks read back the bundle that saveInstanceState writes, counting
 * Asteroid objects in "spaceObjects" or reading the saved settings. Best times are checked twice:
 * as the text the HIGHSCORES item shows, and directly through HighScores, whose table a second
 * instance reads back.
 */
package com.soldarex.android.asteroids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The options menu, the best times and the saved state, through the launcher activity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.CanvasSurface.class)
public class MenuTest {
	/** AsteroidDeath's MENU_ ids. */
	private static final int EASY = 1, HARD = 2, MEDIUM = 3, STOP = 7, HELP = 8, HIGHSCORES = 9, ABOUT = 10,
			MUSIC = 11, CONTROLS = 12;

	/**
	 * The host for the running test; launch replaces it before every test, so no state carries
	 * between tests through this field.
	 */
	private GameHost game;

	@Before
	public void launch() {
		game = new GameHost();
	}

	/**
	 * stop calls surfaceDestroyed only when surface() ran on this host, so tests that never start
	 * the loop pass through here without touching the view.
	 */
	@After
	public void stopLoop() {
		game.stop();
	}

	/**
	 * Sends the id to the activity as a selected menu item, so each id must equal the activity's
	 * MENU_ constant named above.
	 */
	private void click(int id) {
		shadowOf(game.activity).clickMenuItem(id);
	}

	@Test
	public void instructionsAndAboutShowTheirTexts() {
		click(HELP);
		assertEquals(game.string(R.string.mode_instructions), game.text());
		click(ABOUT);
		assertEquals(game.string(R.string.mode_about), game.text());
		// key returns whether the DOWN half was handled; with no game started, the about screen
		// goes back to the ready text rather than into play.
		assertTrue("with no game yet, UP goes back to the ready screen", game.key(KeyEvent.KEYCODE_DPAD_UP));
		assertEquals(game.string(R.string.mode_ready), game.text());
	}

	@Test
	public void aDifficultyStartsItsGameAndTheSameOneOnlyResumes() {
		game.surface();
		click(HARD);
		Bundle hard = game.saved();
		assertEquals(70, GameHost.count(hard, Asteroid.class));
		// Choosing a difficulty leaves the new game paused; the thread reports it through
		// paused().
		assertTrue(game.activity.mAsteroidThread.paused());
		ArrayList<?> sprites = (ArrayList<?>) hard.getSerializable("spaceObjects");
		// One object from HARD's saved list, checked after the second HARD click: if that click
		// had built a new game, the list would no longer hold this object.
		Object asteroid = sprites.get(1);
		click(HARD);
		game.await("play", game::running);
		assertTrue("the same game resumed", sprites.contains(asteroid));
		// Each difficulty sets its own asteroid count: 10 for EASY, 40 for MEDIUM, 70 for HARD.
		click(EASY);
		assertEquals(10, GameHost.count(game.saved(), Asteroid.class));
		click(MEDIUM);
		assertEquals(40, GameHost.count(game.saved(), Asteroid.class));
	}

	@Test
	public void settingsSwitchAndFlipTheirTitlesAndMSwitchesMusicInPlay() {
		Menu menu = shadowOf(game.activity).getOptionsMenu();
		MenuItem music = menu.findItem(MUSIC);
		MenuItem controls = menu.findItem(CONTROLS);
		// A toggle's title names what its next click does: with music on, it reads as the "off"
		// string, and after one click it reads as "on".
		assertEquals(game.string(R.string.menu_toggle_music_off), music.getTitle().toString());
		menu.performIdentifierAction(MUSIC, 0);
		assertFalse(game.view.enableMusic);
		assertEquals(game.string(R.string.menu_toggle_music_on), music.getTitle().toString());
		assertEquals(game.string(R.string.menu_toggle_controls_off), controls.getTitle().toString());
		menu.performIdentifierAction(CONTROLS, 0);
		assertFalse(game.view.enableControls);
		assertEquals(game.string(R.string.menu_toggle_controls_on), controls.getTitle().toString());
		menu.performIdentifierAction(MUSIC, 0);
		assertTrue(game.view.enableMusic);

		// UP on the ready screen starts play with music enabled, so the MediaPlayer runs; in play
		// the M key flips enableMusic and stops or restarts it.
		game.surface();
		game.key(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(game.activity.md.mp.isPlaying());
		game.key(KeyEvent.KEYCODE_M);
		assertFalse(game.view.enableMusic);
		assertFalse(game.activity.md.mp.isPlaying());
		game.key(KeyEvent.KEYCODE_M);
		assertTrue(game.activity.md.mp.isPlaying());
	}

	@Test
	public void bestTimesShowTenPlacesPerDifficulty() {
		new HighScores(game.activity).newBestTime(75, AsteroidView.DIFFICULTY_HARD);
		click(HIGHSCORES);
		String table = game.text();
		// 75 seconds shows as mm:ss, so "01:15" in first place.
		assertTrue(table, table.contains("1. 01:15") && table.endsWith("\n" + game.string(R.string.mode_scores_suffix)));
		// Ten places for each of the three difficulties makes 30, and the one filled by 75 seconds
		// leaves 29; split with limit -1 keeps trailing empty parts, so the number of "--" marks
		// is the part count minus one.
		assertEquals("empty places", 29, table.split("--", -1).length - 1);
	}

	/**
	 * newBestTime returns the 1-based place a time takes, or 0 when it misses the table. Trace: 50
	 * takes 1; 40 takes 1 and pushes 50 to 2; 60 takes 3; 100 to 106 take 4 to 10; 200 misses; 45
	 * takes 2, which pushes 106 out as the eleventh.
	 */
	@Test
	public void highScoresKeepTheTenBestSortedInThePrivateFile() {
		HighScores scores = new HighScores(RuntimeEnvironment.getApplication());
		assertEquals(1, scores.newBestTime(50, AsteroidView.DIFFICULTY_EASY));
		assertEquals(1, scores.newBestTime(40, AsteroidView.DIFFICULTY_EASY));
		assertEquals(3, scores.newBestTime(60, AsteroidView.DIFFICULTY_EASY));
		for (int i = 0; i < 7; i++)
			assertEquals(4 + i, scores.newBestTime(100 + i, AsteroidView.DIFFICULTY_EASY));
		assertEquals("a full table takes no slower time", 0, scores.newBestTime(200, AsteroidView.DIFFICULTY_EASY));
		assertEquals(2, scores.newBestTime(45, AsteroidView.DIFFICULTY_EASY));

		// A second instance sees the first one's times, so the table outlives the object that
		// wrote it: 40 on top, and 105 (01:45) in tenth place.
		HighScores reread = new HighScores(RuntimeEnvironment.getApplication());
		assertEquals(40, reread.topScore(AsteroidView.DIFFICULTY_EASY));
		String table = reread.formatBestTimes();
		assertTrue("the tenth stays", table.contains("01:45"));
		assertFalse("the eleventh is dropped", table.contains("01:46"));
	}

	@Test
	public void stopAndBackFinishTheActivity() {
		click(STOP);
		assertTrue(game.activity.isFinishing());
		GameHost other = new GameHost();
		// The first activity is finishing after STOP, so BACK is tried on a second host.
		assertTrue(other.key(KeyEvent.KEYCODE_BACK));
		assertTrue(other.activity.isFinishing());
	}

	/**
	 * The game starts with 3 wins in a row; HARD then replaces it, and MUSIC and CONTROLS switch
	 * both settings off, all before the surface goes and the activity is recreated.
	 */
	@Test
	public void recreatingBringsTheGameBackPausedWithItsSettings() {
		Rocketship ship = game.ship();
		game.play(3, ship, game.asteroid(600, 0, 0.6));
		click(HARD);
		click(MUSIC);
		click(CONTROLS);
		game.stop();

		ActivityController<AsteroidDeath> controller = game.controller.recreate();
		AsteroidDeath again = controller.get();
		assertTrue(again.mAsteroidThread.paused());
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		// The ship handed to play is the very object saved after recreation, while the asteroids
		// are HARD's 70 and the win streak is still 3.
		assertSame(ship, state.getSerializable("myShip"));
		assertEquals(70, GameHost.count(state, Asteroid.class));
		assertEquals(AsteroidView.DIFFICULTY_HARD, state.getInt("mDifficulty"));
		assertFalse(state.getBoolean("enableMusic"));
		assertFalse(state.getBoolean("enableControls"));
		assertEquals(3, state.getInt("mWinsInARow"));
	}
}
