package unnamed;

// Integer trigonometry and square root: a full turn is 1<<15, 1.0 is 1<<30

public class FixedMath {
	private static final long PI = 3373259426L; // pi<<30
	
	public static long sin(int angle) {
		int a = angle & 0x1fff;
		if((angle & 0x2000) != 0) {
			a = 0x2000 - a;
		}
		// The shorter series: sine up to an eighth of a turn, else cosine of the rest
		long v = (a <= 0x1000) ? series(a, 1) : series(0x2000 - a, 0);
		return ((angle & 0x4000) != 0) ? -v : v;
	}
	public static long cos(int angle) {
		return sin(angle + 0x2000);
	}
	
	// Taylor series of sin (k = 1) or cos (k = 0) for a in [0, 1<<12]
	private static long series(int a, int k) {
		long r = (a * PI) >> 14;
		long r2 = (r * r) >> 30;
		long term = (k == 1) ? r : (1L << 30);
		long sum = term;
		while(term != 0) {
			term = -((term * r2) >> 30) / ((k+1) * (k+2));
			sum += term;
			k += 2;
		}
		return sum;
	}
	
	public static int sqrt(long n) {
		long root = 0;
		long bit = 1L << 62;
		if(n <= 0) {
			return 0;
		}
		while(bit > n) {
			bit >>= 2;
		}
		while(bit != 0) {
			if(n >= root + bit) {
				n -= root + bit;
				root = (root >> 1) + bit;
			} else {
				root >>= 1;
			}
			bit >>= 2;
		}
		return (int)root;
	}
}
