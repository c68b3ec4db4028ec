package com.soldarex.android.asteroids;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base class for all objects in space. It holds position, velocity, heading
 * and scale, and performs the collision detection between enemy and friendly
 * objects.
 */
public abstract class SpaceObject implements Serializable {
	
	private static final long serialVersionUID = -8566033341105676612L;
	
    /**
     * Source of the drawables used to render objects.
     */
    protected transient ManageDrawables md;
    
    /**
     * Absolute position of the object's center.
     */
    public double mX, mY;

    /**
     * Velocity vector in X,Y direction.
     */
    public double mDX, mDY;

    /**
     * Radius of display image for collision events.
     */
    public int mRadius;

    /**
     * Current life of the object. Indicates life pending or done.
     */
    public double life;
    
    /**
     * Pass back some score for hitting certain objects.
     */
    protected int addToGameScore;
    
    /**
     * Uniform magnification of the image.
     */
    public double mScale;

    /**
     * Pointing direction. in degrees.
     */
    public double mHeading;

    /**
     * Display image properties (geometry).
     */
    public int mWidth, mHeight;
    
    /**
     * Friendly, identifies object as made by ship (like a fired non-seeking bullet).
     */
    public boolean friendly;

    /**
     * Base constructor for definition of absolute position in the free floating gui.
     * @param x Absolute center X location of the sprite in the view (pixels).
     * @param y Absolute center Y location of the sprite in the view (pixels).
     * @param r Radial offset from North in degrees.
     * @param im Source of the drawables for this object.
     */
    public SpaceObject(double x, double y, double r, ManageDrawables im) {
        // The drawables source must be assigned before setScale, because subclasses read it in
        // getImage.
        mX = x;
        mY = y;
        mHeading = r;
        md = im;
        
        //Pass back some score for hitting certain objects
        addToGameScore = 0;
        
        //Default scaling of images
        setScale(1);
    }

    /**
     * VTheta is calculated on-the-fly from the current DX and DY
     * @return Velocity bearing (direction of travel) for object always in absolute zero to 359.99999 degrees.
     */
    public double getVTheta() { 
        // atan2(dx, dy) measures from +Y, matching the heading convention. For example, dx=1 and
        // dy=0 gives 90, and dx=-1 and dy=0 gives -90, which becomes 270.
        double v_theta = Math.toDegrees(Math.atan2(mDX, mDY));
        if (v_theta < 0)
            return 360+v_theta;
        else
            return v_theta;
    }

    /**
     * @return Score earned since the last call; the stored score is reset to zero.
     */
    public int getAddToGameScore()
    {
        // Reading the score consumes it, so each earned point is counted only once.
        int rt = addToGameScore;
        addToGameScore = 0;
        return rt;
    }

    /**
     * Called on initializing an object and whenever the scale is modified.
     * The width/height of each image once scaled is used to detect collisions.
     * @param scale Amount of scaling to apply to these images.
     */
    public void setScale(double scale) {
        mScale = scale;
        // getImage is called on a subclass that may not be fully constructed. A null drawable
        // leaves the size and radius unchanged.
        Drawable drawable = getImage();
        
        //Scaling and collisions...
        if (drawable != null) {
            mWidth = (int) (drawable.getIntrinsicWidth() * mScale);
            mHeight = (int) (drawable.getIntrinsicHeight() * mScale);
            // The radius is half of the larger dimension. For example, a 40x30 image at scale 1
            // gives radius 20.
            mRadius = (mWidth > mHeight ? mWidth/2 : mHeight/2);
        }
    }

    /**
     * @return Collision outline points as x,y pairs, or null if the object has none.
     */
    public float[] getCollisionVertexArray(boolean ddebug)  { return null;}
    
	/**
	 * Returns the image for the current object.
	 * @return The drawable used to render the object.
	 */
	public abstract Drawable getImage();

