package unnamed;

// Plain 2D vector; Vector2 adds normalize() and scale()

public class Vec2 {
	/**
	 * Components carry whatever fixed-point scale the caller uses; Ball and Cannon store 16.16.
	 */
	public int x;
	public int y;
	
	public Vec2() {
		reset();
	}
	public void reset() {
		x = y = 0;
	}
	
	public void set(int px, int py) {
		x = px;
		y = py;
	}
	public void copyFrom(Vec2 f) {
		x = f.x;
		y = f.y;
	}
	public void add(Vec2 f) {
		x += f.x;
		y += f.y;
	}
	
	public void negate() {
		x = -x;
		y = -y;
	}
}
