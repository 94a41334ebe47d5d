/*
 * Draws numbers and minutes:seconds times as frames of a digit strip, where frames 0 to 9 are
 * digits, 10 is the separator and 11 is the minus sign. drawTime places the separator and
 * two-digit seconds using the width that drawNumber returns.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Draws numbers and minutes:seconds times using a digit sprite

public class ClockDisplay {
	private Sprite digits;
	private int digitGap;
	
	public ClockDisplay(Image digit, int w) {
		digits = new Sprite(digit, w);
		digitGap = 1;
	}
	
	public int drawNumber(Graphics g, int x, int y,
	  int num, int count) {
		int nx = x;
		int step = digits.frameWidth + digitGap;
		
		// checkVal becomes 10 to the power count, and the modulo keeps only the last count digits,
		// zero-padded. For example, 1234 with count 3 draws 234, and 5 draws 005.
		int checkVal = 1;
		for(int i=0; i<count; i++) {
			checkVal *= 10;
		}
		if(num < 0) {
			num = -num;
			digits.drawFrame(g, 11, x,y);
			x += step;
		}
		int val = num % checkVal;
		while(checkVal > 1) {
			checkVal /= 10;
			int digit = val / checkVal;
			val -= digit*checkVal;
			digits.drawFrame(g, digit, x,y);
			x += step;
		}
		
		// The width includes any minus sign and drops the gap after the last digit.
		return x - nx - digitGap;
	}
	public void drawTime(Graphics g, int x, int y,
	  int num, int count) {
		x += drawNumber(g, x,y, num/60, count);
		digits.drawFrame(g, 10, x,y);
		x += digits.frameWidth;
		drawNumber(g, x,y, num%60, 2);
	}
}
