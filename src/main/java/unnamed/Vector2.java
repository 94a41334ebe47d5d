package unnamed;

// Adds normalize() and scale() methods to a Vec2

public class Vector2 extends Vec2 {
	public Vector2() {
		reset();
	}
	
	// Normalizes the vector and returns its length
	public int normalize() {
		// Shifting by 8 before squaring keeps the sum in int range.
		int len = FixedMath.sqrt((x>>8)*(x>>8) +
		  (y>>8)*(y>>8));
		if(len > 0) {
			len <<= 8;
			// x equal to len gives 65536, which is 1.0. The long shift stops x<<16 overflowing.
			x = (int)(((long)x<<16)/len);
			y = (int)(((long)y<<16)/len);
		} else {
			x = y = 0;
		}
		
		return len;
	}
	
	// Receives an appropriately scaled scalar for easier calculations
	public void scale(int l) {
		// Each operand loses 8 bits so two 16.16 values give a 16.16 product. 0.5 (32768) times
		// 2.0 (131072) gives 128*512=65536.
		x = (x>>8) * (l>>8);
		y = (y>>8) * (l>>8);
	}
}
