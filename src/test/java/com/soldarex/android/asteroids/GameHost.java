package com.soldarex.android.asteroids;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part that a device does for the game, and no more: media for MediaPlayer, a canvas
 * from the surface holder, the surface callbacks, keys, touches and the main looper.
 */
final class GameHost {
	/**
	 * The surface size for surfaceChanged and the frame bitmap; PlayTest's button centres and its
	 * tap at 400, 240 assume 800 x 480.
	 */
	static final int WIDTH = 800, HEIGHT = 480;

	/** A surface whose holder hands the game loop a canvas on a bitmap, frame by frame, as a device's does. */
	@Implements(SurfaceView.class)
	public static class CanvasSurface extends ShadowSurfaceView {
		/**
		 * getHolder returns this one holder on every call, so synchronizing on view.getHolder()
		 * takes the same monitor each time.
		 */
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			// Every frame gets the same canvas, so each frame draws over the last.
			private final Canvas canvas = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));

			/** Waits for the next frame, about 60 a second, as a device's display does. */
			@Override
			public Canvas lockCanvas(Rect dirty) {
				// A real sleep of 16 ms, about 62 frames a second. Without it the loop would spin
				// as fast as it could within await's five real seconds.
				pause(16);
				return canvas;
			}
		};

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	final ActivityController<AsteroidDeath> controller;
	final AsteroidDeath activity;
	final AsteroidView view;
	final TextView status;
	private boolean surface;

	GameHost() {
		// Every MediaPlayer source reports a 1000 ms length and no preparation delay, so music
		// prepares and starts with no real media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup() runs the activity through create, start and resume to visible.
		controller = Robolectric.buildActivity(AsteroidDeath.class).setup();
		activity = controller.get();
		view = activity.mAsteroidView;
		status = activity.findViewById(R.id.text);
		// Runs work posted during launch so the status text is set before the first check.
		ShadowLooper.idleMainLooper();
	}

	/** The surface is created and sized: the game loop starts. */
	GameHost surface() {
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		// Recorded so that stop(), which runs after every test, destroys only a surface that was
		// created.
		surface = true;
		return this;
	}

	/** The surface goes: the game loop ends. */
	void stop() {
		if (surface)
			view.surfaceDestroyed(view.getHolder());
		surface = false;
	}

	/**
	 * Hands the thread a known position through its restoreState, paused as a restored game is,
	 * before the surface exists; then the surface starts the loop and DOWN resumes play.
	 */
	ArrayList<SpaceObject> play(int wins, Rocketship ship, SpaceObject... others) {
		ArrayList<SpaceObject> sprites = new ArrayList<SpaceObject>();
		// The ship goes first and the others follow in order; the same ship object is also stored
		// as "myShip".
		sprites.add(ship);
		for (SpaceObject o : others)
			sprites.add(o);
		Bundle state = new Bundle();
		// The keys are the ones saveInstanceState writes, which MenuTest reads back. STATE_PAUSE
		// keeps the loop from moving anything before the DOWN below.
		state.putInt("mMode", AsteroidView.STATE_PAUSE);
		state.putSerializable("spaceObjects", sprites);
		state.putSerializable("myShip", ship);
		state.putInt("mDifficulty", AsteroidView.DIFFICULTY_MEDIUM);
		state.putBoolean("enableMusic", true);
		state.putBoolean("enableControls", true);
		state.putInt("mWinsInARow", wins);
		// This must run before surface(), so the loop starts from this position and not from a
		// fresh game.
		activity.mAsteroidThread.restoreState(state);
		surface();
		assertTrue(key(KeyEvent.KEYCODE_DPAD_DOWN));
		// Tests read the returned list as the game's own and watch it change in play.
		await("play", this::running);
		return sprites;
	}

	boolean running() {
		// The status text is hidden only in play.
		return status.getVisibility() == View.INVISIBLE;
	}

	/** The ship at the centre of space, heading up (+Y), at rest. */
	Rocketship ship() {
		// 750 is half of 1500, the space size used in RulesTest.
		return new Rocketship(750, 750, 0, activity.md);
	}

	/** A resting asteroid at the given offset from the ship() position. */
	Asteroid asteroid(double dx, double dy, double scale) {
		Asteroid a = new Asteroid(750 + dx, 750 + dy, 0, activity.md, AsteroidView.DIFFICULTY_MEDIUM);
		// The speed is zeroed after construction so the asteroid stays where it was placed.
		a.mDX = 0;
		a.mDY = 0;
		a.setScale(scale);
		return a;
	}

	boolean keyDown(int code) {
		return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	boolean keyUp(int code) {
		return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	boolean key(int code) {
		boolean handled = keyDown(code);
		// Only the down's result is returned; the up's is dropped.
		keyUp(code);
		return handled;
	}

	/** Fire held until the laser leaves, as a finger holds a key for longer than a frame. */
	void fire() {
		int shots = played(R.raw.laser, false);
		keyDown(KeyEvent.KEYCODE_SPACE);
		await("a laser", () -> played(R.raw.laser, false) > shots);
		keyUp(KeyEvent.KEYCODE_SPACE);
	}

	/** A touch event with one pointer per x,y pair; ids count from 0. */
	boolean touch(int action, float... xy) {
		// An odd trailing value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down and event time are both now. Meta and button state are 0, precision is 1 and
		// device, edge flags, source and flags are 0. Any pointer index rides in the action's
		// bits.
		MotionEvent e = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		return view.dispatchTouchEvent(e);
	}

	boolean tap(float x, float y) {
		boolean handled = touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		return handled;
	}

	String string(int id) {
		return activity.getString(id);
	}

	String text() {
		// Posted status updates land before the text is read.
		ShadowLooper.idleMainLooper();
		return status.getText().toString();
	}

	/** Waits up to five seconds for the game, idling the main looper as a device's would run. */
	void await(String what, BooleanSupplier condition) {
		// Wall-clock time, because Robolectric's SystemClock does not advance by itself.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			ShadowLooper.idleMainLooper();
			// The condition runs under the holder's monitor, the one the tests also hold while
			// they iterate the game's list.
			synchronized (view.getHolder()) {
				if (condition.getAsBoolean())
					return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// 5 ms between checks.
			pause(5);
		}
	}

	/** Real time passes (Robolectric's SystemClock.sleep only moves its clock). */
	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interrupt ends the test as a failure.
			throw new AssertionError(e);
		}
	}

	/** The state the activity saves, as on rotation (this pauses the game). */
	Bundle saved() {
		Bundle state = new Bundle();
		// This goes through the activity's onSaveInstanceState.
		controller.saveInstanceState(state);
		return state;
	}

	@SuppressWarnings("unchecked")
	static int count(Bundle state, Class<?> kind) {
		return count((ArrayList<SpaceObject>) state.getSerializable("spaceObjects"), kind);
	}

	static int count(ArrayList<SpaceObject> sprites, Class<?> kind) {
		int n = 0;
		for (SpaceObject o : sprites)
			if (kind.isInstance(o))
				n++;
		return n;
	}

	/** How often the game's SoundPool played a sound, looped or not. */
	int played(int rawId, boolean looped) {
		int n = 0;
		for (ShadowSoundPool.Playback p : playbacks(rawId))
			if ((p.loop == -1) == looped)
				n++;
		return n;
	}

	/** Each play of a sound on the game's SoundPool, in order. */
	List<ShadowSoundPool.Playback> playbacks(int rawId) {
		try {
			// Reads the private field by name, so renaming mSoundPool breaks every sound count.
			Field pool = SoundManager.class.getDeclaredField("mSoundPool");
			pool.setAccessible(true);
			// The Robolectric shadow records each play by resource id.
			ShadowSoundPool shadow = Shadow.extract(pool.get(activity.md.mSoundManager));
			return shadow.getResourcePlaybacks(rawId);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
