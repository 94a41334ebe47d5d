/*
 * Scene contract driven by the canvas loop, in which update returns the next scene id or -1 to
 * stay.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface GameScene 
{
	public void enter();

	public void exit();
	
	public int update(int ticks);
	
	public void render(Graphics g);
	
	public void renderTransition(Graphics g);
	
	public void onPause();

	public void onResume();
}
