package com.soldarex.android.asteroids;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

/**
 * The activity builds the menu, loads shared drawables and sounds, and forwards commands to the
 * game thread.
 */
public class AsteroidDeath extends Activity {
	private static final int MENU_STOP = 7;
	private static final int MENU_HELP = 8;
	private static final int MENU_HIGHSCORES = 9;
	private static final int MENU_ABOUT = 10;
	private static final int MENU_EASY = 1;
	/**
	 * The IDs do not follow order: MEDIUM is 3 and HARD is 2. The switch maps them to difficulties
	 * 1 and 2.
	 */
	private static final int MENU_MEDIUM = 3;
	private static final int MENU_HARD = 2;
	private static final int MENU_MUSIC = 11;
	private static final int MENU_CONTROLS = 12;

	/** A handle to the thread that's actually running the animation. */
	public AsteroidView.AsteroidThread mAsteroidThread;
	/** A handle to the View in which the game is running. */
	public AsteroidView mAsteroidView;
	/** Graphics, sounds, background for game. */
	public ManageDrawables md;

	public SoundManager sm;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		SubMenu sub = menu.addSubMenu(R.string.menu_help);
		sub.add(0, MENU_HELP, 0, R.string.menu_instructions);
		sub.add(0, MENU_ABOUT, 0, R.string.menu_about);

		sub = menu.addSubMenu(R.string.menu_difficulty);
		sub.add(0, MENU_EASY, 0, R.string.menu_easy);
		sub.add(0, MENU_MEDIUM, 0, R.string.menu_medium);
		sub.add(0, MENU_HARD, 0, R.string.menu_hard);

		sub = menu.addSubMenu(R.string.menu_settings);
		// Before the view exists, the titles fall back to the "off" wording.
		if (mAsteroidView != null) {
			sub.add(0, MENU_MUSIC, 0, (mAsteroidView.enableMusic) ? R.string.menu_toggle_music_off
							: R.string.menu_toggle_music_on);
			sub.add(0, MENU_CONTROLS, 0, (mAsteroidView.enableControls)? R.string.menu_toggle_controls_off
							: R.string.menu_toggle_controls_on);
		} else {
			sub.add(0, MENU_MUSIC, 0, R.string.menu_toggle_music_off);
			sub.add(0, MENU_CONTROLS, 0, R.string.menu_toggle_controls_off);
		}

		menu.add(0, MENU_HIGHSCORES, 0, R.string.menu_highscores);
		menu.add(0, MENU_STOP, 0, R.string.menu_stop);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case MENU_STOP:
			finish();
			handled = true;
			break;

		case MENU_EASY:
			mAsteroidThread.setDifficulty(AsteroidView.DIFFICULTY_EASY);
			handled = true;
			break;

		case MENU_MEDIUM:
			mAsteroidThread.setDifficulty(AsteroidView.DIFFICULTY_MEDIUM);
			handled = true;
			break;

		case MENU_HARD:
			mAsteroidThread.setDifficulty(AsteroidView.DIFFICULTY_HARD);
			handled = true;
			break;

		case MENU_HIGHSCORES:
			mAsteroidThread.setState(AsteroidView.STATE_HIGHSCORES, null);
			handled = true;
			break;

		case MENU_HELP:
			mAsteroidThread.setState(AsteroidView.STATE_HELP, null);
			handled = true;
			break;

		case MENU_ABOUT:
			mAsteroidThread.setState(AsteroidView.STATE_ABOUT, null);
			handled = true;
			break;

		case MENU_MUSIC:
			// Toggles return the new state; the title then offers the opposite action.
			if(mAsteroidThread.toggleMusic()) {
				item.setTitle(R.string.menu_toggle_music_off);
			} else {
				item.setTitle(R.string.menu_toggle_music_on);
			}
			handled = true;
			break;

