/*
 * A shot from a Rocketship. It starts just ahead of the ship along the ship's heading and moves at
 * the ship's velocity plus LASER_SPEED. Its life reaches zero or below after INITIAL_LIFE seconds
 * of updatePhysics, or at once on any collision.
 */
package com.soldarex.android.asteroids;

import android.graphics.drawable.Drawable;

public class Laser extends SpaceObject {

	private static final long serialVersionUID = -2384217691894399504L;
	Rocketship sourceShip;
	public static final double LASER_SPEED = 700;
	public static final double INITIAL_LIFE = 0.4;

	@Override
	public Drawable getImage() {
		return md.mLaserImage;
	}

	@Override
	public void collision(SpaceObject collided) {
		life = 0;
	}

	@Override
	public void updatePhysics(double elapsedSec) {

		mX = mX + (mDX * elapsedSec);
		mY = mY + (mDY * elapsedSec);
		life -= elapsedSec;
	}

	public Laser(Rocketship pSource) {
		super(pSource.mX, pSource.mY, pSource.mHeading, pSource.md);

		sourceShip = pSource;
		life = INITIAL_LIFE;
		friendly = true;
		double headingInRadians = 2 * Math.PI * mHeading / 360.; 
		double sinHeading = Math.sin(headingInRadians);
		double cosHeading = Math.cos(headingInRadians);

		setScale(0.8);
		// Moving half the ship's height plus half the laser's height places the shot clear of the
		// ship; heading 0 points along +Y.
		mY = mY + (cosHeading * (sourceShip.mHeight / 2 + this.mHeight / 2));
		mX = mX + (sinHeading * (sourceShip.mHeight / 2 + this.mHeight / 2));
		// Adding the ship's velocity keeps the shot moving ahead of a ship that is already in
		// motion.
		mDX = pSource.mDX + sinHeading * LASER_SPEED;
		mDY = pSource.mDY + cosHeading * LASER_SPEED;
	}
}
