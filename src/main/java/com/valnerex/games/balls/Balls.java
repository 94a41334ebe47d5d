/*
 * Entry MIDlet for the Balls game, which supplies a BallsCanvas as its game canvas.
 */
package com.valnerex.games.balls;

import unnamed.BallsCanvas;
import unnamed.GameCanvas;
import unnamed.GameMidlet;

public class Balls extends GameMidlet {

	public GameCanvas createCanvas()
	{
		return new BallsCanvas();
	}
	
}
