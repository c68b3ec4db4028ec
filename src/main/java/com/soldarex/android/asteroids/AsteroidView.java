package com.soldarex.android.asteroids;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

class AsteroidView extends SurfaceView implements SurfaceHolder.Callback {

		public static final int SPACE_SIZE = 1500;
		public static final double TARGET_WIDTH = 1.6;

		// Difficulty Setting Constants
		public static final int DIFFICULTY_EASY = 0;
		public static final int DIFFICULTY_MEDIUM = 1;
		public static final int DIFFICULTY_HARD = 2;
		public static final int ASTEROID_START_COUNT = 10;
		public static final int ASTEROID_DIFFICULTY_INCREMENT = 30;

		// Physics constants
		public static final int PHYS_FUEL_INIT = 60;
		public static final int PHYS_FUEL_MAX = 100;
		public static final int PHYS_FUEL_SEC = 0;
		public static final int PHYS_SPEED_MAX = 120;
		public static final int PHYS_SPEED_INIT = 30;
		public static final int PHYS_SPEED_HYPERSPACE = 180;

		// State-tracking constants
		public static final int STATE_LOSE = 1;
		public static final int STATE_PAUSE = 2;
		public static final int STATE_READY = 3;
		public static final int STATE_RUNNING = 4;
		public static final int STATE_WIN = 5;
		public static final int STATE_HELP = 6;
		public static final int STATE_HIGHSCORES = 7;
		public static final int STATE_ABOUT = 8;

		// UI geometry
		public static final int UI_RADAR_WIDTH = 125;
		public static final int UI_RADAR_HEIGHT = 125;
		public static final int UI_BAR = 100;
		public static final int UI_BAR_HEIGHT = 10;

		// indices for sounds
		public static final int EXPLOSION_SOUND_INDEX = 1;
		public static final int LASER_SOUND_INDEX = 2;
		public static final int THRUSTER_SOUND_INDEX = 3;

		// Target area convenience constants
		public static final int TARGET_PAD_HEIGHT = 8;
		public static final int TARGET_SPEED = 28;
		public static final int TARGET_ANGLE = 18;
		public static final int TARGET_BOTTOM_PADDING = 17;

		private Paint mLinePaint, mLinePaintHud, mLinePaintHud2, mLinePaintRadarBlip, mLinePaintRadarFill;

		// Message handler used by thread to interact with TextView
		private Handler mHandler;

		public int mDifficulty;

		/** Used to figure out elapsed time between frames */
		private long mLastTime;
		private double mPlayTime;

		/** The state of the game. One of the STATE_* constants */
		private int mMode;

		/** Whether the game thread should keep running */
		private boolean mRun = false;

		/** Current height of the surface/canvas. */
		private int mCanvasHeight = 1;

		/** Current width of the surface/canvas. */
		private int mCanvasWidth = 1;

		/** Handle to the surface manager object we interact with */
		private SurfaceHolder mSurfaceHolder;

		/** Text view used to display status messages */
		private TextView mStatusText;

		/** Handle to the application context, used to e.g. fetch resources. */
		private Context mContext;

		public ManageDrawables md;

		private int mWinsInARow;

		private static final String KEY_WINS = "mWinsInARow";
		private static final String KEY_DIFFICULTY = "mDifficulty";
		private static final String KEY_MODE = "mMode";
		private static final String KEY_SPRITES = "spaceObjects";
		private static final String KEY_MYSHIP = "myShip";
		private static final String KEY_MUSIC = "enableMusic";
		private static final String KEY_CONTROLS = "enableControls";

		private RectF mScratchRect;

		public boolean enableMusic = true;

		public boolean enableControls = true;

		private ArrayList<SpaceObject> spaceObjects;

		private double mStateChangeTime;

		private Hyperspace hyperspace;
		private Rocketship myShip;
		private Button fireButton;
		private Button leftButton;
		private Button rightButton;
		private Button upButton;
		public HighScores mHighScores;

		private int gameScore;

		private AsteroidThread thread;

		/** 
		  * The thread that actually draws the animation. 
		  */
		class AsteroidThread extends Thread {
			public AsteroidThread(SurfaceHolder surfaceHolder, Context context,
					Handler handler) {
				// get handles to some important objects

				spaceObjects = new ArrayList<SpaceObject>();
				mSurfaceHolder = surfaceHolder;
				mHandler = handler;
				mContext = context;
				mHighScores = new HighScores(mContext);

				mLinePaint = new Paint();
				mLinePaint.setAntiAlias(true);
				mLinePaint.setARGB(150, 0, 255, 0);

				mLinePaintHud = new Paint();
				mLinePaintHud.setAntiAlias(true);
				mLinePaintHud.setARGB(150, 225, 225, 225);

				mLinePaintHud2 = new Paint();
				mLinePaintHud2.setAntiAlias(true);
				mLinePaintHud2.setARGB(225, 225, 225, 225);
				mLinePaintHud2.setStyle(Paint.Style.STROKE);

				mLinePaintRadarBlip = new Paint();
				mLinePaintRadarBlip.setAntiAlias(true);
				mLinePaintRadarBlip.setARGB(150, 255, 0, 0);
				mLinePaintRadarBlip.setStrokeWidth(4);

				mLinePaintRadarFill = new Paint();
				mLinePaintRadarFill.setARGB(150, 50, 50, 50);
				mLinePaintRadarFill.setStyle(Paint.Style.FILL_AND_STROKE);

				mScratchRect = new RectF(0, 0, 0, 0);

				mWinsInARow = 0;
				mDifficulty = DIFFICULTY_MEDIUM;
			}

