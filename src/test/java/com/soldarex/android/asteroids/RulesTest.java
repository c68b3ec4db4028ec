/*
 * Checks the rules of space on their own: Hyperspace wrapping and SpaceObject.findCollisions, with
 * no surface and no game loop. A GameHost is built only for the activity's md that the objects
 * need.
 */
package com.soldarex.android.asteroids;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of space that flying and shooting rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void spaceWrapsAtItsEdgesAndPlacesTheNearestCopyByTheShip() {
		GameHost game = new GameHost();
		Rocketship ship = new Rocketship(1400, 100, 0, game.activity.md);
		// Space is 1500 x 1500 and the screen 800 x 480, with the ship at x 1400, y 100. getX and
		// getY wrap coordinates into 0..1500. getHyperX(50) gives 1550 because 50 lies 150 from
		// the ship across the edge but 1350 away directly; getHyperY(1450) gives -50 because 1450
		// lies 150 away across the top. Position 700 is 700 away directly and 800 across the edge,
		// so it stays.
		Hyperspace space = new Hyperspace(ship, 800, 480, 1500, 1500);
		assertEquals(1490, space.getX(-10), 0);
		assertEquals(10, space.getX(1510), 0);
		assertEquals(1495, space.getY(-5), 0);
		assertEquals(5, space.getY(1505), 0);
		assertEquals("an asteroid at x 50 lies just right of the ship", 1550, space.getHyperX(50), 0);
		assertEquals("an asteroid at y 1450 lies just below the ship", -50, space.getHyperY(1450), 0);
		assertEquals(700, space.getHyperX(700), 0);
	}

	@Test
	public void onlyTheShipSideAndTheAsteroidsCollide() {
		GameHost game = new GameHost();
		Asteroid hit = game.asteroid(0, 0, 0.6);
		Asteroid overlapping = game.asteroid(30, 0, 0.6);
		Laser laser = new Laser(game.ship());
		// The laser sits 20 left of the hit asteroid's centre; after the check its life is 0, the
		// hit asteroid scores 1, and the asteroid 30 to the side scores nothing.
		laser.mX = hit.mX - 20;
		laser.mY = hit.mY;
		ArrayList<SpaceObject> sprites = new ArrayList<SpaceObject>();
		sprites.add(hit);
		sprites.add(overlapping);
		sprites.add(laser);
		SpaceObject.findCollisions(sprites);
		assertEquals(0, laser.life, 0);
		assertEquals(1, hit.getAddToGameScore());
		assertEquals("asteroids pass through each other", 0, overlapping.getAddToGameScore());
	}
}
