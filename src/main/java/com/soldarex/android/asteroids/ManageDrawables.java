/*
 * Shared holder for the images, sound effects and looping music that game objects reach through
 * md; AsteroidDeath.createResourceManagers fills it in.
 */
package com.soldarex.android.asteroids;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;

public class ManageDrawables {

	// Images
	public Drawable backgroundImage;
	public Drawable mAsteroidImage;
	public Drawable mShipImage, mCrashedImage;
	public Drawable mLaserImage;
	/**
	 * mAsteroidExplode holds four frames, which matches Asteroid's EXPLOSION_FRAMES.
	 */
	public Drawable[] mShipFiring, mAsteroidExplode;
	public Drawable mButtonUpImage, mButtonUpDownImage, mButtonLeftImage,
			mButtonLeftDownImage, mButtonRightImage, mButtonRightDownImage,
			mButtonFireImage, mButtonFireDownImage, mButtonImage;
	public SoundManager mSoundManager;
	public MediaPlayer mp;

}
