/*
 * Main menu scene with Play, Help, Options and Exit entries, built in enter() from bitmap fonts
 * and images and torn down in exit(), which saves settings. Each update copies the canvas keyMask
 * into a KeyState, advances the icon animation and lets the menu handle keys. Choosing Play
 * returns scene id 2, Exit destroys the canvas, and the level choice in Options is written to
 * GameSettings.startLevel. While the help page is open, holding down or up scrolls the text, which
 * render draws through a clipped window over the board image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScene implements GameScene
{
	/**
	 * Item ids returned by handleKeys for Play and Exit; update maps them to scene 2 and to
	 * canvas.destroy.
	 */
	private final int playId = 1000;
	private final int exitId = 1002;
	
	private Menu mainMenu;
	private Menu helpMenu;
	private WrappedText helpText;
	private MenuItem levelChoice;
	private GameSettings settings;
	private GameCanvas canvas;
	private KeyState keyState;
	private Animator power, aim;
	private Sprite menuBalls;
	private Image boardImage, copyrightImage, titleImage;
	private int panelHeight;
	private int helpHeight;
	/**
	 * Help scroll position in 16.16 fixed-point pixels, starting at 0.
	 */
	private int scrollOffset;

	public MenuScene (GameCanvas gc)
	{
		canvas = gc;
	}
	
	public void enter() 
	{
		keyState = new KeyState(canvas.keyMask);

		settings = new GameSettings();
		try
		{
			boardImage = Image.createImage("/Board.png");
			copyrightImage = Image.createImage("/copyright.png");
			titleImage = Image.createImage("/ballstitle.png");
		}
		catch (Exception e) {}
		
		// Board panel height in pixels; the help text window and the scroll limit are derived from
		// it.
		panelHeight = 65;
		
		try
		{
			BitmapFont helpFont = new BitmapFont("/result");
			
			helpFont.spacing = 1;
			helpFont.spaceWidth = 3;
		
			helpText = new WrappedText(
				"Welcome to Balls!<br/><br/>" +
				"Pot as many balls as you can before your time runs out.  Use the directional pad to rotate your cue left and right (or 4 and 6 on the keypad) and alter the power of your shot up and down (also 2 and 8).  Press the directional pad in the middle to take your shot (or 5 on the keypad).  You can also use the other number keys on your phone for more precise control.  Every time you pot a ball you will be given a few extra seconds as a bonus, but this bonus gets smaller as you get to the higher levels, so hurry up!",
				helpFont, 86, 2);
			// Total help content height: an 8 px top margin, the wrapped text, and one font line
			// for the Back item drawn below it.
			helpHeight = 8 + helpText.getHeight() + helpFont.charHeight;
			scrollOffset = 0;
		}
		catch (Exception e) {}
		
		int count = GameSettings.levelCount;
		String[] levelChoices = new String[count];
		// Builds the labels "1" to levelCount, filling the array from its end; with levelCount 3
		// it holds "1", "2", "3".
		while (count > 0)
		{
			levelChoices[count - 1] = "" + count;
			count--;
		}
		
		MenuItem back = new MenuItem("Back", -100);
		
		Menu options = new Menu("Options", 2);
		// The choice index is zero-based, so startLevel 1 selects entry 0, and update writes
		// selected + 1 back.
		options.addItem(levelChoice = new MenuItem("Start Level:", GameSettings.startLevel - 1, levelChoices,
				2));
		options.addItem(back);
		
		helpMenu = new Menu("Help", 0);
		helpMenu.addItem(back);

		mainMenu = new Menu("MainMenu", 2);
		mainMenu.addItem(new MenuItem("Play", playId));
		mainMenu.addItem(helpMenu);
		mainMenu.addItem(options);
		mainMenu.addItem(new MenuItem("Exit", exitId));

		try
		{
			BitmapFont menuFont = new BitmapFont("/menu");
			menuFont.spacing = 0;
			menuFont.spaceWidth = 2;
			Menu.setFonts(menuFont, menuFont, null, null);
			Menu.setSpacing(0);
			menuBalls = new Sprite(Image.createImage("/Balls.png"), 7);
			
			power = new Animator();
			power.init(2, 3, 0xf << 16, Animator.WRAP_REVERSE);
			
			aim = new Animator();
			aim.init(1, 1, 0, Animator.WRAP_SHORT);

			Menu.setIcons(menuBalls, aim, power.getValue(), 5);
		}
		
		catch (Exception e) {} // zomg i can't load it
	}

	public void exit() 
	{
		// Saves the shared GameSettings, including any start level chosen in Options.
		settings.save();
		Menu.resetStyles();
	}

	public int update (int ticks)
	{
		// Refreshes the key snapshot from the canvas mask before the menu reads it.
		keyState.setKeys(canvas.keyMask);
		
		// Only power advances; aim keeps its initial value.
		power.advance(ticks);
		
		Menu.setIcons(menuBalls, aim, power.getValue(), 5);
		
		int result = mainMenu.handleKeys(keyState, ticks);
		// The help page handles its own scrolling and never returns a scene change.
		if (mainMenu.getActiveMenu() == helpMenu)
		{
			// 8 key or down
			if (keyState.isHeld(0x1000 | 0x1))
			{
				// Scrolls at 40 px per second in 16.16: a 20 ms frame (1310 ticks) adds 52400,
				// about 0.8 px. Because << binds after -, the second bound is (helpHeight - 48) <<
				// 16, with 65 * 3 >> 2 = 48. It is the lower of the two bounds, so it is the
				// effective maximum.
				scrollOffset += 40 * ticks;
				if (scrollOffset > helpHeight << 16)
					scrollOffset = helpHeight << 16;
				else if (scrollOffset > helpHeight - (panelHeight * 3 >> 2) << 16)
					scrollOffset = helpHeight - (panelHeight * 3 >> 2) << 16;
			}
			// 2 key or up
			else if (keyState.isHeld(0x40 | 0x2))
			{
				// Scrolls back at the same rate and stops at 0.
				scrollOffset -= 40 * ticks;
				if (scrollOffset < 0)
					scrollOffset = 0;
			}
			
			return -1;
		}
		else
		{
			switch (result)
			{
			// -97 increments the selected item if it is active and then falls through into -98, so
			// both paths recheck whether the level choice changed.
			case -97:
				if (mainMenu.getSelectedItem().isActive())
					mainMenu.getSelectedItem().increment(1);
			case -98:
				MenuItem m = mainMenu.getSelectedItem();
				if (m == levelChoice)
					GameSettings.startLevel = m.selected + 1;
				break;
				
			case playId:
				return 2;
			case exitId:
				// After destroying the canvas, control leaves the switch and still returns -1
				// below.
				canvas.destroy();
			}
		}
		
		return -1;
	}

	public void render (Graphics g)
	{
		g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
		g.setColor(0xffffff);
		
		if (mainMenu.getActiveMenu() != helpMenu)
		{
			g.drawImage(boardImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(copyrightImage, 53, 40, Graphics.TOP | Graphics.LEFT);
			g.drawImage(titleImage, 48, 3, Graphics.TOP | Graphics.HCENTER);
			mainMenu.paint(g, 13, 24, 17); // font anchor: top, left
		}
		else
		{
			// Clips to the text window from y 2 to panelHeight - 8 (55 px tall for a panelHeight
			// of 65) before drawing the board and the scrolled text.
			g.setClip(0, 2, 96, panelHeight - 8 - 2);
			g.drawImage(boardImage, 0, 0, Graphics.TOP | Graphics.LEFT);

			// The top of the text starts 8 px down and moves up by the whole-pixel part of
			// scrollOffset.
			int y = 8 - (scrollOffset >> 16);
			helpText.paint(g, 5, y, 17); // font anchor: top, left
			// The Back item sits just past the text and scrolls with it.
			y = helpHeight - (scrollOffset >> 16);
			mainMenu.paint(g, 44, y, 18); // font anchor: top, centered horizontally
			
			// Repaints the board strip above the window and everything below it, outside the text
			// clip.
			g.setClip(0, 0, 96, 2);
			g.drawImage(boardImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, y = panelHeight - 8 - 2, 96, boardImage.getHeight() - y);
			g.drawImage(boardImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	public void renderTransition (Graphics g)
	{
		// Plain loading screen that the canvas repaints while a scene change runs.
		g.setColor(0x2288bb);
		g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		g.setColor(0xffffff);
		g.drawString("LOADING..", 1, 45, Graphics.TOP | Graphics.LEFT);
	}

	public void onPause() {}
	
	public void onResume() {}

}