			public boolean toggleMusic() {
				enableMusic = !enableMusic;
				return(enableMusic);
			}
			public boolean toggleControls() {
				enableControls = !enableControls;
				return(enableControls);
			}
			public void setManagers(ManageDrawables drawManager) {
				md = drawManager;
				myShip = new Rocketship(0, 0, 0, md);
				fireButton = new Button(Button.FIRE_BUTTON_TYPE,0,0,md);
				upButton = new Button(Button.UP_BUTTON_TYPE,0,0,md);
				leftButton = new Button(Button.LEFT_BUTTON_TYPE,0,0,md);
				rightButton = new Button(Button.RIGHT_BUTTON_TYPE,0,0,md);
				resizeButtons();

			}
			public void doStart() {
				synchronized (mSurfaceHolder) {
					// First set everything up so it can be drawn immediately
					// Then do game initialization

					if (md == null) {
						md = myShip.md;

					}

					gameScore = 0;

					myShip.mEngineFiring = false;
					spaceObjects.clear();
					spaceObjects.add(myShip);

					myShip.mX = mCanvasWidth / 2;
					myShip.mY = mCanvasHeight - myShip.mHeight / 2;

					// Asteroid count grows with difficulty: 10 + 30 * level gives 10 on easy, 40
					// on medium and 70 on hard. This needs hyperspace to exist already, so
					// setSurfaceSize must have run before the first start.
					for (int i = 0; i < ASTEROID_START_COUNT + ASTEROID_DIFFICULTY_INCREMENT * mDifficulty; i++) {
						double asteroidX = Math.random()
								* hyperspace.mSpaceWidth;
						double asteroidY = Math.random()
								* hyperspace.mSpaceHeight;
						// A spawn point inside a box three ship widths and three ship heights
						// around the ship is rejected. The counter is stepped back so the loop
						// keeps drawing random points until the full count is placed away from the
						// ship.
						if (Math.abs(asteroidX - myShip.mX) < myShip.mWidth * 3
								&& Math.abs(asteroidY - myShip.mY) < myShip.mHeight * 3) {
							i--;
						} else {
							spaceObjects.add(new Asteroid(asteroidX, asteroidY,
									Math.random() * 360, md, mDifficulty));
						}
					}
					
					myShip.mDY = 0;
					myShip.mDX = 0;
					myShip.mHeading = 0; 
					myShip.reset();

					// The clock is set 100 ms into the future, and updatePhysics returns early
					// while mLastTime is ahead of now. The first physics step is therefore held
					// back briefly after a start.
					mLastTime = System.currentTimeMillis() + 100;
					mPlayTime = 0;
					// The ship was added first, at index 0, and later code relies on that. Drawing
					// treats all but one object as radar blips, and the win check treats a list of
					// one as only the ship remaining.
					setState(STATE_RUNNING);
					if (enableMusic)
						md.mp.start();
				}
			}

			/**
			 * Pauses the physics update & animation.
			 */
			public void pause() {
				synchronized (mSurfaceHolder) {
					if (md != null)
						md.mSoundManager.stopSound(THRUSTER_SOUND_INDEX);
					if (md != null && md.mp != null && enableMusic == true && md.mp.isPlaying() == true) {
						md.mp.pause();
					}
					if (mMode == STATE_RUNNING)
						setState(STATE_PAUSE);
				}
			}

			/**
			 * Check whether the game is in paused mode
			 */
			public boolean paused() {
				synchronized (mSurfaceHolder) {
					return (mMode == STATE_PAUSE);
				}
			}

			/**
			 * This is the main game loop! Does all the work of elimination,
			 * creating scores kill screens etc. though set up and support for
			 * the game that sits on its own thread
			 */
			@Override
			public void run() {
				while (mRun) {
					Canvas c = null;
					try {
						c = mSurfaceHolder.lockCanvas(null);
						synchronized (mSurfaceHolder) {
							if (mMode == STATE_RUNNING) {
								// If play is marked running but there is no ship or no objects, a
								// fresh game is started before physics run.
								if (!validUpdateState())
									doStart();
								updatePhysics();
							}
							// Drawing happens in every mode, so menus and pauses still show the
							// space background.
							doDraw(c);
						}
					} finally {
						// do this in a finally so that if an exception is
						// thrown during
						// the above, we don't leave the Surface in an
						// inconsistent state
						if (c != null) {
							// The canvas is posted even if drawing threw an exception, so the
							// surface is never left locked.
							mSurfaceHolder.unlockCanvasAndPost(c);
						}
					}
				}
			}

