/*
 * Plays real games through GameHost: each test builds its hosts with game(), which records them so
 * that @After destroys every surface and ends each game loop. Input goes in as key events and as
 * MotionEvents at the on-screen button centres. Results are read from objects the game thread
 * shares (the ship and the sprite list, polled with await), from SoundPool plays counted by
 * GameHost.played, from the status text and from system service shadows. Most tests start from
 * GameHost.play, which restores a known paused layout and resumes it with DOWN.
 */
package com.soldarex.android.asteroids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The jobs of play, through the activity, its AsteroidView and the game thread. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.CanvasSurface.class)
public class PlayTest {
	/** Centres of the on-screen buttons on an 800 x 480 surface. */
	private static final float UP_X = 704, UP_Y = 336, LEFT_X = 656, LEFT_Y = 432, FIRE_X = 48, FIRE_Y = 432;
	/**
	 * Puts pointer index 1 into the action's index bits, so a POINTER_DOWN or POINTER_UP names the
	 * second finger of the event.
	 */
	private static final int SECOND_POINTER = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	/**
	 * Every host a test built, so stopLoops ends each loop, including both loops in a test that
	 * uses two hosts.
	 */
	private final List<GameHost> games = new ArrayList<GameHost>();

	private GameHost game() {
		GameHost game = new GameHost();
		games.add(game);
		return game;
	}

	@After
	public void stopLoops() {
		for (GameHost game : games)
			game.stop();
	}

	@Test
	public void upOrTapStartsPlayWithTheShipAndAsteroidsAndMusic() {
		// The first game is started by the UP key and the second by a tap in the middle of the 800
		// x 480 surface.
		GameHost byKey = game().surface();
		assertTrue(byKey.key(KeyEvent.KEYCODE_DPAD_UP));
		byKey.await("play", byKey::running);
		assertTrue(byKey.activity.md.mp.isPlaying());
		assertEquals(40, GameHost.count(byKey.saved(), Asteroid.class));

		GameHost byTap = game().surface();
		GameHost.pause(650); // taps within 600 ms of a state change are ignored
		assertTrue(byTap.tap(400, 240));
		byTap.await("play", byTap::running);
		assertEquals(1, GameHost.count(byTap.saved(), Rocketship.class));
	}

	@Test
	public void keysAndTwoFingersOnTheButtonsTurnAndThrust() {
		GameHost game = game();
		Rocketship ship = game.ship();
		game.play(0, ship, game.asteroid(600, 0, 0.6));

		game.keyDown(KeyEvent.KEYCODE_DPAD_LEFT);
		// Holding LEFT turns the ship from heading 0 until the heading reads above 180; releasing
		// the key sets mRotating back to 0, and W sets it to 1.
		game.await("a left turn", () -> ship.mHeading > 180);
		game.keyUp(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0, ship.mRotating);
		game.keyDown(KeyEvent.KEYCODE_W);
		assertEquals(1, ship.mRotating);
		game.keyUp(KeyEvent.KEYCODE_W);

		// A second DOWN for the same key, as a key repeat does, must not start the thruster loop a
		// second time.
		game.keyDown(KeyEvent.KEYCODE_DPAD_UP);
		game.keyDown(KeyEvent.KEYCODE_DPAD_UP);
		game.await("thrust", () -> ship.mDX != 0 || ship.mDY != 0);
		assertEquals("a held key loops the thruster once", 1, game.played(R.raw.thrust11, true));
		game.keyUp(KeyEvent.KEYCODE_DPAD_UP);
		assertFalse(ship.mEngineFiring);

		// Touching the UP button fires the engine and starts a second thruster loop, because
		// releasing the key stopped the first one.
		assertTrue(game.touch(MotionEvent.ACTION_DOWN, UP_X, UP_Y));
		assertTrue(ship.mEngineFiring);
		assertEquals("the loop stopped on release starts again", 2, game.played(R.raw.thrust11, true));
		// A second finger on LEFT sets mRotating to -1 while the first finger keeps the thrust;
		// lifting only that finger stops the turn and leaves the engine firing.
		assertTrue(game.touch(MotionEvent.ACTION_POINTER_DOWN | SECOND_POINTER, UP_X, UP_Y, LEFT_X, LEFT_Y));
		assertEquals(-1, ship.mRotating);
		assertTrue(game.touch(MotionEvent.ACTION_POINTER_UP | SECOND_POINTER, UP_X, UP_Y, LEFT_X, LEFT_Y));
		assertEquals(0, ship.mRotating);
		assertTrue(ship.mEngineFiring);
		assertTrue(game.touch(MotionEvent.ACTION_UP, UP_X, UP_Y));
		assertFalse(ship.mEngineFiring);

		// With controls off, the touch is not handled and the engine stays off.
		shadowOf(game.activity).clickMenuItem(12); // MENU_CONTROLS: off
		assertFalse(game.touch(MotionEvent.ACTION_DOWN, UP_X, UP_Y));
		assertFalse(ship.mEngineFiring);
	}

	@Test
	public void oneLaserPerPressOfKeyOrButtonSplitsALargeAsteroid() {
		GameHost game = game();
		Asteroid large = game.asteroid(0, 200, 1.0);
		// The ship heads +Y, so an asteroid 200 above it lies in the line of fire.
		ArrayList<SpaceObject> sprites = game.play(0, game.ship(), large);
		AudioManager audio = (AudioManager) game.activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);

