/*
 * Generic MIDlet shell that registers itself with GameCanvas, builds the subclass's canvas and
 * forwards start, pause and destroy to it. startApp shows the canvas and calls resume, which
 * releases the canvas's waiting loop thread.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class GameMidlet extends MIDlet 
{
	private GameCanvas canvas;
	
	public GameMidlet()
	{
		GameCanvas.setMidlet(this);
		canvas = createCanvas();
	}
	
	public abstract GameCanvas createCanvas();
	
	public void startApp() throws MIDletStateChangeException 
	{
		while (canvas == null) Thread.yield();
		Display.getDisplay(this).setCurrent(canvas);
		canvas.resume();
	}

	public void pauseApp() 
	{
		canvas.pause();
	}

	public void destroyApp(boolean unconditional) 
	{
		canvas.destroy();
	}	
}
