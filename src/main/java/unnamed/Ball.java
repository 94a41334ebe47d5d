/*
 * Moves a ball in 16.16 fixed point inside walls at pixels 2 to 92 across and 2 to 55 down. It
 * slows the ball by a fixed amount per time unit until it stops, and reflects it off the walls.
 * spawn places it at whole-pixel coordinates with zero velocity; update, overlaps and paint all
 * read that position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Ball that slows down and bounces off the field edges; base of Cannon

public class Ball extends Entity {
	public Sprite sprite;
	public Vector2 velocity;
	
	/**
	 * This constructor leaves sprite and velocity unset, so spawn, update and paint need them set
	 * first.
	 */
	public Ball() {
		position.reset();
	}
	public Ball(Sprite img) {
		sprite = img;
		velocity = new Vector2();
	}
	
	public void spawn(int x, int y) {
		active = true;
		position.set(x<<16, y<<16);
		velocity.reset();
	}
	
	public void update(int timeDelta) {
		// normalize reduces velocity to a unit direction and returns the speed, so friction acts
		// on the scalar alone.
		int len = velocity.normalize();
		if(len <= 0) {
			velocity.reset();
			return;
		}
		
		int radius = 3;
		// Friction removes 11 per time unit; a speed of 65536 with timeDelta 16 drops to 65360.
		int newLen = len - 11*timeDelta;
		if(newLen <= 0) {
			velocity.reset();
			return;
		}
		velocity.scale(newLen);
		
		position.x += ((velocity.x>>16) * timeDelta);
		position.y += ((velocity.y>>16) * timeDelta);
		// On reaching a wall the ball is set one pixel inside it and that component flips; x at 89
		// or more becomes 88.
		if((position.x>>16) >= 92-radius) {
			position.x = (92-radius-1)<<16;
			velocity.x = -velocity.x;
		} else if((position.x>>16) <= 2+radius) {
			position.x = (2+radius+1)<<16;
			velocity.x = -velocity.x;
		}
		if((position.y>>16) >= 55-radius) {
			position.y = (55-radius-1)<<16;
			velocity.y = -velocity.y;
		} else if((position.y>>16) <= 2+radius) {
			position.y = (2+radius+1)<<16;
			velocity.y = -velocity.y;
		}
	}
	
	public void deactivate() {
		active = false;
	}
	
	public boolean overlaps(int ax, int ay, int radius) {
		radius += 3;
		// The squares below drop 8 bits from each factor, so this bound is kept in 16.16 too. For
		// a radius of 2, the bound is 5 squared, or 1638400. A ball exactly 5 pixels away gives
		// 1280 squared, which equals that bound and counts as overlapping.
		int radiusSq = radius * (radius<<16);
		int dx = Math.abs(position.x-ax);
		int dy = Math.abs(position.y-ay);
		return ((dx>>8) * (dx>>8)) + ((dy>>8) * (dy>>8)) <= radiusSq;
	}
	
	public void paint(Graphics g) {
		int ax = (position.x>>16)-3;
		int ay = (position.y>>16)-3;
		sprite.drawFrame(g, 1, ax,ay);
	}
}