		case MENU_CONTROLS:
			if(mAsteroidThread.toggleControls()) {
				item.setTitle(R.string.menu_toggle_controls_off);
			} else {
				item.setTitle(R.string.menu_toggle_controls_on);
			}
			handled = true;	
			break;
		}

		return handled;
	}

	/**
	 * Everything the game draws or plays is loaded here once and then shared through md.
	 */
	public void createResourceManagers() {
		Context context;

		md = new ManageDrawables();

		context = getApplicationContext();

		// Images for the ship.
		md.mShipImage = context.getResources().getDrawable(R.drawable.myship);
		md.mCrashedImage = context.getResources().getDrawable(R.drawable.myship);
		md.mShipFiring = new Drawable[] {
				context.getResources().getDrawable(R.drawable.myshipfiring1),
				context.getResources().getDrawable(R.drawable.myshipfiring2),
				context.getResources().getDrawable(R.drawable.myshipfiring3) };
		// These points create the quadrilateral that totally encloses the
		// ship image
		Rocketship.collisionPoints = new float[] { -1.0f, -22.0f,   // point at tip of nose
				2.0f, -22.0f,   // side of nose
				-12.0f, -6.0f,  // pointed end of port wing
				12.0f, -6.0f,   // pointed end of sb wing
				12.0f, 8.0f,  // wing tip of sb wing
				4.0f, 13.0f,   // sb wing end of tail
				-4.0f, 13.0f,   // port wing end of tail
				-12.0f, 8.0f };  // wing tip of port wing
		// image for laser
		md.mLaserImage = context.getResources().getDrawable(R.drawable.laser);

		md.mAsteroidImage = context.getResources().getDrawable(R.drawable.asteroid);

		// The number of frames here must be at least Asteroid's EXPLOSION_FRAMES, because it reads
		// indexes up to that value minus 1.
		md.mAsteroidExplode = new Drawable[] {
				context.getResources().getDrawable(R.drawable.asteroid_explode1),
				context.getResources().getDrawable(R.drawable.asteroid_explode2),
				context.getResources().getDrawable(R.drawable.asteroid_explode3),
				context.getResources().getDrawable(R.drawable.asteroid_explode4)
		};

		md.mButtonUpImage = context.getResources().getDrawable(R.drawable.buttonup);
		md.mButtonUpDownImage = context.getResources().getDrawable(R.drawable.buttonupdown);
		md.mButtonLeftImage = context.getResources().getDrawable(R.drawable.buttonleft);
		md.mButtonLeftDownImage = context.getResources().getDrawable(R.drawable.buttonleftdown);
		md.mButtonRightImage = context.getResources().getDrawable(R.drawable.buttonright);
		md.mButtonRightDownImage = context.getResources().getDrawable(R.drawable.buttonrightdown);
		md.mButtonFireImage = context.getResources().getDrawable(R.drawable.buttonfire);
		md.mButtonFireDownImage = context.getResources().getDrawable(R.drawable.buttonfiredown);
		md.mButtonImage = context.getResources().getDrawable(R.drawable.buttonfire);

		md.backgroundImage = context.getResources().getDrawable(R.drawable.starfield);

		md.mp = MediaPlayer.create(context, R.raw.space_feeling);
		md.mp.setLooping(true); // Set looping

		md.mSoundManager = new SoundManager();
		md.mSoundManager.initSounds(context);
		md.mSoundManager.addSound(AsteroidView.EXPLOSION_SOUND_INDEX, R.raw.explosion);
		md.mSoundManager.addSound(AsteroidView.LASER_SOUND_INDEX, R.raw.laser);
		md.mSoundManager.addSound(AsteroidView.THRUSTER_SOUND_INDEX, R.raw.thrust11);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// tell system to use the layout defined in our XML file
		setContentView(R.layout.lunar_layout);

		// get handles to the AsteroidView from XML, and its AsteroidThread
		mAsteroidView = findViewById(R.id.lunar);
		mAsteroidThread = mAsteroidView.getThread();

		// give the AsteroidView a handle to the TextView used for messages
		mAsteroidView.setTextView(findViewById(R.id.text));

		// Give the View its resource managers, and fire up the thread.
		if (savedInstanceState == null) {
			createResourceManagers();
			mAsteroidThread.setManagers(md);
			// we set the game to the initial state
			mAsteroidThread.setState(AsteroidView.STATE_READY);		
		} else {
			// we are being restored: resume the thread
			mAsteroidThread.restoreState(savedInstanceState);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		boolean rv = false;

		// Back or Home ends the activity. Every other key is reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
			rv = true;
		}
		return rv;
	}

	/**
	 * Invoked when the Activity loses user focus.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mAsteroidView.getThread().pause(); // pause game when Activity pauses
	}

	/**
	 * Notification that something is about to happen, to give the Activity a
	 * chance to save state.
	 * 
	 * @param outState a Bundle into which this Activity should save its state
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// just have the View's thread save its state into our Bundle
		super.onSaveInstanceState(outState);
		mAsteroidThread.saveState(outState);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Notification that the system is running low on memory
	 */
	@Override
	public void onLowMemory() {
	}
}
