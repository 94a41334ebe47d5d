package unnamed;

// Target entity; isNear() checks a 4-pixel box around it

public class Target extends Entity {
	public Target(int x, int y) {
		position.set(x<<16, y<<16);
	}
	
	public int getKind() { return ENTITY_TARGET; }
	
	public int getWidth() { return 4; }
	
	public boolean isNear(int x, int y) {
		// Coordinates are 16.16. This checks a square, not a circle, with the edge at 4 pixels
		// included.
		return Math.max(Math.abs(position.x-x),
		  Math.abs(position.y-y)) <= (4<<16);
	}
}
