/*
 * Keeps the game's persistent settings in static fields and serializes them as a version-tagged
 * record for RecordStoreData, so every instance reads and writes the same shared values.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GameSettings extends RecordStoreData 
{
	public static int highScore = 0;
	public static int bestTime = 0;
	public static int playCount = 0;
	public static boolean soundEnabled = true;
	public static int startLevel = 1;
	public static int levelCount = 3;
	
	public void readState(InputStream is) 
	{
		try 
		{
			DataInputStream dis = new DataInputStream(is);
	
			// Only version 1 is read, and any other version leaves the current values untouched.
			// If the stream ends early, the fields read before the failure keep their new values
			// and the rest stay as they were.
			switch (dis.readInt()) 
			{
			case 1:
				highScore = dis.readInt();
				bestTime = dis.readInt();
				playCount = dis.readInt();
				soundEnabled = dis.readBoolean();
				startLevel = dis.readInt();
				levelCount = dis.readInt();
				break;
			}
		} 
		
		catch (IOException e) 
		{
		}
	}

	public void writeState(OutputStream os) 
	{
		try 
		{
			// The field order here must match the order readState reads them in.
			final int VERSION = 1;
	
			DataOutputStream dos = new DataOutputStream(os);
			dos.writeInt(VERSION);
			dos.writeInt(highScore);
			dos.writeInt(bestTime);
			dos.writeInt(playCount);
			dos.writeBoolean(soundEnabled);
			dos.writeInt(startLevel);
			dos.writeInt(levelCount);
		} 
		
		catch (IOException e) 
		{
		}
	}

}
