/*
 * Runs the game loop on its own thread and owns the current scene, which the loop updates, swaps
 * and paints. The constructor starts the loop thread, which waits until resume() first clears the
 * paused flag, as GameMidlet.startApp does. Each frame longer than 15 ms turns the elapsed time
 * into 16.16 fixed-point seconds for GameScene.update. Its return value picks the next scene
 * through createScene, and -1 keeps the current one. During a swap a helper thread keeps
 * repainting so paint can show the transition screen, and key events set and clear bits in the
 * public keyMask that scenes poll.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameCanvas extends FullCanvas implements Runnable
{
	private Thread loopThread;
	private GameScene scene;
	private Image backBuffer;
	/**
	 * Key events on the event thread write this bit set and scenes poll it; keyPressed gives the
	 * bit layout.
	 */
	public int keyMask = 0;
	private boolean transitioning;
	
	/**
	 * Starts true so the loop thread idles until resume() is first called.
	 */
	private boolean paused = true;
	private boolean resetRequested = false;
	/**
	 * Number of frames run without updating the scene after a resume; see run.
	 */
	private int pauseCountdown = 0;

	/**
	 * Sum of the ticks passed to the current scene, in 16.16 fixed-point seconds, reset to 0 on
	 * each scene change.
	 */
	public int sceneTicks;
	
	/**
	 * GameMidlet sets this before it creates the canvas; show and hide notifications are ignored
	 * while it is null.
	 */
	private static GameMidlet midlet;
	public static Random random;
	
	
	
	public GameCanvas()
	{
		try
		{
			if (isDoubleBuffered())
				backBuffer = Image.createImage(getWidth(), getHeight());
			else
				backBuffer = null;
		}
		
		catch (Throwable t)
		{
		}
		
		random = new Random();

		loopThread = new Thread(this);
		loopThread.start();
	}

	public void showNotify()
	{
		if (midlet != null)
			resume();
	}
	
	public void hideNotify()
	{
		if (midlet != null)
			pause();
	}
	
	public static void setMidlet(GameMidlet m)
	{
		midlet = m;
	}
	
	public void init() {}
	
	public void destroy()
	{
		if (scene != null)
			scene.exit();
		midlet.notifyDestroyed();
	}
	
	public void pause()
	{
		paused = true;
		if (scene != null)
			scene.onPause();
	}
	
	public void resume()
	{
		pauseCountdown = 1;
		paused = false;
		if (scene != null)
			scene.onResume();
	}
	
	public void run()
	{
		long time = System.currentTimeMillis();

		// Busy-waits, yielding, until resume() first clears paused.
		while (paused)
			Thread.yield();

		while (true)
		{
			// Any exception in a frame is swallowed by the catch below, and the loop carries on.
			try
			{
				long newTime = System.currentTimeMillis();

				// A frame runs only once more than 15 ms have passed; otherwise the thread sleeps
				// 1 ms and checks again.
				if (newTime - time > 15)
				{
					long delta = newTime - time;
	
					int result = 0;
					
					// Capping delta at 400 ms keeps a long stall, such as a slow scene load, from
					// producing one huge update step.
					if (delta > 400)
						delta = 400;
					
					time = newTime;
					
					// scene ids: -1 keeps the current scene
					if (resetRequested)
					{
						result = 2;
						resetRequested = false;
					}
					else if (paused)
					{
						result = -1;
					}
					else if (pauseCountdown == 0)
					{
						// Converts milliseconds to 16.16 seconds: 20 ms gives (20 << 16) / 1000 =
						// 1310, and the 400 ms cap gives 26214.
						int ticks = (int) ((delta << 16) / 1000);
						result = scene.update(ticks);
						sceneTicks += ticks;
					}
					else
					{
						// The frame after a resume skips the update. When no scene exists yet,
						// result keeps its 0, so the first frame after startup loads
						// createScene(0), which BallsCanvas maps to the splash screen.
						result = (scene != null ? -1 : result);
						pauseCountdown--;
					}
	
					// Any id other than -1 swaps scenes synchronously on this thread.
					if (result != -1)
					{
						// keeps repainting the transition screen while the next scene loads
						class RepaintThread extends Thread
						{
							private Canvas canvas = GameCanvas.this;
							private boolean running = true;
							
							public void run ()
							{
								while (running)
								{
									canvas.repaint();
									canvas.serviceRepaints();
									try
									{
										Thread.sleep(16);
									}
									catch (Exception e) {}
								}
							}
							
							public void finish ()
							{
								running = false;
							}
						}
						final RepaintThread t = new RepaintThread();
						// While this flag is set, paint calls renderTransition on whichever scene
						// is current: first the outgoing one, then the new one while its enter()
						// runs.
						transitioning = true;
						t.start();
						// Yields so the repaint thread can start before the blocking exit and
						// enter calls.
						Thread.yield();
						if (scene != null)
						{
							scene.exit();
							scene = null;
							// Dropping the old scene and calling System.gc before createScene lets
							// its memory be reclaimed before the new scene allocates.
							System.gc();
						}
						scene = createScene(result);
						scene.enter();
						sceneTicks = 0;
						// finish only clears the flag, so the helper thread may issue one more
						// repaint after this.
						t.finish();
						transitioning = false;
					}
					
					repaint();
					serviceRepaints();
				}
				else
				{
					Thread.sleep(1);
				}
			}
			
			catch (Exception e) {}
		}
	}

	public void paint (Graphics g)
	{
		try
		{
			// Draws into the back buffer when one was created, otherwise straight into the screen
			// Graphics, and then copies the buffer to the screen.
			Graphics bbg = null;

			if (backBuffer != null)
				bbg = backBuffer.getGraphics();
			
			if (bbg == null)
				bbg = g;
			
			if (scene != null)
			{
				if (transitioning)
					scene.renderTransition(bbg);
				else
					scene.render(bbg);
			}
			
			if (backBuffer != null)
				g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		
		catch (Exception e) {}
	}

	public abstract GameScene createScene(int id);
	
	// each key sets its own bit in keyMask while held
	public void keyPressed(int keyCode)
	{
		// Bit layout: down 0x1, up 0x2, right 0x4, left 0x8, fire 0x10, keys 1 to 9 from 0x20 to
		// 0x2000, key 0 0x4000, star 0x8000, pound 0x10000, soft keys 0x20000 and 0x40000.
		switch (keyCode)
		{
		case Canvas.KEY_NUM0:
			keyMask |= 0x4000;
			break;
		case Canvas.KEY_NUM1:
			keyMask |= 0x20;
			break;
		case Canvas.KEY_NUM2:
			keyMask |= 0x40;
			break;
		case Canvas.KEY_NUM3:
			keyMask |= 0x80;
			break;
		case Canvas.KEY_NUM4:
			keyMask |= 0x100;
			break;
		case Canvas.KEY_NUM5:
			keyMask |= 0x200;
			break;
		case Canvas.KEY_NUM6:
			keyMask |= 0x400;
			break;
		case Canvas.KEY_NUM7:
			keyMask |= 0x800;
			break;
		case Canvas.KEY_NUM8:
			keyMask |= 0x1000;
			break;
		case Canvas.KEY_NUM9:
			keyMask |= 0x2000;
			break;
		case Canvas.KEY_STAR:
			keyMask |= 0x8000;
			break;
		case Canvas.KEY_POUND:
			keyMask |= 0x10000;
			break;
		case FullCanvas.KEY_SOFTKEY1:
			keyMask |= 0x20000;
			break;
		case FullCanvas.KEY_SOFTKEY2:
			keyMask |= 0x40000;
			break;
		default:
			// Only key codes not matched above go through game actions, so keys 2, 4, 5, 6 and 8
			// set their own number bits and never the direction or fire bits.
			switch (getGameAction(keyCode))
			{
			case Canvas.LEFT:
				keyMask |= 0x8;
				break;
			case Canvas.RIGHT:
				keyMask |= 0x4;
				break;
			case Canvas.UP:
				keyMask |= 0x2;
				break;
			case Canvas.DOWN:
				keyMask |= 0x1;
				break;
			case Canvas.FIRE:
				keyMask |= 0x10;
				break;
			default:
				break;
			}
			break;
		}
	}
	
	public void keyReleased(int keyCode)
	{
		// Clears the same bit that keyPressed sets for each key, so the two switches must stay in
		// step.
		switch (keyCode)
		{
		case Canvas.KEY_NUM0:
			keyMask &= ~0x4000;
			break;
		case Canvas.KEY_NUM1:
			keyMask &= ~0x20;
			break;
		case Canvas.KEY_NUM2:
			keyMask &= ~0x40;
			break;
		case Canvas.KEY_NUM3:
			keyMask &= ~0x80;
			break;
		case Canvas.KEY_NUM4:
			keyMask &= ~0x100;
			break;
		case Canvas.KEY_NUM5:
			keyMask &= ~0x200;
			break;
		case Canvas.KEY_NUM6:
			keyMask &= ~0x400;
			break;
		case Canvas.KEY_NUM7:
			keyMask &= ~0x800;
			break;
		case Canvas.KEY_NUM8:
			keyMask &= ~0x1000;
			break;
		case Canvas.KEY_NUM9:
			keyMask &= ~0x2000;
			break;
		case Canvas.KEY_STAR:
			keyMask &= ~0x8000;
			break;
		case Canvas.KEY_POUND:
			keyMask &= ~0x10000;
			break;
		case FullCanvas.KEY_SOFTKEY1:
			keyMask &= ~0x20000;
			break;
		case FullCanvas.KEY_SOFTKEY2:
			keyMask &= ~0x40000;
			break;
		default:
			switch (getGameAction(keyCode))
			{
			case Canvas.LEFT:
				keyMask &= ~0x8;
				break;
			case Canvas.RIGHT:
				keyMask &= ~0x4;
				break;
			case Canvas.UP:
				keyMask &= ~0x2;
				break;
			case Canvas.DOWN:
				keyMask &= ~0x1;
				break;
			case Canvas.FIRE:
				keyMask &= ~0x10;
				break;
			default:
				break;
			}
			break;
		}
	}
}
