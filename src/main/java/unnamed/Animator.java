/*
 * Steps a 16.16 fixed-point position across a span of whole units over time and reports origin
 * plus its integer part, which Menu uses as an icon frame index. init must run before advance.
 * Each advance moves the position by time times speed, and on passing an end the wrap mode chooses
 * whether it bounces, clamps or wraps around.
 */
package unnamed;

// Runs an animation, optionally with looping

public class Animator {
	public static final int WRAP_REVERSE = 0;
	public static final int WRAP_SHORT = 1;
	public static final int WRAP_FULL = 2;
	
	private int origin;
	private int range;
	private int speed;
	private int wrapMode;
	private int position;
	private boolean done;
	private boolean reversed;
	
	public void init(int start, int len, int time, int wrap) {
		origin = start;
		// Range is kept in 16.16 so it compares directly with position; a length of 4 gives
		// 262144.
		range = len << 16;
		speed = time;
		wrapMode = wrap;
		position = 0;
		done = false;
		reversed = false;
	}
	
	public int getValue() {
		return origin + (position >> 16);
	}
	
	public void advance(int timeDelta) {
		if(reversed) {
			// The product is taken as a long so time times speed can exceed an int before the
			// shift.
			position -= (((long)timeDelta * speed) >> 16);
			if(position < 0) {
				switch(wrapMode) {
					case WRAP_REVERSE:
						// Bouncing back past the start ends one full out-and-back cycle, so only
						// here does reverse mode set done.
						position = -position;
						reversed = false;
						done = true;
						break;
					case WRAP_SHORT:
						position = 0;
						done = true;
						break;
					case WRAP_FULL:
						position += range;
						done = true;
						break;
				};
			}
		} else {
			position += (((long)timeDelta * speed) >> 16);
			if(position >= range) {
				switch(wrapMode) {
					case WRAP_REVERSE:
						// Reflects the overshoot, so a range of 10 units and a position of 10.5
						// becomes 9.5 heading back.
						position = (range<<1) - position;
						reversed = true;
						break;
					case WRAP_SHORT:
						// One raw step below the range keeps getValue at len-1; length 4 gives
						// 262143 and value 3.
						position = range - 1;
						done = true;
						break;
					case WRAP_FULL:
						position -= range;
						done = true;
						break;
				};
			}
		}
	}
}
