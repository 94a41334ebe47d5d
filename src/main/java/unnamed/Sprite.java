/*
 * Draws one frame from a horizontal strip image whose frames are each frameWidth wide. drawFrame
 * clips to the frame's cell and shifts the strip left so only that frame shows, leaving the clip
 * set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
	private Image image;
	public int frameWidth;
	
	public Sprite() { }
	
	public Sprite(Image image, int frameWidth) {
		this.image = image;
		this.frameWidth = frameWidth;
	}
	
	public void drawFrame(Graphics g, int frame, int x, int y) {
		int w,h, ox,oy;
		
		w = frameWidth;
		h = image.getHeight();
		
		// Frames fully off the left or top are skipped; x=-2 with width 7 clips 5 pixels from 0.
		if(x < 0) {
			if(x <= -w) {
				return;
			} else {
				ox = 0;
				w += x;
			}
		} else {
			ox = x;
		}
		if(y < 0) {
			if(y <= -h) {
				return;
			} else {
				oy = 0;
				h += y;
			}
		} else {
			oy = y;
		}
		
		g.setClip(ox, oy, w, h);
		// Frame 2 at width 7 draws the strip 14 pixels left of x.
		g.drawImage(image, x-frame*frameWidth, y, Graphics.LEFT | Graphics.TOP);
	}
	
	public int getHeight() {
		return image.getHeight();
	}
}
