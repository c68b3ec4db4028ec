package com.soldarex.android.asteroids;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * The player's ship. It tracks when it is crashing and when it is firing its
 * engine/weapon.
 */
public class Rocketship extends SpaceObject {
	
	/** Default rocketship scaling. */
    public static final double SHIP_SCALING = 1.0;

    /** Number of seconds to hold crash image once crashed. */
    private static final double CRASH_SPEED = 0.02;

    // Ship physics constants
    
    /** Rotation velocity (degrees/sec) for ship rotational speed. */
    public static final int PHYS_SLEW_SEC = 200;

    /** Acceleration (pixels/sec^2) for player ship fueled acceleration. */
    public static final int PHYS_FIRE_ACCEL_SEC = 100;
    
    /** Fraction of the thrust acceleration applied as drag while the engine is off. */
    public static final float PHYS_FIRE_DECCEL_PCT = .40f;

    /** Seconds for one pass over all firing animation frames. */
    private static final double FIRING_SPEED = .1;

    /** Number of animation frames for player thruster fire. */
    private static final int FIRING_FRAMES = 3;

    /** Seconds accumulated towards the next firing animation frame. */
    private double firingElapsed;

    /** Current frame of the firing animation. */
    private int firingFrame;

    /** 1 for counting up, -1 for counting down during animated firing loop. */
    private int loopForward;

    /** Seconds elapsed since the crash began. */
    private double mCrashElapsed;

    /** Set once the crash image has been shown long enough (ship lost). */
    public boolean mCrashed;

    /** The state of the ship -- crashed (true), normal (false). */
    private boolean mCrashing;

    /** The state of the ship -- firing engine (true), coasting (false). */
    public boolean mEngineFiring;

    /** State of ship rotation 0 = none, -1 = left, 1 = right. */
    public int mRotating;
    
    /** State of ship laser (true = ready to fire). */
    public boolean mLaserReady;
    
    /** Is the laser currently firing? */
    public boolean mLaserFiring;

    private static final long serialVersionUID = -8230004759064934780L;

	/** Collision outline as x,y pairs relative to the ship center; must be set before collision checks. */
	public static float[] collisionPoints;

	/** (non-Javadoc)
	 * @see com.soldarex.android.asteroids.SpaceObject#getImage
	 */
    @Override
	public Drawable getImage()
	{
		// The crash image takes precedence over the firing frames, so a ship that crashes with the
		// engine on shows the crash.
		if (mCrashing)
			return md.mCrashedImage;
        if (mEngineFiring)
            return md.mShipFiring[firingFrame];
		return md.mShipImage;
	}

    /**
     * Scale first, then rotate by heading, then translate to the ship center. Reordering would
     * rotate around the wrong origin. With ddebug true the points stay relative to the center.
     */
    @Override
	public float[] getCollisionVertexArray(boolean ddebug)
	{
		// collisionPoints must be assigned before the first collision test, or this throws on a
		// null array.
		float[] localized = new float[collisionPoints.length];
		Matrix lmat = new Matrix();
		lmat.setScale((float)mScale, (float)mScale);
		lmat.postRotate((float)mHeading);
		if (!ddebug)
			lmat.postTranslate((float)mX, (float)mY);
		lmat.mapPoints(localized, collisionPoints);
		return localized;
	}

	/** (non-Javadoc)
	 * @see com.soldarex.android.asteroids.SpaceObject#collision
	 */
    @Override
    public void collision(SpaceObject collidedWith)
    {
    	//Crashed ship
    	mCrashing = true;
    }