			/**
			 * Restores game state from the provided Bundle.
			 * 
			 * @param savedInstanceState
			 *            Bundle written by saveState
			 */
			@SuppressWarnings("unchecked")
			public synchronized void restoreState(Bundle savedInstanceState) {
				synchronized (mSurfaceHolder) {

					mDifficulty = savedInstanceState.getInt(KEY_DIFFICULTY);

					spaceObjects = (ArrayList<SpaceObject>) savedInstanceState.getSerializable(KEY_SPRITES);

					myShip = (Rocketship) savedInstanceState.getSerializable(KEY_MYSHIP);
					enableMusic = savedInstanceState.getBoolean(KEY_MUSIC);
					enableControls = savedInstanceState.getBoolean(KEY_CONTROLS);

					// With no drawables from setManagers, such as after the process was recreated,
					// they are taken from the deserialized ship and the buttons are rebuilt with
					// them.
					if (md == null) {
						md = myShip.md;
						fireButton = new Button(Button.FIRE_BUTTON_TYPE,0,0,md);
						upButton = new Button(Button.UP_BUTTON_TYPE,0,0,md);
						leftButton = new Button(Button.LEFT_BUTTON_TYPE,0,0,md);
						rightButton = new Button(Button.RIGHT_BUTTON_TYPE,0,0,md);

						resizeButtons();

					}

					int priorMode = savedInstanceState.getInt(KEY_MODE);
					// Restoring skips the forced garbage collection that other state changes
					// trigger.
					setState(priorMode, false);
					mWinsInARow = savedInstanceState.getInt(KEY_WINS);
				}
			}

			/**
			 * Dump game state to the provided Bundle. Typically called when the
			 * Activity is being suspended.
			 * 
			 * @param map
			 *            Bundle to write this view's state into
			 * @return the same Bundle
			 */
			public Bundle saveState(Bundle map) {
				synchronized (mSurfaceHolder) {
					if (map != null) {
						// Pausing first means a restored game comes back paused rather than
						// running, and any thruster sound is already stopped.
						pause();

						map.putInt(KEY_MODE, mMode);

						map.putSerializable(KEY_SPRITES, spaceObjects);

						map.putSerializable(KEY_MYSHIP, myShip);
						map.putInt(KEY_DIFFICULTY, mDifficulty);
						map.putBoolean(KEY_MUSIC, enableMusic);
						map.putBoolean(KEY_CONTROLS, enableControls);
						
						map.putInt(KEY_WINS, mWinsInARow);
					}
					return map;
				}
			}

			/**
			 * Sets the new difficulty level of the game, resets game
			 * 
			 * @param difficulty
			 *            one of the difficulty levels EASY, MEDIUM, HARD.
			 */
			public void setDifficulty(int difficulty) {
				synchronized (mSurfaceHolder) {
					// Choosing a different difficulty restarts the game. Choosing the same one
					// only resumes a paused game.
					if (difficulty != mDifficulty) {
						mDifficulty = difficulty;
						doStart();
					} else if (mMode == STATE_PAUSE) {
						unpause();
					}
				}
			}

			/* Turns the engine thrust and its looping sound on or off. */
			public void setFiring(boolean b) {
				synchronized (mSurfaceHolder) {
					// The looping thruster sound starts only on the change from off to on.
					// Repeated presses or key repeats therefore do not stack loops.
					if (b && myShip.mEngineFiring == false) {
						md.mSoundManager.playLoopedSound(THRUSTER_SOUND_INDEX,
								100);
					} else if (!b) {
						md.mSoundManager.stopSound(THRUSTER_SOUND_INDEX);
					}
					myShip.mEngineFiring = b;
				}
			}
			
			public void setLaserFiring(boolean b) {
				synchronized (mSurfaceHolder) {
					myShip.mLaserFiring = b;
					if (!b) {
						myShip.mLaserReady = true;
					}
				}
			}

			/**
			 * Used to signal the thread whether it should be running or not.
			 * Passing true allows the thread to run; passing false will shut it
			 * down if it's already running. Calling start() after this was most
			 * recently called with false will result in an immediate shutdown.
			 * 
			 * @param b
			 *            true to run, false to shut down
			 */
			public void setRunning(boolean b) {
				mRun = b;
			}

			/**
			 * Sets the game mode. That is, whether we are running, paused, in
			 * the failure state, in the victory state, etc.
			 * 
			 * @see #setState(int, CharSequence)
			 * @param state
			 *            one of the STATE_* constants
			 */
			public void setState(int state) {
				synchronized (mSurfaceHolder) {
					setState(state, null, true);
				}
			}

