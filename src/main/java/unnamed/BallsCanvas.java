/*
 * Game canvas for Balls that loads saved settings when it is built and turns scene ids into menu,
 * game or splash scenes.
 */
package unnamed;

public class BallsCanvas extends GameCanvas
{

	public BallsCanvas()
	{
		GameSettings settings = new GameSettings();
		// load fills GameSettings' static fields, so this local instance does not need to be kept.
		settings.load();
	}
	
	public GameScene createScene(int id) 
	{
		switch (id)
		{
		case 1:
			return new MenuScene(this);
		case 2:
			return new GameScreen(this);
		default:
			return new SplashScreen(this);
		}
	}

}
