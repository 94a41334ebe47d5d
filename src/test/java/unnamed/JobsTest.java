/*
 * Tests that play the menus and the game through Phone, with scene 1 used as the menu and scene 2
 * as the game. Each test creates a scene, presses keys for whole frames of a sixteenth of a
 * second, and then checks three things: the result the scene returns, the static GameSettings, or
 * the white pixels of the rendered 96x65 screen. A menu result of 2 leads to the game and a result
 * of 1 leads back to the menu. The key codes come from the canvas started once for the class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.nokia.mid.ui.FullCanvas;

/** The jobs of ../shared/JOBS.md that run in the menus and the game, scene by scene, tick by tick. */
public class JobsTest
{
	/**
	 * These are the canvas's own codes for the game actions, read in startPhone, because the
	 * mapping belongs to the running canvas.
	 */
	private static int UP, DOWN, LEFT, RIGHT, FIRE;

	@BeforeClass
	public static void startPhone() throws Exception
	{
		Canvas canvas = Phone.start();
		UP = canvas.getKeyCode(Canvas.UP);
		DOWN = canvas.getKeyCode(Canvas.DOWN);
		LEFT = canvas.getKeyCode(Canvas.LEFT);
		RIGHT = canvas.getKeyCode(Canvas.RIGHT);
		FIRE = canvas.getKeyCode(Canvas.FIRE);
	}

	/**
	 * GameSettings keeps static fields, so a level or high score changed by one test would
	 * otherwise carry into the next one.
	 */
	@Before
	public void newPlayer()
	{
		GameSettings.highScore = 0;
		GameSettings.startLevel = 1;
		GameSettings.levelCount = 3;
	}

	/** Aims (frames of LEFT or RIGHT), sets the power (frames of DOWN or UP), fires and watches. */
	private static void shoot(GameScene game, int aim, int power, int frames)
	{
		// The sign picks the key and the size gives the frames: aim -30 holds LEFT for 30 frames.
		// Each hold then adds one released frame, and a zero skips the key.
		if (aim != 0)
			Phone.hold(game, aim < 0 ? LEFT : RIGHT, Math.abs(aim));
		if (power != 0)
			Phone.hold(game, power < 0 ? DOWN : UP, Math.abs(power));
		Phone.tap(game, FIRE);
		Phone.run(game, frames);
	}

	@Test
	public void mainMenuWrapsAndPlayStartsTheGame()
	{
		GameScene menu = Phone.scene(1);
		// UP from the first item wraps to the last and DOWN wraps back, so FIRE picks the first
		// item.
		Phone.tap(menu, UP);
		Phone.tap(menu, DOWN);
		assertEquals(2, Phone.tap(menu, FIRE));
	}

	@Test
	public void helpScrollsToItsEndAndBackReturns()
	{
		GameScene menu = Phone.scene(1);
		Phone.tap(menu, DOWN);
		Phone.tap(menu, FIRE);
		// The screen becomes one string of 96*65 characters, row after row, so two screens compare
		// as strings.
		String top = Phone.white(Phone.render(menu), 0, 0, 96, 65);
		// This holds DOWN for twenty seconds, which is enough to reach the end, so one more second
		// of DOWN must leave the screen unchanged.
		Phone.hold(menu, DOWN, 20 * 16);
		String end = Phone.white(Phone.render(menu), 0, 0, 96, 65);
		Phone.hold(menu, DOWN, 16);
		assertFalse(top.equals(end));
		assertEquals(end, Phone.white(Phone.render(menu), 0, 0, 96, 65));
		// Characters 40*96 to 55*96 cover rows 40 to 54.
		assertTrue(end.substring(40 * 96, 55 * 96).indexOf('1') >= 0); // Back, at the foot of the panel
		Phone.tap(menu, FIRE);
		Phone.tap(menu, UP);
		assertEquals(2, Phone.tap(menu, FIRE));
	}

