/*
 * On-screen touch control. Its type picks an up, left, right or fire image from md, with a pressed
 * variant shown while it is held. draw builds its rectangles from mX, mY, mWidth and mHeight on
 * the first call, so pressArea returns false until the button has been drawn once. pressArea
 * stores the touch pointer id that hit it, and unpressed releases the button only when that same
 * id lifts.
 */
package com.soldarex.android.asteroids;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class Button extends SpaceObject {

	private static final long serialVersionUID = -2938644123374949620L;
	public static final int UP_BUTTON_TYPE = 1;
	public static final int LEFT_BUTTON_TYPE = 2;
	public static final int RIGHT_BUTTON_TYPE = 3;
	public static final int FIRE_BUTTON_TYPE = 4;
	private Rect pressAreaRect, buttonRect;

	private int buttonType;

	boolean pressed = false;

	/**
	 * -1 means no pointer holds the button.
	 */
	int pointerID = -1;

	public static final int BORDER_PADDING_SIZE = 18;
	public static final int IMAGE_PADDING_SIZE = 3;

	@Override
	public Drawable getImage() {
		Drawable rv;

		if (pressed) {
			switch (buttonType) {
			case UP_BUTTON_TYPE:
				rv = md.mButtonUpDownImage;
				break;
			case LEFT_BUTTON_TYPE:
				rv = md.mButtonLeftDownImage;
				break;
			case RIGHT_BUTTON_TYPE:
				rv = md.mButtonRightDownImage;
				break;
			case FIRE_BUTTON_TYPE:
				rv = md.mButtonFireDownImage;
				break;
			default:
				// Any type other than the four constants falls back to the generic image.
				rv = md.mButtonImage;
				break;
			}
		} else {
			switch (buttonType) {
			case UP_BUTTON_TYPE:
				rv = md.mButtonUpImage;
				break;
			case LEFT_BUTTON_TYPE:
				rv = md.mButtonLeftImage;
				break;
			case RIGHT_BUTTON_TYPE:
				rv = md.mButtonRightImage;
				break;
			case FIRE_BUTTON_TYPE:
				rv = md.mButtonFireImage;
				break;
			default:
				rv = md.mButtonImage;
				break;
			}
		}

		return rv; 
	}

	@Override
	public void updatePhysics(double elapsedSec) {
		// Nothing to do for a button object.
	}

	@Override
	public void collision(SpaceObject collided) {
		// A button never collides with anything, just with our fingers.
	}

	public void draw(Canvas theCanvas) {
		// The rectangles are fixed after the first draw, so later changes to position or size do
		// not move them.
		if (buttonRect == null) {
			buttonRect = new Rect((int) mX, (int) mY, (int) (mX + mWidth), (int) (mY + mHeight));

			pressAreaRect = new Rect(buttonRect); // The hot press area is same as image, but bigger.
			// With mWidth 60, the press area is 96 wide and the painted area is 66 wide.
			pressAreaRect.left = pressAreaRect.left - BORDER_PADDING_SIZE;
			pressAreaRect.top = pressAreaRect.top - BORDER_PADDING_SIZE;
			pressAreaRect.right = pressAreaRect.right + BORDER_PADDING_SIZE;
			pressAreaRect.bottom = pressAreaRect.bottom + BORDER_PADDING_SIZE;

			// The painted rectangle is made slightly larger than the object.
			buttonRect.left = buttonRect.left - IMAGE_PADDING_SIZE;
			buttonRect.top = buttonRect.top - IMAGE_PADDING_SIZE;
			buttonRect.right = buttonRect.right + IMAGE_PADDING_SIZE;
			buttonRect.bottom = buttonRect.bottom + IMAGE_PADDING_SIZE;
		}
		Drawable image = getImage();
		// Alpha 150 out of 255 leaves the game visible behind the control.
		image.setAlpha(150);
		image.setBounds(buttonRect);
		image.draw(theCanvas);
	}
	
	public boolean pressArea(int x, int y, int id) {
		boolean rv = false;
		if (pressAreaRect != null && pressAreaRect.contains(x, y)) {
			rv = true;
			pressed = true;
			pointerID = id;
		}
		return rv;
	}

	public boolean unpressed(int id) {
		boolean rv = false;
		if (pointerID == id) {
			rv = true;
			pressed = false;
			pointerID = -1;
		}
		return rv;
	}
	public Button(int type, double x, double y, ManageDrawables pMd) {
		super(x, y, 0, pMd);
		buttonType = type;
	}

}