    /**
     * Called once per screen drawing to update the location and velocity of 
     * the object under consideration.
     * @param elapsedSeconds Has the time in seconds since the last screen drawing occurred.
     */
    public abstract void updatePhysics(double elapsedSeconds);

    /**
     * Hook so objects can react to collisions and modify their state.
     * @param collider The spaceobject which collided with this spaceobject.
     */
    public abstract void collision(SpaceObject collider);
    
    /**
     * Global function to setup the coordinates we pass to collision routine
     * @param particles Array of particles must be spaceobjects instances.
     */
    public static void findCollisions(ArrayList<SpaceObject> particles) {

    	// Only enemy-versus-friendly pairs are tested, so objects on the same side never collide
    	// with each other. The cost is O(n^2) in the list size.
    	SpaceObject a,b;
        for (int i = 0; i < particles.size(); i++) {
            a = particles.get(i);
            if (!a.friendly) {
                for (int j = 0; j < particles.size(); j++) {
                    b = particles.get(j);
                    if (b.friendly) {
                        testCollision(a,b);
                        }
                    }
                }
        }
    }

    /**
     * Global function attempts to exit as fast as possible.
     * @param a Enemy spaceobject.
     * @param b Friendly spaceobject.
     */
    private static void testCollision(SpaceObject a, SpaceObject b) {
        // The cheap bounding-circle test runs first. The outline check only runs when the circles
        // overlap.
        double d = distance(a,b);
        if (d < a.mRadius + b.mRadius) {
            // Both objects are notified of the collision, enemy first.
            if (SpaceObject.secondCollisionCheck(a,b))
            	{
                a.collision(b);
                b.collision(a);
            	}
        }
    }

    private static boolean secondCollisionCheck(SpaceObject a, SpaceObject b) {
        // Each object's outline points are tested against the other's circle. When neither object
        // has an outline, circle overlap alone counts as a hit.
        boolean collides = false;
        //Outline points of each object are tested against the other object's radius
        float[] bPoints = b.getCollisionVertexArray(false);
        float[] aPoints = a.getCollisionVertexArray(false);
        
        float[] a2Points = {(float)a.mX,(float)a.mY};
        float[] b2Points = {(float)b.mX,(float)b.mY};
        if (bPoints == null && aPoints == null)
        	collides = true;
        else
	        {
	        if (bPoints != null)
	        for (int i=0;i<bPoints.length; i+=2) {
	        	// Each point uses two slots: X at i and Y at i+1. The array must have even length.
	        	if (distance(bPoints,a2Points,i,0) < a.mRadius)
	        		{
	        		collides = true;
	        		break;
	        		}
		        }
	        if (!collides && aPoints != null)
		    for (int i=0;i<aPoints.length; i+=2) {
		    	if (distance(aPoints,b2Points,i,0) < b.mRadius)
	    		{
	    		collides = true;
	    		break;
	    		}
		        }
	        }
        return collides;
    }
    
    /**
     * @param a (X1,Y1) 1st object with (X,Y) coordinates.
     * @param b (X2,Y2) 2nd object with (X,Y) coordinates.
     * @return Distance between the 2 objects.
     */
    private static double distance(SpaceObject a, SpaceObject b) {
        return Math.sqrt(
            Math.pow(Math.abs(a.mX - b.mX), 2) +
            Math.pow(Math.abs(a.mY - b.mY), 2)
            );
    }
    /**
     * @param a Array holding the 1st point as (X,Y) pairs.
     * @param b Array holding the 2nd point as (X,Y) pairs.
     * @param ai Index of the X coordinate of the 1st point in a.
     * @param bi Index of the X coordinate of the 2nd point in b.
     * @return Distance between the 2 points.
     */
    private static double distance(float[] a, float[] b,int ai,int bi) {
        // Math.abs is redundant before squaring, but harmless.
        return Math.sqrt(
            Math.pow(Math.abs(a[ai] - b[bi]), 2) +
            Math.pow(Math.abs(a[ai+1] - b[bi+1]), 2)
            );
        }

}
