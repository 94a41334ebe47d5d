package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import java.io.IOException;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.valnerex.games.balls.Balls;

/**
 * Starts the Balls MIDlet in MicroEmulator, headless, as the host does, and drives its scenes
 * tick by tick with keys pressed on its canvas.
 */
public class Phone
{
	/** One frame of a sixteenth of a second, in the 16.16 seconds that scenes count. */
	public static final int TICK = 1 << 12;

	public static BallsCanvas canvas;

	/** Starts the MIDlet (with MicroEmulator's options, e.g. "--rms", "file") and returns its canvas. */
	public static BallsCanvas start(String... options) throws Exception
	{
		String[] args = new String[options.length + 2];
		// The system class loader makes the MIDlet share these classes, so statics such as
		// GameSettings set here are the ones the game reads.
		args[0] = "--usesystemclassloader";
		System.arraycopy(options, 0, args, 1, options.length);
		// MicroEmulator takes the MIDlet class last, after its options.
		args[args.length - 1] = Balls.class.getName();
		Headless.main(args);
		Displayable current = null;
		// Polls up to 500 times at 10 ms; if the canvas never shows, canvas ends up null.
		for (int i = 0; i < 500 && !(current instanceof BallsCanvas); i++)
		{
			Thread.sleep(10);
			MIDlet midlet = MIDletBridge.getCurrentMIDlet();
			current = midlet instanceof Balls ? Display.getDisplay(midlet).getCurrent() : null;
		}
		return canvas = (BallsCanvas) current;
	}

	/** Creates a scene as the canvas loop does, with that loop paused, and enters it. */
	public static GameScene scene(int id)
	{
		// With the loop paused, only these calls update the scene, and keys left from an earlier
		// test are cleared.
		canvas.pause();
		canvas.keyMask = 0;
		GameScene scene = canvas.createScene(id);
		scene.enter();
		return scene;
	}

	/** Runs the scene for a number of frames and returns its last result. */
	public static int run(GameScene scene, int frames)
	{
		int result = -1;
		// -1 means stay in the scene; any other result ends the run early.
		for (int i = 0; i < frames && result == -1; i++)
			result = scene.update(TICK);
		return result;
	}

	/** Holds a key for a number of frames, releases it for one more, and returns the first result that leaves -1, or the last. */
	public static int hold(GameScene scene, int keyCode, int frames)
	{
		canvas.keyPressed(keyCode);
		int result = run(scene, frames);
		canvas.keyReleased(keyCode);
		// One more frame after release lets the scene see the key go up; a result from the held
		// frames wins over this one.
		int after = scene.update(TICK);
		return result != -1 ? result : after;
	}

	public static int tap(GameScene scene, int keyCode)
	{
		return hold(scene, keyCode, 1);
	}

	/** What the scene draws on the 96x65 screen. */
	public static Image render(GameScene scene)
	{
		Image screen = Image.createImage(96, 65);
		scene.render(screen.getGraphics());
		return screen;
	}

	/** Reads the number that ClockDisplay drew on the bottom row at x, digit by digit. */
	public static int number(Image screen, int x, int digits) throws IOException
	{
		Image font = Image.createImage("/WNumbers.png");
		int n = 0;
		// Screen digits are 4 px apart and font digits 3 px; both are 3x6 at row 59. For example,
		// 5 digits at x 74 are read at x 74, 78, 82, 86 and 90.
		for (int i = 0; i < digits; i++, x += 4)
		{
			int digit = 0;
			while (!white(screen, x, 59, 3, 6).equals(white(font, digit * 3, 0, 3, 6)))
				digit++;
			n = n * 10 + digit;
		}
		return n;
	}

	/** The clock on the bottom row, in seconds. */
	public static int seconds(Image screen) throws IOException
	{
		// One minute digit sits at x 2 and two second digits at x 8, so 125 s reads as 2 and 05.
		return number(screen, 2, 1) * 60 + number(screen, 8, 2);
	}

	/** Whether the screen shows the text where GameScreen draws it in the result font. */
	public static boolean shows(Image screen, String text, int x, int y, int align) throws IOException
	{
		BitmapFont font = new BitmapFont("/result");
		font.spaceWidth = 2;
		Image expected = blank();
		font.drawString(expected.getGraphics(), text, x, y, align);
		String want = white(expected, 0, 0, 96, 65);
		String seen = white(screen, 0, 0, 96, 65);
		// Only the text's pixels must be white on the screen; other white pixels are allowed.
		for (int i = 0; i < want.length(); i++)
			if (want.charAt(i) == '1' && seen.charAt(i) != '1')
				return false;
		return true;
	}

	/** A black 96x65 screen. */
	public static Image blank()
	{
		Image screen = Image.createImage(96, 65);
		Graphics g = screen.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 96, 65);
		return screen;
	}

	/** The opaque white pixels of an area, as 1s among 0s. */
	public static String white(Image image, int x, int y, int w, int h)
	{
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, x, y, w, h);
		StringBuffer s = new StringBuffer();
		// Pixels go row by row, so row r starts at r * w; only an exact 0xffffffff counts as
		// white.
		for (int i = 0; i < rgb.length; i++)
			s.append(rgb[i] == 0xffffffff ? '1' : '0');
		return s.toString();
	}
}