			public void setState(int state, boolean doGC) {
				synchronized (mSurfaceHolder) {
					setState(state, null, doGC);
				}
			}

			/**
			 * Sets the game mode. That is, whether we are running, paused, in
			 * the failure state, in the victory state, etc.
			 * 
			 * @param state
			 *            one of the STATE_* constants
			 * @param message
			 *            string to add to screen or null
			 */
			public void setState(int state, CharSequence message) {
				setState(state, message, true);
			}

			public void setState(int state, CharSequence message, boolean doGC) {
				synchronized (mSurfaceHolder) {
					// The status text is not changed directly. It is posted through mHandler,
					// whose handler was created on the thread that built the view and applies the
					// text and visibility there.
					mMode = state;
					mStateChangeTime = System.currentTimeMillis();
					mStatusText.setTextSize(24);
					if (doGC)
						System.gc();
					if (mMode == STATE_RUNNING) {

						Message msg = mHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("text", "");
						b.putInt("viz", View.INVISIBLE);
						msg.setData(b);
						mHandler.sendMessage(msg);
					} else {
						// Leaving play clears rotation and thrust, so that a key released while
						// paused does not leave the ship spinning or firing on resume.
						if (myShip != null) {
							myShip.mRotating = 0;
							myShip.mEngineFiring = false;
						}
						Resources res = mContext.getResources();
						CharSequence str = "";
						if (mMode == STATE_READY)
							str = res.getText(R.string.mode_ready);
						else if (mMode == STATE_PAUSE)
							str = res.getText(R.string.mode_pause);
						else if (mMode == STATE_LOSE)
							str = gameScore
									+ " " + res.getText(R.string.mode_lose);
						else if (mMode == STATE_WIN) {
							str = mWinsInARow + " "
									+ res.getString(R.string.mode_win_suffix);
						}
						else if (mMode == STATE_HELP) {
							str = res.getString(R.string.mode_instructions);
							mStatusText.setTextSize(18);
						} else if (mMode == STATE_ABOUT) {
							str = res.getString(R.string.mode_about);
							mStatusText.setTextSize(14);
						} else if (mMode == STATE_HIGHSCORES) {
							str = mHighScores.formatBestTimes() + "\n"
									+ res.getString(R.string.mode_scores_suffix);
							mStatusText.setTextSize(18);
						}

						// An extra message is placed on its own line above the mode text.
						if (message != null)
							str = message + "\n" + str;
						
						// A loss resets the winning streak. A win is counted in updatePhysics
						// before this message is built.
						if (mMode == STATE_LOSE) {
							mWinsInARow = 0;
						}

						Message msg = mHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("text", str.toString());
						b.putInt("viz", View.VISIBLE);
						msg.setData(b);
						mHandler.sendMessage(msg);
					}
				}
			}

			public void resizeButtons() {
				if (fireButton != null) {
					// Place the on-screen controls along the bottom of the window
					fireButton.mX = 18;
					
					// Controls sit 18 px from the bottom edge. On a 480 px tall canvas with a 60
					// px button, the fire button's top is at 480 - 78 = 402.
					fireButton.mY = mCanvasHeight - (fireButton.mHeight + 18);

					upButton.mX = mCanvasWidth - (9 + (upButton.mWidth + 13.5 * 2) + upButton.mWidth/2);
					upButton.mY = mCanvasHeight - (upButton.mHeight + 18 + 9) * 2.0;
					
					leftButton.mX = mCanvasWidth - ((leftButton.mWidth + 27.0) * 2);
					leftButton.mY = mCanvasHeight - (fireButton.mHeight + 18);
					
					rightButton.mX = mCanvasWidth - ((fireButton.mWidth + 18) * 1);
					rightButton.mY = mCanvasHeight - (fireButton.mHeight + 18);

				}
			}

			/**
			 * Updates the canvas size and rebuilds the hyperspace for it.
			 */
			public void setSurfaceSize(int width, int height) {
				// synchronized to make sure these all change atomically
				synchronized (mSurfaceHolder) {
					mCanvasWidth = width;
					mCanvasHeight = height;

					// reposition the controls for the new size
					resizeButtons();
					// The space is rebuilt on every size change, so the visible window and
					// wrapping always match the current canvas.
					hyperspace = new Hyperspace(myShip, width, height,
							SPACE_SIZE, SPACE_SIZE);
				}
			}

			/**
			 * Resumes the game from a paused or menu state.
			 */

			public void unpause() {
				if (md != null && enableMusic == true) {
					md.mp.start();
				}

				// Move the real time clock up to now
				synchronized (mSurfaceHolder) {
					// As in doStart, the clock is set 100 ms ahead so the time spent paused is not
					// counted as one huge frame.
					mLastTime = System.currentTimeMillis() + 100;
				}
				setState(STATE_RUNNING);
			}

