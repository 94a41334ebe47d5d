/*
 * Unit tests of the pieces the game rests on, each checked against numbers worked out by hand.
 * FixedMath counts 1.0 as 1<<30 and a full turn as 1<<15. Positions, velocities and times in the
 * other classes are 16.16 fixed point. Menus and menu items report what a key did through small
 * negative results. The phone is started once for the class so that image loading and Phone.scene
 * have a running canvas.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the jobs rest on. */
public class RulesTest
{
	@BeforeClass
	public static void startPhone() throws Exception
	{
		Phone.start();
	}

	@Test
	public void fixedMathTurnsAndRoots()
	{
		assertEquals(0, FixedMath.sin(0));
		// 1<<13 is a quarter turn: a = 0 but bit 0x2000 makes a = 0x2000, which is past 0x1000, so
		// series(0, 0) gives cos 0 = 1<<30.
		assertEquals(1 << 30, FixedMath.sin(1 << 13));
		assertEquals(0, FixedMath.sin(1 << 14));
		// For -(1<<13) the low 13 bits are 0 and bits 0x2000 and 0x4000 are set, so the same 1<<30
		// is found and then negated.
		assertEquals(-(1 << 30), FixedMath.sin(-(1 << 13)));
		assertEquals(-(1 << 30), FixedMath.cos(3 << 14));
		assertEquals(0, FixedMath.cos(1 << 13));
		// The delta of 8 allows for the truncating shifts in the series.
		assertEquals(759250125, FixedMath.sin(1 << 12), 8); // sin 45 degrees
		// Trace for 36: bit drops from 1<<62 to 16; 36 >= 16 leaves n = 20 and root = 16; with bit
		// 4, 20 >= 20 leaves n = 0 and root = 12; with bit 1 the test fails and root halves to 6.
		assertEquals(6, FixedMath.sqrt(36));
		// The root is floored, so 35 gives 5.
		assertEquals(5, FixedMath.sqrt(35));
		assertEquals(0, FixedMath.sqrt(0));
		assertEquals(0, FixedMath.sqrt(-4));
	}

	@Test
	public void normalizeReturnsTheLengthAndLeavesAUnitVector()
	{
		Vector2 v = new Vector2();
		v.set(3 << 16, -4 << 16);
		// (3, -4) has length 5, returned in 16.16; the parts become 0.6 and -0.8 of 65536,
		// truncated toward zero.
		assertEquals(5 << 16, v.normalize());
		assertEquals(39321, v.x); // 0.6
		assertEquals(-52428, v.y); // -0.8
		// The zero vector returns 0 and stays zero.
		v.set(0, 0);
		assertEquals(0, v.normalize());
		assertEquals(0, v.x);
	}

	@Test
	public void ballsSlowDownAndBounceOffTheCushions()
	{
		Ball ball = new Ball(null);
		ball.spawn(80, 30);
		ball.velocity.set(100 << 16, 0);
		// A quarter second at 100 px/s would carry the ball 25 px past 80. Instead it ends at 88,
		// moving back a little slower than 98 px/s.
		ball.update(1 << 14);
		assertEquals(88, ball.position.x >> 16);
		assertTrue(ball.velocity.x < -(97 << 16) && ball.velocity.x > -(98 << 16));
		ball.spawn(47, 8);
		ball.velocity.set(0, -(20 << 16));
		ball.update(1 << 14);
		// From y 8 moving up, the ball turns back at 6 and moves down.
		assertEquals(6, ball.position.y >> 16);
		assertTrue(ball.velocity.y > 0);
		// Two more seconds of slowing bring the speed to exactly 0.
		ball.update(2 << 16);
		assertEquals(0, ball.velocity.y);
	}

	@Test
	public void ballsTouchWithinTwoRadiiAndAStraightHitPassesTheSpeedOn() throws Exception
	{
		Ball ball = new Ball(null);
		ball.spawn(40, 30);
		// Centres 6 px apart touch with radius 3. At (45, 35) the distance is about 7.1, so they
		// do not.
		assertTrue(ball.overlaps(46 << 16, 30 << 16, 3));
		assertFalse(ball.overlaps(47 << 16, 30 << 16, 3));
		assertFalse(ball.overlaps(45 << 16, 35 << 16, 3));

		// level 1: the cue fired straight up stops where it meets the rack and its ball rolls on into a pocket
		GameSettings.startLevel = 1;
		GameScene game = Phone.scene(2);
		Phone.hold(game, Canvas.KEY_NUM2, 16);
		Phone.tap(game, Canvas.KEY_NUM5);
		Phone.run(game, 50);
		Image screen = Phone.render(game);
		assertEquals(10, Phone.number(screen, 74, 5));
		// The cue ball stops at (44, 31), where it met the rack.
		assertEquals(Phone.white(Image.createImage("/Balls.png"), 0, 0, 7, 7), Phone.white(screen, 44, 31, 7, 7));
	}