	/** (non-Javadoc)
	 * @see com.soldarex.android.asteroids.SpaceObject#updatePhysics
	 */
    @Override
    public void updatePhysics(double elapsedSeconds) {
        //Mark the ship lost once the crash has been shown long enough
        if (mCrashing) {
        	// Once crashing, the timer keeps running. mCrashed flips after 0.02 seconds, usually
        	// within a single frame.
        	if ((mCrashElapsed += elapsedSeconds) > CRASH_SPEED)
        		{
        		mCrashed = true;
        		}
        }

        // Handle rotation
        if (mRotating != 0) {
            // For example, 200 degrees/sec at 0.05 seconds is a 10 degree turn. A single wrap is
            // enough while one step stays under 360 degrees.
            mHeading += mRotating * (PHYS_SLEW_SEC * elapsedSeconds);

            // Keep in reasonable bounds (preserves accuracy)
            if (mHeading < 0) mHeading += 360;
            else if (mHeading >= 360) mHeading -= 360;
        }

        // Handle firing
        double ddx = 0, ddy = 0;
        // At 100 pixels/sec^2 and 0.05 seconds, this adds 5 pixels/sec to the speed.
        double accel = PHYS_FIRE_ACCEL_SEC * elapsedSeconds;

        if (mEngineFiring) {
            // Heading 0 points along +Y: sin gives the X part and cos the Y part. The same
            // convention is used by getVTheta.
            double dir_rad = 2 * Math.PI * mHeading / 360;
            ddx = Math.sin(dir_rad) * accel;
            ddy += Math.cos(dir_rad) * accel;
            
            //Handle firing animation
            double newElapsed = 0;
            // Each frame lasts 0.1/3 seconds, about 0.033. Leftover time past the threshold is
            // dropped, not carried over.
            if ((newElapsed = (firingElapsed+ elapsedSeconds)) >= FIRING_SPEED / FIRING_FRAMES)
            	{
            	//Reset accumulator and increment frame
            	firingElapsed = 0;
            	// Frames ping-pong 0,1,2,1,0 and so on. loopForward reverses at either end of the
            	// range.
            	if (firingFrame <= 0)
            		loopForward=1;
            	else if (firingFrame >= (FIRING_FRAMES-1))
            		loopForward=-1;
            	firingFrame += loopForward;
            	}
            else
            	firingElapsed = newElapsed;
        }
        else {

        	//Without thrust the ship slows down against its direction of travel
        	accel *= PHYS_FIRE_DECCEL_PCT;
        	
        	// Below 5 pixels/sec on both axes the ship snaps to rest. This stops drag from
        	// overshooting and jittering back and forth around zero.
        	if (Math.abs(mDX) < 5 && Math.abs(mDY) < 5)
        		{
        		mDX = 0;
        		mDY = 0;
        		}
        	else
			{
        	//Push opposite to the current velocity
        	double dir_rad = Math.atan2(mDX, mDY) + Math.PI;
					ddx = Math.sin(dir_rad) * accel;
					ddy += Math.cos(dir_rad) * accel;
			}
        }

        //Add acceleration to velocity
        double dxOld = mDX;
        // The old velocity is kept so the position step can average the old and new velocity.
        double dyOld = mDY;
        mDX += ddx;
        mDY += ddy;

        // Handle updates straight line physics
        mX += elapsedSeconds * (mDX + dxOld)/2;    // ds = dt * (v1 + v0)/2
        mY += elapsedSeconds * (mDY + dyOld)/2;

    }

    /**
     * Called before any game episode for initialization
     */
	public void reset() {
		// life 1 marks the ship as alive again for a new episode.
		life = 1;
		mCrashing = false;
		mCrashElapsed = 0;
        mCrashed = false;
        loopForward = 1;
        firingElapsed = 0;
        firingFrame = 0;
        mLaserReady = true;
    }

    /**
     * The superclass constructor already calls setScale, which calls getImage. That runs before
     * this class's fields are set, so the crash and engine flags are still false there.
     */
    public Rocketship(double x, double y, double r, ManageDrawables im) {
		super(x, y, r, im);
		friendly=true;

        //Set the scale based upon the final size of image/gui
        setScale(SHIP_SCALING);

		//Double check it is starting at rest
		mDX = 0;
		// reset() does not clear the velocity or engine state, so the constructor clears them
		// itself.
		mDY = 0;
		mEngineFiring = false;
        reset();
	}


}