	@Test
	public void optionsChooseTheLevelThatPlayStarts() throws Exception
	{
		GameScene menu = Phone.scene(1);
		Phone.tap(menu, DOWN);
		Phone.tap(menu, DOWN);
		// Two DOWN presses reach the third item, which opens the level options.
		Phone.tap(menu, FIRE);
		Phone.tap(menu, RIGHT);
		assertEquals(2, GameSettings.startLevel);
		Phone.tap(menu, RIGHT);
		Phone.tap(menu, RIGHT);
		// With levelCount at 3, two more RIGHT presses go from 2 to 3 and wrap back to 1.
		assertEquals(1, GameSettings.startLevel);
		Phone.tap(menu, RIGHT);
		Phone.tap(menu, Canvas.KEY_NUM0);
		Phone.tap(menu, UP);
		Phone.tap(menu, UP);
		assertEquals(2, Phone.tap(menu, FIRE));
		// The menu is left before the game scene is created, as the canvas would do when switching
		// scenes.
		menu.exit();
		GameScene game = Phone.scene(2);
		assertTrue(Phone.shows(Phone.render(game), "Level 2", 47, 28, 34));
	}

	@Test
	public void playPotsScratchesAndClearsTheTable() throws Exception
	{
		// Level 4 starts with five balls to pot.
		GameSettings.startLevel = 4;
		GameScene game = Phone.scene(2);
		shoot(game, -30, 16, 65); // pots one ball of five
		Image screen = Phone.render(game);
		assertEquals(40, Phone.number(screen, 74, 5));
		assertEquals(59, Phone.seconds(screen)); // 60 s, less 6.9 s played, and 7 s for the ball
		shoot(game, -9, 0, 62); // pots two
		assertEquals(119, Phone.number(Phone.render(game), 74, 5));
		shoot(game, 23, -10, 17); // pots the cue ball
		screen = Phone.render(game);
		// Potting the cue ball takes 41 from the score.
		assertEquals(119 - 1 - 40, Phone.number(screen, 74, 5));
		// The cue ball is put back at (44, 42) and must match the first 7x7 frame of Balls.png.
		assertEquals(Phone.white(Image.createImage("/Balls.png"), 0, 0, 7, 7), Phone.white(screen, 44, 42, 7, 7));
		shoot(game, -3, 0, 62); // pots the last two
		// Clearing level 4 raises levelCount from the 3 set in newPlayer.
		assertEquals(4, GameSettings.levelCount);
		Phone.run(game, 2 * 16);
		assertTrue(Phone.shows(Phone.render(game), "Level 5", 47, 28, 34));
	}

	@Test
	public void pauseStopsTheClockUntilContinueAndQuitLeaves() throws Exception
	{
		GameScene game = Phone.scene(2);
		Phone.run(game, 16);
		// The second soft key opens the pause screen.
		Phone.tap(game, FullCanvas.KEY_SOFTKEY2);
		int clock = Phone.seconds(Phone.render(game));
		Phone.run(game, 5 * 16);
		assertEquals(clock, Phone.seconds(Phone.render(game)));
		Phone.tap(game, FIRE);
		Phone.run(game, 2 * 16);
		// After FIRE, two seconds of play must bring the clock down.
		assertTrue(Phone.seconds(Phone.render(game)) < clock);
		Phone.tap(game, FullCanvas.KEY_SOFTKEY2);
		Phone.tap(game, DOWN);
		// The second pause item returns 1, which leads back to the menu.
		assertEquals(1, Phone.tap(game, FIRE));
	}

	@Test
	public void gameOverShowsTheResultsAndSavesTheHighScore() throws Exception
	{
		GameScene game = Phone.scene(2);
		shoot(game, 0, 16, 50); // pots a ball: 10 points, 65.7 s left
		// Sixty-six seconds outlast the 65.7 left on the clock.
		Phone.run(game, 66 * 16);
		assertTrue(Phone.shows(Phone.render(game), "GAME OVER", 47, 28, 34));
		Phone.run(game, 4 * 16);
		assertTrue(Phone.shows(Phone.render(game), "OLD HIGHSCORE", 48, 38, 18));
		GameSettings.highScore = 0;
		// The high score is cleared and then loaded, so a 10 here can only come from the record
		// store.
		new GameSettings().load();
		assertEquals(10, GameSettings.highScore);
		assertEquals(1, Phone.tap(game, Canvas.KEY_NUM5));
	}
}