	@Test
	public void pocketsReachFourPixels()
	{
		Target pocket = new Target(4, 53);
		// (8, 49) is 4 px off on both axes, about 5.7 in a straight line, yet counts as near. So
		// the test expects each axis to be checked against 4.
		assertTrue(pocket.isNear(8 << 16, 49 << 16));
		assertFalse(pocket.isNear(9 << 16, 53 << 16));
		assertFalse(pocket.isNear(4 << 16, 48 << 16));
	}

	@Test
	public void keyStateTellsPressesFromHolds()
	{
		// A key already down at construction is not a press.
		KeyState keys = new KeyState(0x10);
		assertFalse(keys.wasPressed(0x10));
		keys.setKeys(0x10 | 0x2);
		// 0x2 is new in this frame, while 0x10 was already down, so 0x10 is only held.
		assertTrue(keys.wasPressed(0x2));
		assertFalse(keys.wasPressed(0x10));
		assertTrue(keys.isHeld(0x10));
		// In a second frame with 0x2 still down it is no longer a press, and 0x10, now up, is not
		// held.
		keys.setKeys(0x2);
		assertFalse(keys.wasPressed(0x2));
		assertFalse(keys.isHeld(0x10));
	}

	@Test
	public void menuItemsWrapOrStopAndRepeatWhileHeld()
	{
		// Both items start on option 2 of three. A last argument of 2 makes increment wrap to 0,
		// while 0 makes it stop at 2.
		MenuItem wrapping = new MenuItem("Level", 2, new String[] {"1", "2", "3"}, 2);
		wrapping.increment(1);
		assertEquals(0, wrapping.selected);
		wrapping.decrement(1);
		assertEquals(2, wrapping.selected);
		MenuItem stopping = new MenuItem("Level", 2, new String[] {"1", "2", "3"}, 0);
		stopping.increment(1);
		assertEquals(2, stopping.selected);

		KeyState keys = new KeyState(0);
		keys.setKeys(MenuItem.LEFT_KEY);
		// A LEFT press moves the option and returns -98.
		assertEquals(-98, stopping.handleKeys(keys, 1 << 12));
		assertEquals(1, stopping.selected);
		keys.setKeys(MenuItem.LEFT_KEY);
		// The same keys again are a hold, and a sixteenth of a second moves nothing, so the result
		// is -99.
		assertEquals(-99, stopping.handleKeys(keys, 1 << 12));
		// A whole second of holding passes the repeat delay and moves once more.
		assertEquals(-98, stopping.handleKeys(keys, 1 << 16)); // held past the repeat delay
		assertEquals(0, stopping.selected);
		assertEquals(-99, new MenuItem("Play", 1000).handleKeys(keys, 1 << 12));
	}

	@Test
	public void menusOpenSubmenusSelectAndGoBack()
	{
		Menu main = new Menu("Main", 2);
		Menu options = new Menu("Options", 2);
		MenuItem level = new MenuItem("Level", 0, new String[] {"1", "2"}, 2);
		options.addItem(level);
		options.addItem(new MenuItem("Back", -100));
		main.addItem(new MenuItem("Play", 1000));
		main.addItem(options);
		KeyState keys = new KeyState(0);

		// Main starts on Play, where prev wraps to Options and select opens it; both return -96.
		// Select on Level gives -97, RIGHT changes it with -98, and back returns to main with -96.
		// Then next wraps to Play, which gives 1000, and back at the top gives -100.
		assertEquals(-96, press(main, keys, Menu.prevKeys));
		assertEquals(-96, press(main, keys, Menu.selectKeys));
		assertTrue(main.getActiveMenu() == options);
		assertEquals(-97, press(main, keys, Menu.selectKeys));
		assertTrue(main.getSelectedItem() == level);
		assertEquals(-98, press(main, keys, MenuItem.RIGHT_KEY));
		assertEquals(1, level.selected);
		assertEquals(-96, press(main, keys, Menu.backKeys));
		assertTrue(main.getActiveMenu() == main);
		assertEquals(-96, press(main, keys, Menu.nextKeys));
		assertEquals(1000, press(main, keys, Menu.selectKeys));
		assertEquals(-100, press(main, keys, Menu.backKeys));
	}

