/*
 * Models one asteroid. The constructors draw a random size, drift velocity and spin rate from
 * tables indexed by difficulty 0, 1 or 2. updatePhysics moves and spins it each frame, and the
 * first collision starts a four-frame explosion. While exploding, updatePhysics turns the time
 * passed into a frame number that getImage uses to pick a picture from md. After the last frame it
 * sets life to 0.
 */
package com.soldarex.android.asteroids;

import android.graphics.drawable.Drawable;

public class Asteroid extends SpaceObject {
	private static final long serialVersionUID = 7348533494008128486L;
	private static final double EXPLOSION_SPEED = 0.1;
	private static final int EXPLOSION_FRAMES = 4;
	/**
	 * Scales are percentages divided by 100, so an easy asteroid starts with scale between 0.5 and
	 * 0.9.
	 */
	private static final double ASTEROID_MAX_SCALE[] = {90, 90, 105};
	private static final double ASTEROID_MIN_SCALE[] = {50, 50, 50};
	/**
	 * A split child gets half its parent's scale plus up to 30/100; for example, a parent at 0.8
	 * gives a child between 0.4 and 0.7.
	 */
	private static final double ASTEROID_SPLIT_VARIATION[] = {30, 30, 30};

	// Speeds for new asteroids, easy, medium, hard.
	private static final double MAX_SPEED[] = {30, 60, 100};
	private static final double MIN_SPEED[] = {10, 20, 40};
	/**
	 * Spin in degrees per second, picked as a whole number from MIN up to just under MAX.
	 */
	private static final int PHYS_SLEW_SEC_MAX[] = {130, 150, 210};
	private static final int PHYS_SLEW_SEC_MIN[] = {0, 0, 0};
	private double explosionElapsed;

	/**
	 * 0 means intact, 1 to 4 is the explosion frame to show, and above 4 the explosion is over.
	 */
	private int exploding;
	private int slewSec;
	private int mDifficulty;

	@Override
	public Drawable getImage() {
		Drawable image;
		if (exploding == 0) { // not exploding
			image = md.mAsteroidImage;
		} else if (exploding <= EXPLOSION_FRAMES) { 
			image = md.mAsteroidExplode[exploding - 1];
		} else {
			image = md.mAsteroidExplode[EXPLOSION_FRAMES - 1];
		}
		return image;
	}

	@Override
	public void collision(SpaceObject collided) {
		// Only the first hit counts, so the score is added once however many objects strike the
		// asteroid.
		if (exploding == 0) {
			exploding = 1;
			explosionElapsed = 0;
			mWidth = (int) (md.mAsteroidExplode[exploding - 1]
					.getIntrinsicWidth() * mScale);
			mHeight = (int) (md.mAsteroidExplode[exploding - 1]
					.getIntrinsicHeight() * mScale);
			addToGameScore = 1;
		}
	}

	@Override
	public void updatePhysics(double elapsed) {
		mX = mX + (mDX * elapsed);
		mY = mY + (mDY * elapsed);
		mHeading += (slewSec * elapsed);
		if (mHeading < 0)
			mHeading += 360.;
		else if (mHeading >= 360.)
			mHeading -= 360.;

		if (exploding > 0) {
			explosionElapsed += elapsed;
			// For example, 0.25 s after the hit gives floor(2.5)+1 = 3, the third frame; at 0.4 s
			// it gives 5, which ends the asteroid's life.
			exploding = ((int) Math.floor(explosionElapsed / EXPLOSION_SPEED)) + 1;
			if (exploding > EXPLOSION_FRAMES)
				life = 0;
		}
	}

	// An asteroid that was created by splitting a bigger asteroid in half.
	public Asteroid(Asteroid original) {
		this(original.mX, original.mY, original.mHeading, original.md, original.mDifficulty);
		setScale((original.mScale / 2) + (Math.random()
				* ASTEROID_SPLIT_VARIATION[original.mDifficulty] / 100));
	}

	// Brand new asteroid
	public Asteroid(double x, double y, double heading, ManageDrawables md, int difficulty) {
		super(x, y, heading, md);
		mDifficulty = difficulty;
		setScale(((Math.random() * (ASTEROID_MAX_SCALE[difficulty] - ASTEROID_MIN_SCALE[difficulty]))
				+ ASTEROID_MIN_SCALE[difficulty]) / 100);
		double initialHeading = Math.random() * 360;
		double initialSpeed = Math.random()	* (MAX_SPEED[difficulty]- MIN_SPEED[difficulty])+ MIN_SPEED[difficulty];
		double headingInRadians = 2 * Math.PI * initialHeading / 360.;
		mDX = Math.sin(headingInRadians) * initialSpeed;
		mDY = mDY + (Math.cos(headingInRadians) * initialSpeed);
		slewSec = (int) (Math.random() * (PHYS_SLEW_SEC_MAX[difficulty] - PHYS_SLEW_SEC_MIN[difficulty])
				+ PHYS_SLEW_SEC_MIN[difficulty]);
		life = 1;
		exploding = 0;
		friendly = false;
	}

}