			/**
			 * Handles a key-down event.
			 * 
			 * @param keyCode
			 *            the key that was pressed
			 * @param msg
			 *            the original event object
			 * @return true if the key was handled and consumed, or else false
			 */
			boolean doKeyDown(int keyCode, KeyEvent msg) {
				synchronized (mSurfaceHolder) {

					// Drawables may arrive only through a restored ship. Otherwise a start is
					// forced so that later steps have objects to work with.
					if (md == null && myShip != null) {
						md = myShip.md;
					} else if (md == null && myShip == null) {
						doStart();
					}
					boolean okStart = false;
					boolean okSafeStart = false;
					// DOWN and S are the only keys that restart after a win or loss. UP also
					// starts, but only from READY or a menu, so a held thrust key does not start a
					// new round straight after a game ends.
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
						okSafeStart = true;
					if (keyCode == KeyEvent.KEYCODE_S)
						okSafeStart = true;
					if (okSafeStart || keyCode == KeyEvent.KEYCODE_DPAD_UP)
						okStart = true;

					if (okSafeStart && (mMode == STATE_LOSE || mMode == STATE_WIN))
					{
						doStart();
						return (true);
					} else if (okStart && mMode == STATE_READY) {
						doStart();
						return (true);
					} else if (okStart && (mMode == STATE_HELP || mMode == STATE_ABOUT || mMode == STATE_HIGHSCORES) && !validUpdateState()) {
							setState(STATE_READY);
							return (true);
					} else if (((mMode == STATE_ABOUT || mMode == STATE_PAUSE || mMode == STATE_HELP || mMode == STATE_HIGHSCORES) && okStart)) {
						unpause();
						return (true);
					}

					else if (mMode == STATE_RUNNING) {
						if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
								|| keyCode == KeyEvent.KEYCODE_SPACE) {
							setLaserFiring(true);
							return true;

						} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
								|| keyCode == KeyEvent.KEYCODE_Q) {
							myShip.mRotating = -1;
							return true;

						} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
								|| keyCode == KeyEvent.KEYCODE_W) {
							myShip.mRotating = 1;
							return true;

						} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
							// down pauses the game
							pause();
							return true;

						} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
							// up fires the engine
							setFiring(true);
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_M) {
							enableMusic = !enableMusic;
							if (enableMusic) {
								md.mp.start();
							} else if (md.mp.isPlaying() == true) {
								md.mp.pause();
							}
						}
					}
					return (false);
				}
			}

			/**
			 * Handles a key-up event.
			 * 
			 * @param keyCode
			 *            the key that was released
			 * @param msg
			 *            the original event object
			 * @return true if the key was handled and consumed, or else false
			 */
			boolean doKeyUp(int keyCode, KeyEvent msg) {
				synchronized (mSurfaceHolder) {
					boolean handled = false;

					if (mMode == STATE_RUNNING) {
						if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
							setFiring(false);
							handled = true;
						} else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_SPACE)) {
							setLaserFiring(false);
							handled = true;

						} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
								|| keyCode == KeyEvent.KEYCODE_Q) {
							myShip.mRotating = 0;
							handled = true;

						} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
								|| keyCode == KeyEvent.KEYCODE_W) {
							myShip.mRotating = 0;
							handled = true;

						}
					}

					return handled;
				}
			}
			
			
			boolean doTouch(MotionEvent event) {
				synchronized (mSurfaceHolder) {

					if (md == null && myShip != null) {
						md = myShip.md;
					} else if (md == null && myShip == null) {
						doStart();
					}

					int action = event.getAction();
					int actionCode = action & MotionEvent.ACTION_MASK;

					int pointerIndex;
					
					if (mMode == STATE_RUNNING) {
						// With on-screen controls turned off, touches during play are left
						// unhandled, and the buttons are not drawn either.
						if (enableControls == false)
							return(false);
						int x;
						int y;
						int touchID;


						// For secondary pointers, the index of the finger that changed is packed
						// into the action bits. A primary down or up always refers to index 0.
						if (actionCode == MotionEvent.ACTION_POINTER_DOWN ||
			                    actionCode == MotionEvent.ACTION_POINTER_UP) {
			                    pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK)
			                            >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			                    
			            } else {
			                    // Single-touch event. Feed the pointer index of
			                    // the event that
			                    // has changed.
			                    pointerIndex = 0;
			            }
						x = (int) event.getX(pointerIndex);
						y = (int) event.getY(pointerIndex);
						// Buttons record the pointer id, not the index, because indices can shift
						// as other fingers lift. On release, the button holding that id is the one
						// released.
						touchID = event.getPointerId(pointerIndex);
						
						if (actionCode ==
							 MotionEvent.ACTION_DOWN) {
							// Finger down.
							if (upButton.pressArea(x,y,touchID) == true) {
								setFiring(true);
								return(true);
							} else if (leftButton.pressArea(x,y,touchID) == true) {
								myShip.mRotating = -1;
								return(true);
							} else if (rightButton.pressArea(x,y,touchID) == true) {
								myShip.mRotating = 1;
								return(true);
							} else if (fireButton.pressArea(x,y,touchID) == true) {
								setLaserFiring(true);
								return(true);
							}
						} else if (actionCode == MotionEvent.ACTION_POINTER_DOWN) {
							if (upButton.pressArea(x,y,touchID) == true) {
								setFiring(true);
								return(true);
							} else if (leftButton.pressArea(x,y,touchID) == true) {
								myShip.mRotating = -1;
								return(true);
							} else if (rightButton.pressArea(x,y,touchID) == true) {
								myShip.mRotating = 1;
								return(true);
							} else if (fireButton.pressArea(x,y,touchID) == true) {
								setLaserFiring(true);
								return(true);
							}

						} else if (actionCode == MotionEvent.ACTION_UP) {
							// Finger up.
							if (fireButton == null)
								return(false);
							if (rightButton.unpressed(touchID) == true) {
								myShip.mRotating = 0;
								return(true);
							} else if (leftButton.unpressed(touchID) == true) {
								myShip.mRotating = 0;
								return(true);
							} else if (upButton.unpressed(touchID) == true) {
								setFiring(false);
								return(true);
							} else if (fireButton.unpressed(touchID) == true) {
								setLaserFiring(false);
								return(true);
							}
						} else if (actionCode == MotionEvent.ACTION_POINTER_UP) {
							// Finger up.
							if (fireButton == null)
								return(false);

							if (rightButton.unpressed(touchID) == true) {
								myShip.mRotating = 0;
								return(true);
							} else if (leftButton.unpressed(touchID) == true) {
								myShip.mRotating = 0;
								return(true);
							} else if (upButton.unpressed(touchID) == true) {
								setFiring(false);
								return(true);
							} else if (fireButton.unpressed(touchID) == true) {
								setLaserFiring(false);
								return(true);
							}

						}
						return false;
					} else if (actionCode == MotionEvent.ACTION_DOWN || actionCode == MotionEvent.ACTION_POINTER_DOWN) {
						// Taps are ignored for 600 ms after any state change. The touch that ended
						// a game, or opened a menu, therefore cannot immediately start or resume
						// play.
						if (System.currentTimeMillis() - mStateChangeTime < 600)
							return (false);
						if (mMode == STATE_LOSE || mMode == STATE_WIN)
						{
							doStart();
							return (true);
						} else if (mMode == STATE_READY) {
							doStart();
							return (true);
						} else if ((mMode == STATE_HELP || mMode == STATE_ABOUT || mMode == STATE_HIGHSCORES) && !validUpdateState()) {
                            setState(STATE_READY);
                            return (true);
    					} else if (((mMode == STATE_ABOUT || mMode == STATE_PAUSE || mMode == STATE_HELP || mMode == STATE_HIGHSCORES))) {
							unpause();
							return (true);
						}
					}

					return (false);
				}
			}
			
			/**
			 * Draws the background, sprites, controls and radar to the provided
			 * Canvas.
			 */
			private void doDraw(Canvas canvas) {
			
				if (hyperspace != null)
					hyperspace.draw(canvas);
				
				
				if (mMode == STATE_RUNNING) {
					
					
					float mxRadarCenter = 0 + UI_RADAR_WIDTH/2 + 4;
					float myRadarCenter = 0 + UI_RADAR_HEIGHT/2 + 4;
					
					float[] radarDots = null; 
					int radarDotIndex = 0;
					if (spaceObjects.size() -1 > 0) {
						// One x,y pair is reserved for each object other than the ship. With 41
						// objects this gives 80 floats. No array is made when the ship is alone,
						// and in that case no blips are drawn.
						radarDots = new float[(spaceObjects.size() -1) * 2];
					}
										
					for (int i = 0; i < spaceObjects.size(); i++) {
						SpaceObject pSpaceObject = spaceObjects.get(i);
						Drawable pImage = pSpaceObject.getImage();
						
						double hyperx = hyperspace.getHyperX(pSpaceObject.mX) - myShip.mX; // coordinates of sprite relative to ship because it defines world space
						double hypery = hyperspace.getHyperY(pSpaceObject.mY) - myShip.mY;

						double screenx = mCanvasWidth/2 + hyperx;
						double screeny = mCanvasHeight/2 + hypery;
						
						// Screen y is flipped, because world y grows upward while canvas y grows
						// downward. The sprite is positioned relative to the ship, which is always
						// drawn at the screen center.
						int top = mCanvasHeight - (int) screeny - pSpaceObject.mHeight / 2;
						int left = ((int) screenx) - pSpaceObject.mWidth / 2;
						RectF all = new RectF(left, top, left + pSpaceObject.mWidth, top + pSpaceObject.mHeight);
						
						if (pSpaceObject.friendly == false) {
							// World offsets are scaled onto the 125 px radar. With a 1500 unit
							// space, an object 750 units to the right lands about 62 px right of
							// the radar center. The y value is subtracted for the same
							// upward-growing axis as the screen.
							radarDots[radarDotIndex + 0] = mxRadarCenter + (float) hyperx * UI_RADAR_WIDTH / hyperspace.mSpaceWidth; 
							radarDots[radarDotIndex + 1] = myRadarCenter - (float) hypery * UI_RADAR_HEIGHT / hyperspace.mSpaceHeight;
							radarDotIndex += 2;
						}
							
								
						
						// Sprites fully off screen are skipped for drawing. Their radar blip above
						// was still recorded.
						if (canvas.quickReject(all, Canvas.EdgeType.BW))
							continue;
						
						canvas.save();
						
						// Each sprite is rotated about its own screen center. save and restore
						// keep the rotation from carrying over to the next sprite.
						canvas.rotate((float) pSpaceObject.mHeading, (float) screenx, mCanvasHeight - (float) screeny);
						
						pImage.setBounds(left, top, left + pSpaceObject.mWidth, top
								+ pSpaceObject.mHeight);
						pImage.draw(canvas);
						canvas.restore();
						
					}
					if (enableControls == true && fireButton != null){
						fireButton.draw(canvas);
						upButton.draw(canvas);
						leftButton.draw(canvas);
						rightButton.draw(canvas);
					}

					//radar
					//0,0 upper left corner of screen
					mScratchRect.set(5 - 1 + UI_RADAR_WIDTH, 5 - 1 + UI_RADAR_HEIGHT, 5 - 1, 5 - 1);
					canvas.drawRect(mScratchRect, mLinePaintRadarFill);
					canvas.drawPoint(mxRadarCenter,  myRadarCenter, mLinePaintHud2);
					// This gives the half-size of the visible window on the radar. For an 800 px
					// wide canvas and a 1500 unit space, 400 * 125 / 1500 is about 33 px on each
					// side of the center.
					float radarWinSizeWidth = mCanvasWidth/2 * UI_RADAR_WIDTH / hyperspace.mSpaceWidth;
					float radarWinSizeHeight = mCanvasHeight/2 * UI_RADAR_HEIGHT / hyperspace.mSpaceHeight;
					mScratchRect.set(mxRadarCenter - radarWinSizeWidth, myRadarCenter - radarWinSizeHeight, mxRadarCenter + radarWinSizeWidth, myRadarCenter + radarWinSizeHeight);
					canvas.drawRect(mScratchRect,  mLinePaintHud2);
					if (radarDots != null && radarDotIndex > 0) {
						float[] radarDotsToDraw = new float[radarDotIndex];
						System.arraycopy(radarDots, 0, radarDotsToDraw, 0, radarDotIndex);
						canvas.drawPoints(radarDotsToDraw, mLinePaintRadarBlip);
					}
					

				}
				return;
			}

			/*
			 * True when there are sprites and a ship to update.
			 */
			private boolean validUpdateState() {
				if (spaceObjects.size() == 0  || myShip == null)
					return(false);
				else
					return(true);
			}

			/*
			 * Advances all sprites by the elapsed time, handles scoring, lasers
			 * and collisions, and detects the end of the game.
			 */
			private void updatePhysics() {
			
			long now = System.currentTimeMillis();

			// Do nothing if mLastTime is in the future.
			// This allows the game-start to delay the start of the physics
			// by 100 ms or whatever.
			if (mLastTime > now)
				return;

			double elapsed = (now - mLastTime) / 1000.0;
			mPlayTime += elapsed;
			// The loop re-reads size() on each pass. Split asteroids appended below are reached
			// and updated in this same frame.
			for (int i = 0; i < spaceObjects.size(); i++) {
				SpaceObject pSpaceObject = spaceObjects.get(i);
				pSpaceObject.updatePhysics(elapsed);
				int scoreAdd = pSpaceObject.getAddToGameScore();
				if (scoreAdd > 0) {
					md.mSoundManager.playSound(EXPLOSION_SOUND_INDEX, -1);
					gameScore += scoreAdd;
					//new asteroids if you big enough
					if (pSpaceObject.mScale > 0.8) {
						spaceObjects.add(new Asteroid((Asteroid) pSpaceObject));
						spaceObjects.add(new Asteroid((Asteroid) pSpaceObject));
					}
				}
				// An object whose life has run out is dropped here. Survivors are wrapped back
				// into the bounded space instead.
				if (pSpaceObject.life <= 0) {
					spaceObjects.remove(i--);
				} else {
					// spaceObjects keep traveling we should wrap them around the artifical space
					
					pSpaceObject.mY = hyperspace.getY(pSpaceObject.mY);
					pSpaceObject.mX = hyperspace.getX(pSpaceObject.mX);
				}
				
			}
			// A laser is spawned only when a fire request and the ready flag coincide. Both are
			// cleared here, and only a release in setLaserFiring re-arms the ready flag, so
			// holding fire gives one shot per press.
			if (myShip.mLaserFiring == true) {
				if (myShip.mLaserReady == true) {
					spaceObjects.add(new Laser(myShip)); 
					myShip.mLaserFiring = false;
					myShip.mLaserReady = false;
					md.mSoundManager.playSound(LASER_SOUND_INDEX, -1);
					}
			}

			SpaceObject.findCollisions(spaceObjects);

			// The timestamp is advanced only after a full step. The next elapsed value therefore
			// covers exactly one frame.
			mLastTime = now;

			// A crash takes priority over a win checked in the same frame.
			if (myShip.mCrashed == true) {
				try {
					Vibrator vibe = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
					vibe.vibrate(30);
				} catch (Exception e) {
					// vibration is optional
				}
				md.mSoundManager.stopSound(THRUSTER_SOUND_INDEX);
				
				if (enableMusic == true && md.mp.isPlaying() == true) {
					md.mp.pause();
				}
				setState(STATE_LOSE,
						mContext.getResources().getText(R.string.message_ship_destroyed));

				
			} else if (spaceObjects.size() == 1)
			{
				Resources res = mContext.getResources();
				mWinsInARow++;
										String winMsg;
					// A return of 1 from newBestTime is taken as a new record. Any other value
					// shows the stored best for this difficulty instead.
					if (mHighScores.newBestTime(mPlayTime, mDifficulty) == 1) {
						winMsg = "New Best Time!";
					} else
						winMsg = "Previous Best Time Is " + DateUtils.formatElapsedTime(mHighScores.topScore(mDifficulty));

					setState(STATE_WIN, res.getText(
									  R.string.message_all_destroyed) + " in " + DateUtils.formatElapsedTime((long) mPlayTime) + "\n" + winMsg); 
			}
		} 
	
	
}

				
				

		/**
		 * Constructs an AsteroidView based on inflation from XML
		 * 
		 * @param context
		 * @param attrs
		 */
		public AsteroidView(Context context, AttributeSet attrs) {
			super(context.getApplicationContext(), attrs);

			// register our interest in hearing about changes to our surface
			SurfaceHolder holder = getHolder();
			holder.addCallback(this);

			thread = new AsteroidThread(holder, context.getApplicationContext(),
					new Handler() {
						@Override
						public void handleMessage(Message m) {
							mStatusText.setVisibility(m.getData().getInt(
									"viz"));
							mStatusText.setText(m.getData().getString("text"));
						}
					});
			// make sure we get key events
			setFocusable(true);
		}
		
		public AsteroidThread getThread() {
			return (thread);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
		
			return(thread.doTouch(event));
			
		}
		
		/**
		 * Standard override to get key-press events.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent msg) {
			// back button allows regular behavior to happen
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
				// Back and Home are left unhandled so the system's normal behavior applies.
				return false;
			} 
			return thread.doKeyDown(keyCode, msg);
		}

		/**
		 * Standard override to get key-press events.
		 */
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent msg) {
			return thread.doKeyUp(keyCode, msg);
		}
