/*
 * Turns the ball into a player-aimed shot. Each update first applies the inherited motion and
 * friction. Then held keys turn the aim angle or change the thrust, or a press fires by setting
 * velocity from thrust and angle. thrust and fired are static, so every Cannon shares them and
 * other code reads them through getThrust, wasFired and clearFired.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Player-controlled ball that is aimed and fired with a set thrust

public class Cannon extends Ball {
	private KeyState input;
	private int angle;
	/**
	 * Thrust is 16.16, held between 10 and 95 units; the constructor starts it at 3112960, which
	 * is 47.5 units.
	 */
	private static int thrust;
	private static boolean fired;
	
	public Cannon(KeyState key, Sprite img) {
		position.reset();
		input = key;
		sprite = img;
		velocity = new Vector2();
		
		thrust = 3112960;
	}
	
	public void spawn(int ax, int ay) {
		active = true;
		fired = false;
		angle = 3<<14;
		velocity.reset();
		position.set(ax<<16, ay<<16);
	}
	
	public void update(int timeDelta) {
		super.update(timeDelta);
		
		// Key masks: angle down slow/medium/fast, angle up slow/medium/fast,
		// thrust up, thrust down, otherwise fire
		if(input.isHeld(32)) {
			// Only the first matching mask in this chain acts each update, so firing is checked
			// only when no turn or thrust key is held.
			angle -= timeDelta/13;
		} else if(input.isHeld(MenuItem.LEFT_KEY)) {
			angle -= timeDelta>>3;
		} else if(input.isHeld(2048)) {
			angle -= timeDelta>>1;
		} else if(input.isHeld(128)) {
			angle += timeDelta/13;
		} else if(input.isHeld(MenuItem.RIGHT_KEY)) {
			angle += timeDelta>>3;
		} else if(input.isHeld(8192)) {
			angle += timeDelta>>1;
		} else if(input.isHeld(66)) {
			// timeDelta>>8 makes a delta under 256 change nothing; a delta of 512 adds 24320.
			thrust += (timeDelta>>8) * 12160;
			if(thrust > (95<<16)) {
				thrust = (95<<16);
			}
		} else if(input.isHeld(4097)) {
			thrust -= (timeDelta>>8) * 12160;
			if(thrust < (10<<16)) {
				thrust = (10<<16);
			}
		} else {
			if(input.wasPressed(528)) {
				velocity.x = (int)((thrust * FixedMath.sin(angle)) >> 30);
				velocity.y = (int)((thrust * FixedMath.cos(angle)) >> 30);
				// fired stays true until clearFired or the next spawn.
				fired = true;
			}
		}
	}
	
	public static int getThrust() {
		return thrust;
	}
	public static boolean wasFired() {
		return fired;
	}
	public static void clearFired() {
		fired = false;
	}
	
	public void paint(Graphics g) {
		int targetX;
		int targetY;
		
		// While moving, the aim line has a fixed length of 5. At rest it grows with thrust: the
		// starting 47.5 units give 3 + 7 = 10.
		if(velocity.x != 0 || velocity.y != 0) {
			int length = 5;
			targetX = position.x + (int)((length * FixedMath.sin(angle)) >> 14);
			targetY = position.y + (int)((length * FixedMath.cos(angle)) >> 14);
		} else {
			int length = 3 + ((thrust/6)>>16);
			targetX = position.x + (int)((length * FixedMath.sin(angle)) >> 14);
			targetY = position.y + (int)((length * FixedMath.cos(angle)) >> 14);
		}
		
		g.setColor(0xffffff);
		// Sprite.drawFrame leaves its narrow frame clip behind, so the field clip is restored
		// before the line is drawn.
		g.setClip(0,0, 94,57);
		g.drawLine(position.x>>16, position.y>>16,
		  targetX>>16, targetY>>16);
		
		int ax = (position.x>>16)-3;
		int ay = (position.y>>16)-3;
		sprite.drawFrame(g, 0, ax,ay);
	}
}
