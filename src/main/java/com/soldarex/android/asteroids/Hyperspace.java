/*
 * Draws the starfield background and maps positions across the edges of a wrapping play area that
 * is mSpaceWidth by mSpaceHeight. The object sits at the screen center, half of sW and sH. The
 * object passed in as spaceCenter is the one the view follows, and draw shifts the background by
 * that object's position. getX and getY bring a point that has left the area back inside it.
 * getHyperX and getHyperY move a point by one area size when it lies more than half an area from
 * spaceCenter, which gives its nearest copy.
 */
package com.soldarex.android.asteroids;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class Hyperspace extends SpaceObject implements Serializable {
	private static final long serialVersionUID = -7332862558581777354L;
	public boolean friendly;
	SpaceObject spaceCenter; // This is what is at the center of the space view.
	int mSpaceWidth, mSpaceHeight;

	@Override
	public Drawable getImage() {
		return md.backgroundImage;
	}

	@Override
	public void updatePhysics(double elapsedSec) {
		// The spaceObject does not move.
	}

	@Override
	public void collision(SpaceObject collided) {
		// objects can pass through space.
	}

	public void draw(Canvas theCanvas) {
		if (md.backgroundImage != null &&theCanvas != null && spaceCenter != null) {
			theCanvas.save();
			int uLeft = (int) getHyperX(this.mX); 
			int uTop = (int) getHyperY(this.mY);
			uLeft -= (int) spaceCenter.mX;
			uTop -= (int) spaceCenter.mY;
			uLeft += (int) this.mX;
			uTop += (int) this.mY;
			uLeft -= mWidth / 2;
			uTop += mHeight / 2;

			// Mirrors the vertical offset about the screen center so that larger world Y draws
			// higher; with mY 240, mHeight 480 and zero offset, uTop goes from 480 to 0.
			uTop = 2 * (int) this.mY - uTop;

			md.backgroundImage.setBounds(uLeft, uTop, uLeft + mWidth, uTop + mHeight);

			md.backgroundImage.draw(theCanvas);

			theCanvas.restore();
		}
	}

	public double getHyperX(double inX) {
		double dx = spaceCenter.mX - inX;
		double rv;
		// With width 1000, center X 900 and inX 100, dx is 800, which is more than 500, so the
		// result is 1100.
		if (dx > mSpaceWidth / 2)
			rv = inX + mSpaceWidth;
		else if (dx < -(mSpaceWidth / 2))
			rv = inX - mSpaceWidth;
		else
			rv = inX;
		return rv;
	}

	public double getHyperY(double inY) {
		double dy = this.spaceCenter.mY - inY;
		double rv;
		if (dy > mSpaceHeight / 2)
			rv = inY + mSpaceHeight;
		else if (dy < -(mSpaceHeight / 2))
			rv = inY - mSpaceHeight;
		else
			rv = inY;
		return rv;
	}

	public double getX(double inX) {
		double rv;
		// Wraps by one width only; with width 1000, 1020 becomes 20 and -30 becomes 970.
		if (inX > mSpaceWidth)
			rv = inX - mSpaceWidth;
		else if (inX < 0)
			rv = inX + mSpaceWidth;
		else
			rv = inX;
		return rv;
	}

	public double getY(double inY) {
		double rv;
		if (inY > mSpaceHeight)
			rv = inY - mSpaceHeight;
		else if (inY < 0)
			rv = inY + mSpaceHeight;
		else
			rv = inY;
		return rv;
	}
	public Hyperspace(SpaceObject center, int sW, int sH, int spaceWidth,
			int spaceHeight) {
		super(sW / 2, sH / 2, 0, center.md);
		spaceCenter = center; // Use this object to be the center of the view.
		mSpaceWidth = spaceWidth;
		mSpaceHeight = spaceHeight;
	}
}