/**
		 * Installs a pointer to the text view used for messages.
		 */
		public void setTextView(TextView textView) {
			mStatusText = textView;
		}

		/* Callback invoked when the surface dimensions change. */
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			thread.setSurfaceSize(width, height);
		}

		/*
		 * Callback invoked when the Surface has been created and is ready to be
		 * used.
		 */
		public void surfaceCreated(SurfaceHolder holder) {
			// start the thread here so that we don't busy-wait in run()
			// waiting for the surface to be created

			if (thread.getState() == Thread.State.TERMINATED) {
				// a finished thread cannot be restarted, so build a new one
				thread = new AsteroidThread(getHolder(), getContext().getApplicationContext(),
						new Handler() {
							@Override
							public void handleMessage(Message m) {
								mStatusText.setVisibility(m.getData().getInt(
										"viz"));
								mStatusText.setText(m.getData().getString(
										"text"));
							}
						});
			}
			thread.setRunning(true);
			thread.start();

		}

		/*
		 * Callback invoked when the Surface has been destroyed and must no
		 * longer be touched. WARNING: after this method returns, the Surface/
		 * Canvas must never be touched again!
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {
			// we have to tell thread to shut down & wait for it to finish, or else
			// it might touch the Surface after we return and explode
			boolean retry = true;
			thread.setRunning(false);
			// Joining is retried until it succeeds, because the render loop must have fully
			// stopped before the surface goes away.
			while (retry) {
				try {
					thread.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
		}

		/**
		 * Pauses the game when the window loses focus.
		 */
		@Override
		public void onWindowFocusChanged(boolean hasWindowFocus) {
			// Losing focus pauses play and stops the thruster sound and the music.
			if (!hasWindowFocus)
				thread.pause();

		}
	}