		// Two DOWNs for one press give exactly one laser and one explosion.
		game.keyDown(KeyEvent.KEYCODE_SPACE);
		game.keyDown(KeyEvent.KEYCODE_SPACE);
		game.await("the split", () -> !sprites.contains(large) && GameHost.count(sprites, Asteroid.class) == 2);
		game.keyUp(KeyEvent.KEYCODE_SPACE);
		assertEquals(1, game.played(R.raw.laser, false));
		assertEquals(1, game.played(R.raw.explosion, false));
		assertEquals("the laser plays a step below the stream, on SoundPool's 0..1 scale",
				(8 - 1f) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				game.playbacks(R.raw.laser).get(0).leftVolume, 1e-6f);
		int full = game.activity.md.mAsteroidImage.getIntrinsicWidth();
		// Holds the holder's lock, as await does while it checks a condition, while walking the
		// list the game thread also uses.
		synchronized (game.view.getHolder()) {
			for (SpaceObject piece : sprites)
				if (piece instanceof Asteroid) {
					// Each piece's width is the image's full width times the piece's scale,
					// truncated, and its radius is half that width: a 100 px image at scale 0.5
					// gives width 50 and radius 25.
					assertEquals("a piece is drawn at its scale", (int) (full * piece.mScale), piece.mWidth);
					assertEquals("and collides where it is drawn", piece.mWidth / 2, piece.mRadius);
				}
		}

		// The fire button gives the second laser: one more than the key press gave.
		assertTrue(game.touch(MotionEvent.ACTION_DOWN, FIRE_X, FIRE_Y));
		game.await("a laser from the fire button", () -> game.played(R.raw.laser, false) == 2);
		assertTrue(game.touch(MotionEvent.ACTION_UP, FIRE_X, FIRE_Y));
	}

	@Test
	public void meetingAnAsteroidLosesWithTheScoreAndOnlySafeKeysRestart() {
		GameHost game = game();
		// This asteroid starts 250 below the ship and moves up toward it at mDY 150, while the
		// asteroid 100 above is the one that fire() shoots.
		Asteroid behind = game.asteroid(0, -250, 0.6);
		behind.mDY = 150;
		ArrayList<SpaceObject> sprites = game.play(0, game.ship(), game.asteroid(0, 100, 0.6), behind);
		game.fire();

		game.await("the loss", () -> !game.running());
		// Both asteroids explode: the one shot and the one that met the ship.
		assertEquals(game.string(R.string.message_ship_destroyed) + "\n2 " + game.string(R.string.mode_lose), game.text());
		assertFalse(game.activity.md.mp.isPlaying());
		Vibrator vibrator = (Vibrator) game.activity.getSystemService(Context.VIBRATOR_SERVICE);
		// A loss stops the music and vibrates the phone for 30 ms.
		assertEquals(30, shadowOf(vibrator).getMilliseconds());

		assertFalse("the touch that ended the game does not restart it", game.tap(400, 240));
		// After a loss UP is not handled, but S starts a new game, which refills the same sprite
		// list with MEDIUM's 40 asteroids.
		assertFalse(game.key(KeyEvent.KEYCODE_DPAD_UP));
		assertTrue(game.key(KeyEvent.KEYCODE_S));
		game.await("a new game", game::running);
		assertEquals(40, GameHost.count(sprites, Asteroid.class));
	}

	@Test
	public void shootingTheLastAsteroidWinsAndRecordsTheTime() {
		GameHost game = game();
		// The game starts at 1 win in a row, so after this win the text shows 2.
		game.play(1, game.ship(), game.asteroid(0, 100, 0.6));
		game.fire();

		game.await("the win", () -> !game.running());
		// The only asteroid falls within the first second, so the time reads 00:00 and takes first
		// place.
		assertEquals(game.string(R.string.message_all_destroyed) + " in 00:00\nNew Best Time!\n2 "
				+ game.string(R.string.mode_win_suffix), game.text());
		HighScores scores = new HighScores(game.activity);
		// A 3000 s time lands second on MEDIUM because the win took first place, and first on
		// EASY, where no time is kept.
		assertEquals("medium holds the time", 2, scores.newBestTime(3000, AsteroidView.DIFFICULTY_MEDIUM));
		assertEquals("easy holds none", 1, scores.newBestTime(3000, AsteroidView.DIFFICULTY_EASY));
	}

	@Test
	public void downOnPauseAndLostFocusPauseAndKeysOrATapResume() {
		GameHost game = game();
		Rocketship ship = game.ship();
		game.play(0, ship, game.asteroid(600, 0, 0.6));
		String paused = game.string(R.string.mode_pause);

		// DOWN during play pauses it even while UP is held: the engine, the thruster and the music
		// stop.
		game.keyDown(KeyEvent.KEYCODE_DPAD_UP);
		game.keyDown(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(paused, game.text());
		assertFalse(ship.mEngineFiring);
		assertFalse(game.activity.md.mp.isPlaying());
		game.keyUp(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(game.key(KeyEvent.KEYCODE_DPAD_UP));
		game.await("play", game::running);
		assertTrue(game.activity.md.mp.isPlaying());
		// UP after the resume starts the thruster loop again, making the second loop after the one
		// from the first UP.
		game.keyDown(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("the thruster was stopped by the pause", 2, game.played(R.raw.thrust11, true));
		game.keyUp(KeyEvent.KEYCODE_DPAD_UP);

		game.controller.pause();
		assertEquals(paused, game.text());
		game.controller.resume();
		// Waits out the same 600 ms tap guard as the first test, because the resume is a state
		// change.
		GameHost.pause(650);
		assertTrue(game.tap(400, 240));
		game.await("play", game::running);

		// Losing window focus pauses the game, and DOWN then resumes it.
		game.controller.windowFocusChanged(false);
		assertEquals(paused, game.text());
		game.controller.windowFocusChanged(true);
		assertTrue(game.key(KeyEvent.KEYCODE_DPAD_DOWN));
		game.await("play", game::running);
	}
}