	private static int press(Menu menu, KeyState keys, int key)
	{
		// key & -key keeps only the lowest set bit, so a mask of several keys becomes one press.
		keys.setKeys(key & -key);
		int result = menu.handleKeys(keys, 1 << 12);
		// The keys are cleared after each press, so the next press is new and not a hold.
		keys.setKeys(0);
		return result;
	}

	@Test
	public void animatorsReverseStopOrWrap()
	{
		Animator reverse = new Animator();
		reverse.init(2, 3, 1 << 16, Animator.WRAP_REVERSE);
		// After four seconds the three modes read 4, 4 and 3; reverse then reads 3 after three
		// more seconds.
		reverse.advance(4 << 16);
		assertEquals(4, reverse.getValue());
		reverse.advance(3 << 16);
		assertEquals(3, reverse.getValue());
		Animator stop = new Animator();
		stop.init(2, 3, 1 << 16, Animator.WRAP_SHORT);
		stop.advance(4 << 16);
		assertEquals(4, stop.getValue());
		Animator wrap = new Animator();
		wrap.init(2, 3, 1 << 16, Animator.WRAP_FULL);
		wrap.advance(4 << 16);
		assertEquals(3, wrap.getValue());
	}

	@Test
	public void bitmapFontMeasuresAndAligns() throws Exception
	{
		BitmapFont font = new BitmapFont("/result");
		font.spaceWidth = 3;
		// The default space width is the width of 'o'.
		assertEquals(font.charWidth('o'), new BitmapFont("/result").spaceWidth);
		int ab = font.charWidth('A') + font.spacing + font.charWidth('b');
		assertEquals(ab, font.stringWidth("Ab"));
		// Widths add up with spacing between neighbours, so the space of 3 is surrounded by two
		// spacings.
		assertEquals(ab + font.spacing + 3 + font.charWidth('c'), font.stringWidth("Ab c"));
		// The font's align flags are its own. 4|16 ends the text at x, and 2|32 centres it on (x,
		// y), each measured against 1|16.
		assertEquals(drawn(font, "Ab c", 40 - font.stringWidth("Ab c"), 30, 1 | 16),
				drawn(font, "Ab c", 40, 30, 4 | 16));
		assertEquals(drawn(font, "Ab c", 40 - (font.stringWidth("Ab c") >> 1), 30 - (font.charHeight >> 1), 1 | 16),
				drawn(font, "Ab c", 40, 30, 2 | 32));
	}

	private static String drawn(BitmapFont font, String text, int x, int y, int align)
	{
		Image image = Phone.blank();
		font.drawString(image.getGraphics(), text, x, y, align);
		return Phone.white(image, 0, 0, 96, 65);
	}

	@Test
	public void wrappedTextBreaksLinesAndSkipsWordsTooLong() throws Exception
	{
		BitmapFont font = new BitmapFont("/result");
		int h = font.charHeight;
		// Two breaks in a row leave an empty line, so there are three lines with two gaps of 2 px.
		assertEquals(3 * h + 2 * 2, new WrappedText("aa bb<br/><br/>cc", font, 90, 2).getHeight());
		int narrow = font.stringWidth("aa");
		// At the width of "aa", "aa bb" splits in two, which makes four lines.
		assertEquals(4 * h + 3 * 2, new WrappedText("aa bb<br/><br/>cc", font, narrow, 2).getHeight());
		// With a word wider than the limit, the text still counts three lines.
		assertEquals(3 * h + 2 * 2, new WrappedText("aa toolong aa", font, narrow, 2).getHeight());
	}

	@Test
	public void clockShowsMinutesAndSeconds() throws Exception
	{
		ClockDisplay clock = new ClockDisplay(Image.createImage("/WNumbers.png"), 3);
		Image screen = Phone.blank();
		Graphics g = screen.getGraphics();
		// 125 seconds is drawn as 2:05 and read back as 2*60 + 5.
		clock.drawTime(g, 2, 59, 125, 1);
		// 42 in five digits reads back as 00042.
		clock.drawNumber(g, 74, 59, 42, 5);
		assertEquals(125, Phone.seconds(screen));
		assertEquals(42, Phone.number(screen, 74, 5));
	}
}
