/*
 * Tests that start the whole MIDlet with MicroEmulator's "--rms file" option, so record stores
 * stay on file from one start to the next. The canvas runs its own loop, so the tests watch it
 * from outside. corner paints the canvas off screen and reads the pixel at (1, 60). waitFor polls
 * that pixel every 10 ms for up to about four seconds. press sends real key events with pauses
 * between them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.valnerex.games.balls.Balls;

/** Start, Exit and the saved settings: the MIDlet's own loop, with the record store kept on file between starts. */
public class LifecycleTest
{
	/** The colour the canvas shows at the bottom left, away from the menu's text. */
	private static int corner(GameCanvas canvas)
	{
		// The image takes the canvas's own size, because paint draws the whole canvas.
		Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
		canvas.paint(screen.getGraphics());
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, 1, 60, 1, 1);
		return rgb[0];
	}

	private static boolean waitFor(GameCanvas canvas, int colour) throws InterruptedException
	{
		// The loop runs at most 400 times, so a colour that never appears gives false after about
		// four seconds.
		for (int i = 0; i < 400 && corner(canvas) != colour; i++)
			Thread.sleep(10);
		return corner(canvas) == colour;
	}

	private static void press(GameCanvas canvas, int gameAction) throws InterruptedException
	{
		int key = canvas.getKeyCode(gameAction);
		canvas.keyPressed(key);
		// Each pause of 300 ms gives the canvas loop time to run frames with the key down and
		// again with it up.
		Thread.sleep(300);
		canvas.keyReleased(key);
		Thread.sleep(300);
	}

	@Test
	public void startShowsTheSplashThenTheMainMenu() throws Exception
	{
		BallsCanvas canvas = Phone.start("--rms", "file");
		int[] board = new int[1];
		Image.createImage("/Board.png").getRGB(board, 0, 1, 1, 60, 1, 1);
		// The splash colour must show first, then the Board.png colour at the same pixel.
		assertTrue(waitFor(canvas, 0xff2288bb));
		assertTrue(waitFor(canvas, board[0]));
	}

	@Test
	public void exitSavesTheSettingsAndEndsTheMidlet() throws Exception
	{
		BallsCanvas canvas = Phone.start("--rms", "file");
		int[] board = new int[1];
		Image.createImage("/Board.png").getRGB(board, 0, 1, 1, 60, 1, 1);
		assertTrue(waitFor(canvas, board[0]));
		// The high score is set before Exit, so the save on exit has a value to write.
		GameSettings.highScore = 1234;
		press(canvas, Canvas.UP);
		// UP wraps from the first item to the last, and FIRE on it ends the MIDlet.
		press(canvas, Canvas.FIRE);
		for (int i = 0; i < 400 && MIDletBridge.getCurrentMIDlet() instanceof Balls; i++)
			Thread.sleep(10);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Balls);
		GameSettings.highScore = 0;
		// A new start loads the settings, so the 1234 can only come back from the file.
		Phone.start("--rms", "file");
		assertEquals(1234, GameSettings.highScore);
	}

	@Test
	public void nextStartLoadsWhatWasSavedInItsVersion() throws Exception
	{
		Phone.start("--rms", "file");
		GameSettings.highScore = 321;
		GameSettings.startLevel = 2;
		GameSettings.levelCount = 5;
		new GameSettings().save();
		// One chained assignment clears all three fields, so the asserts below test only what the
		// new start loads.
		GameSettings.highScore = GameSettings.startLevel = GameSettings.levelCount = 0;
		Phone.start("--rms", "file");
		assertEquals(321, GameSettings.highScore);
		assertEquals(2, GameSettings.startLevel);
		assertEquals(5, GameSettings.levelCount);

		// a record of another version is left unread
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		// The leading int is 2; the test expects a record starting with 2 to be left unread, so
		// 999 must never reach the settings.
		data.writeInt(2);
		data.writeInt(999);
		// Deleting the store first makes the new record the only one in it.
		RecordStore.deleteRecordStore("GameData");
		RecordStore store = RecordStore.openRecordStore("GameData", true);
		store.addRecord(bytes.toByteArray(), 0, bytes.size());
		store.closeRecordStore();
		GameSettings.highScore = 0;
		Phone.start("--rms", "file");
		assertEquals(0, GameSettings.highScore);
	}
}
