/*
 * Runs the timed pool game. enter builds the cue ball, the object balls, four corner pockets, the
 * pause menu and the result font, then racks the balls. update is called each frame with the
 * elapsed ticks and returns -1 to stay in the scene or 1 to leave it. render draws the board, the
 * HUD, the balls, the messages, the power bar and the results from the state that update leaves
 * behind. Times and positions are 16.16 fixed point, and N << 16 added to the timer is shown as
 * "+N sec". Clearing a rack adds a time bonus and racks one more ball once the message fades;
 * running out of time shows game over and then the results.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen implements GameScene {

    /**
     * The cue ball plus up to ten object balls; ballCount is capped at this array length as levels
     * advance.
     */
    private final int maxBalls = 11;

    /**
     * Sixty seconds in 16.16 fixed point.
     */
    private final int timeLimit = 60 << 16;

    // Menu item IDs
    private final int CONTINUE_ID = 2000;
    /**
     * Compared against the value that pauseMenu.handleKeys returns in update.
     */
    private final int QUIT_ID = CONTINUE_ID + 1;

    private GameCanvas canvas;

    // Supporting classes
    private KeyState keys;
    private ClockDisplay numberFont;
    private Vector2 normal;
    private Vector2 displacement;
    private BitmapFont results;
    private Menu pauseMenu;

    // Game state
    private Ball balls[];
    private Target pockets[];

    /**
     * Equals the level plus two, because balls[0] is the cue ball, so level 1 racks two object
     * balls.
     */
    private int ballCount; // Number of balls. Contains the level
    /**
     * A 16.16 value. render blacks out the top 65 - (barHeight >> 16) rows of the power bar, so
     * the idle value 10 << 16 covers rows 0 to 54.
     */
    private int barHeight;

    /**
     * Counts down from 2 << 16 after racking. Once time runs out it counts up instead, to 1 << 18
     * for the game-over text, and keeps rising while the results are shown.
     */
    private int stateTimer; // Used to display the level number and the results.
    private int timer;
    private int lastPocket;
    private int messageTimer;

    private int bestScore;
    private int score;

    private String message;

    /**
     * Set false in update as soon as any active ball is moving, and set back to true at the end of
     * each update; the cue ball only respawns while it is true.
     */
    private boolean playing;
    private boolean levelCleared;
    private boolean showResult;
    private boolean paused;

    private Image boardImage;

    public GameScreen(GameCanvas canvas)
    {
        this.canvas = canvas;
    }

    public void enter() {

        keys = new KeyState(canvas.keyMask);

        normal = new Vector2();
        displacement = new Vector2();

        // Game state
        timer = timeLimit;
        ballCount = GameSettings.startLevel + 2;

        playing = true;
        lastPocket = 0;
        score = 0;
        bestScore = 0;

        levelCleared = false;
        stateTimer = 0;
        messageTimer = 0;
        message = null;
        barHeight = 10 << 16;

        showResult = false;
        paused = false;

        Sprite ballSprite = null;
        try
        {
            boardImage = Image.createImage("/Board.png");

            ballSprite = new Sprite(Image.createImage("/Balls.png"),7);
            numberFont = new ClockDisplay(Image.createImage("/WNumbers.png"), 3);
        }
        catch(Exception ex)
        {
        }

        // Create pockets
        pockets = new Target[4];
        pockets[0] = new Target( 4, 4);
        pockets[1] = new Target(90, 4);
        pockets[2] = new Target( 4,53);
        pockets[3] = new Target(90,53);

        balls = new Ball[maxBalls];

        // Create balls
        balls[0] = new Cannon(keys, ballSprite);
        for (int i=maxBalls-1; i>0; i--) {

            balls[i] = new Ball(ballSprite);

        }

        // Construct simple pause menu
        pauseMenu = new Menu("PauseMenu", 2);
        pauseMenu.addItem(new MenuItem("Continue",    CONTINUE_ID));
        pauseMenu.addItem(new MenuItem("Quit",    QUIT_ID));

        // Load the font used to display the results
        try
        {
            results        = new BitmapFont("/result");
            results.spacing = 0;
            results.spaceWidth = 2;

            Menu.setFonts(results, results, null, null);
            Menu.setSpacing(4);

            Animator arrowAnim =  new Animator();
            arrowAnim.init(1,1,0,Animator.WRAP_SHORT);

            Menu.setIcons(ballSprite,arrowAnim,1,5);

            results.spacing = 1;
        }
        catch(Exception ex)
        {
        }

        layoutBalls();
    }

    public void layoutBalls() {

        final int centerX = 47;
        int baseY = 28;

        // Move the rack down for larger levels
        if (ballCount > 7) {
            // A fourth row starts with the seventh object ball, which is ballCount 8, so racks of
            // four rows are shifted three pixels down.
            baseY = 31;
        }

        // Initialize ball positions
        int cols = 4;
        int x = 0;
        int y = 0;
        balls[0].spawn(centerX,45);
        // The horizontal gap between neighbours in a row. Each row also starts cols pixels further
        // left and sits cols+1 pixels higher, so the triangle's apex faces the cue ball.
        int spacing = FixedMath.sqrt(4*(cols-1)*(cols-1))+1;
        // x indexes the ball within row y and wraps when it passes y, so row y holds y+1 balls.
        // For ballCount 5, the four object balls go to rows 0, 1, 1 and 2.
        for (int i=1; i<ballCount; i++) {

            balls[i].spawn(centerX-y*cols+x*spacing,baseY-y*(cols+1));

            x++;
            if (x > y) {

                x = 0;
                y++;

            }

        }

        // Two seconds in 16.16, during which render shows the level number.
        stateTimer = 128 << 10;
    }


    public void exit() {

        Menu.resetStyles();

    }

    public int update(int ticks)
    {
        // This must run once per frame before any wasPressed test, because KeyState derives new
        // presses from the change since its last call.
        keys.setKeys(canvas.keyMask);

        int item;

        // Simulation has been paused
        if (paused) {

            // Process menu input
            item = pauseMenu.handleKeys(keys,ticks);
            // -97 increments an active item and falls through to -98, which only stays paused; any
            // unlisted value also leaves the game paused.
            switch (item) {

                // Increment the selected item's value
                case -97:

                    if (pauseMenu.getSelectedItem().isActive()) {

                        pauseMenu.getSelectedItem().increment(1);

                    }

                // Fall through

                // Item value was changed
                case -98:

                    break;

                case CONTINUE_ID:

                   paused = false;
                   canvas.init();

                   return -1;

                // Quit and return to menu
                case QUIT_ID:

                    return 1;

            }

            return -1;

        }

        // User has paused the game
        if (keys.wasPressed(262144) && !paused && stateTimer < 1 << 18) {

           // The pause key is ignored once stateTimer reaches 1 << 18, which only happens after
           // time has run out. The rest of this frame still runs after pausing.
           paused = true;
           canvas.init();

        }

        // Check for loss
        if (timer <= 0 && playing) {

            // Show game over text
            if (stateTimer < 1 << 18) {

                // stateTimer rises from whatever was left of the level countdown, so GAME OVER
                // stays up until it reaches 1 << 18.
                if ((stateTimer += ticks) >= 1 << 18) {

                    // Remove the remaining balls
                    for (int i=ballCount-1; i>=0; i--) {

                        if (balls[i].active) {
                            balls[i].deactivate();
                        }

                    }

                    // Show game results
                    bestScore = GameSettings.highScore;
                    // bestScore keeps the previous record so that paintResult can compare against
                    // it. The stored record changes, and is saved, only when it is strictly
                    // beaten.
                    if (score > bestScore)
                    {
                        GameSettings.highScore = score;
                        new GameSettings().save();
                    }

                    showResult = true;

                    canvas.init();

                }

            }

            // Wait for user input
            else {

                // The results stay until stateTimer reaches 34 << 16 or a key in the low nineteen
                // bits of the mask is newly pressed.
                if (stateTimer >= 34 << 16) {

                    // Game over
                    return 1;

                }

                stateTimer += ticks;

                // Any key leaves the results
                if (keys.wasPressed(524287)) {

                    // Game over
                    return 1;

                }

            }

            // Clamps the last tick's overshoot so the clock shows zero rather than a negative
            // time.
            timer = 0;

            // Stay in this scene
            return -1;

        }

        timer -= ticks;

        // Count down the state timer
        if (stateTimer > 0) {

            stateTimer -= ticks;

        }

        // Continue showing messages
        if (messageTimer > 0) {

            messageTimer -= ticks;

            // Clear the message and set up the next level
            if (messageTimer <= 0) {

                messageTimer = 0;
                message = null;

                // The level is re-racked only after the clear message expires. ballCount was
                // already raised when the clear was detected, so layoutBalls places the next
                // level's rack.
                if (levelCleared) {

                    levelCleared = false;
                    balls[0].deactivate();
                    layoutBalls();

                }

            }

        }


        // Counts the balls that are active during movement, before pocketing, so a clear is
        // detected on the frame after the last object ball drops.
        int count = 0;

        // Move balls
        Ball a, b;
        for (int i=0; i<ballCount; i++) {

            a = balls[i];

            if (a.active) {

                a.update(ticks);
                count++;

                // Test for collisions
                for (int j=i+1; j<ballCount; j++) {

                    b = balls[j];

                    // Perform simple elastic collision response
                    if (b.active && a.overlaps(b.position.x,b.position.y,3)) {

                        // Displace balls
                        normal.x = b.position.x-a.position.x;
                        normal.y = b.position.y-a.position.y;
                        int dist = normal.normalize();
                        // Both balls move by this same amount along the normal, in opposite
                        // directions, to push them apart.
                        int move = (6 << 16)-dist;
                        displacement.copyFrom(normal);
                        displacement.scale(move);

                        b.position.add(displacement);
                        displacement.negate();
                        a.position.add(displacement);

                        // Decompose velocities

                        int al = a.velocity.normalize() >> 16;
                        int bl = b.velocity.normalize() >> 16;

                        // auy and buy are each ball's velocity component along the line of
                        // centres, and aux and bux the component across it. Shifting each factor
                        // by 8 keeps the product in 16.16, and al and bl keep only the integer
                        // part of the value that normalize returned, which scales the components
                        // back up.
                        int auy = ((normal.x >> 8)*(a.velocity.x >> 8)
                                +  (normal.y >> 8)*(a.velocity.y >> 8))*al;
                        int aux = ((normal.x >> 8)*(a.velocity.y >> 8)
                                -  (normal.y >> 8)*(a.velocity.x >> 8))*al;

                        int buy = ((b.velocity.x >> 8)*(-normal.x >> 8)
                                +  (b.velocity.y >> 8)*(-normal.y >> 8))*bl;
                        int bux = ((b.velocity.y >> 8)*(-normal.x >> 8)
                                -  (b.velocity.x >> 8)*(-normal.y >> 8))*bl;

                        // The along-normal components are exchanged while each ball keeps its own
                        // across-normal part, which is the response for an equal-mass elastic
                        // collision.
                        a.velocity.set((-normal.x >> 8)*(buy >> 8)
                                      +  (-normal.y >> 8)*(aux >> 8),
                                       (-normal.y >> 8)*(buy >> 8)
                                      +  (normal.x >> 8)*(aux >> 8));
                        b.velocity.set((normal.x >> 8)*(auy >> 8)
                                      +  (normal.y >> 8)*(bux >> 8),
                                       (normal.y >> 8)*(auy >> 8)
                                      +  (-normal.x >> 8)*(bux >> 8));

                    }

                }

            }

        }

        // Check for pockets
        for (int i=ballCount-1; i>=0; i--) {

            a = balls[i];
            if (a.active) {

                for (int j=3; j>=0; j--) {

                    if (pockets[j].isNear(a.position.x,a.position.y)) {

                        // Turn off the ball
                        a.deactivate();

                        // Score points and assign time to the clock
                        if (i != 0) {

                            // At level 1 (ballCount 3), a pocketed ball earns 10 points and 10
                            // seconds; at ballCount 11 it earns 90 points and 2 seconds.
                            score += 10*(ballCount-2);
                            timer += (11-ballCount+2) << 16;
                            message = "+" + (11-ballCount+2) + " sec";

                            lastPocket = j;
                            messageTimer = 2 << 16;


                            break;

                        }

                        // Subtract points for sinking the white ball
                        else {

                            // Sinking the cue ball costs the points an object ball would have
                            // earned, and the score never drops below zero.
                            score -= 10*(ballCount-2);
                            if (score < 0) {

                                score = 0;

                            }

                        }

                    }

                }

                // Set playing to false if any balls are moving
                if (a.active && (a.velocity.x != 0 || a.velocity.y != 0)) {

                    playing = false;

                }

            }

        }


        // Check if the level has been completed
        if (count == 1 && balls[0].active && !levelCleared) {

            // Reward points
            score += (timer >> 16)*(ballCount-2);
            // The remaining whole seconds times the level are scored, then twice the per-ball time
            // is added to the clock. The message adds the per-ball time once more because it
            // replaces the "+N sec" set by the last pocketed ball: at ballCount 3 the clock gains
            // 20 s here and the message reads "+30 sec".
            int bonus = 2*(11-ballCount+2);
            timer += bonus << 16;
            bonus += (11-ballCount+2);
            message = "+" + bonus + " sec";

            // Set the level count to this level
            if (ballCount-2 > GameSettings.levelCount)
            {
                GameSettings.levelCount  = ballCount-2;
            }

            // Increase difficulty
            ballCount++;
            // Past level 9 the rack stays at eleven balls. levelCleared stops this block from
            // running again until the balls are re-racked.
            if (ballCount > balls.length) {

                ballCount = balls.length;

            }

            levelCleared = true;

        }

        // Spawn white ball
        if (!balls[0].active && playing) {

            // This runs only on frames where no active ball was moving, because playing is cleared
            // otherwise.
            balls[0].spawn(47,45);

        }

        // Enable play
        if (!playing) {

            playing = true;

        }

        // Update the current shot power
        if (Cannon.getThrust() > 0)
        {
            int thrust = Cannon.getThrust();
            // The integer division by 85 happens before the scaling by 65, so the remainder of
            // thrust/85 is dropped.
            thrust = thrust/85;

            barHeight = thrust*65;
        }
        else
        {
            barHeight = 10 << 16;
        }

        // White ball has been fired
        if (Cannon.wasFired()) {

            // Subtract points
            if (score > 0) {

                // Each shot costs one point while the score is positive.
                score--;

            }

            Cannon.clearFired();

        }

        // Keep playing
        return -1;

    }

    public void render(Graphics g)
    {
        g.setClip(0,0,canvas.getWidth(),canvas.getHeight());
        g.setColor(0xffffffff);

        g.drawImage(boardImage,0,0,Graphics.TOP | Graphics.LEFT);

        // Display time
        if (timer >= 11 << 16 || (timer & (3 << 14)) != 0) {

            // Under eleven seconds the time blinks: it is hidden whenever bits 14 and 15 are both
            // clear, which is the first quarter of each second.
            numberFont.drawTime(g,2,59,timer >> 16,1);

        }

        // Display score on top of the HUD
        numberFont.drawNumber(g,74,59,score,5);

        // Paint pause menu
        if (paused) {

            // While paused, only the board, the HUD and the menu are drawn; the return skips the
            // balls, messages, power bar and results.
            pauseMenu.paint(g,48,10,2);
            return;

        }
        else {

            // Paint balls
            for (int i=0; i<ballCount; i++) {

                if (balls[i].active) {

                    balls[i].paint(g);

                }

            }

        }

        // Show level setup text (font anchor: centered both ways)
        if (stateTimer > 0 && timer > 0) {

            // Align 34 combines BitmapFont's vertical-centre and horizontal-centre flags.
            results.drawString(g,"Level " + (ballCount-2),47,28,34);

        }

        // Show game over text
        if (timer <= 0 && playing && stateTimer < 1 << 18) {

            results.drawString(g,"GAME OVER",47,28,34);

        }

        // Display messages
        g.setClip(0,0,94,57);
        // The clip keeps messages out of the HUD row drawn at y 59 and the power bar column at x
        // 94.
        if (message != null) {

            // As set up in enter, pockets 0 and 1 are the top corners and even indices are the
            // left ones. Text for a top pocket sits just below it, text for a bottom pocket sits
            // 12 pixels above it, and text for a right pocket is shifted left by its own width so
            // it ends beside the pocket.
            int x = pockets[lastPocket].position.x >> 16;
            int y = pockets[lastPocket].position.y >> 16;

            // Offset the text from the pocket
            if (lastPocket < 2) {

                y += 1;

            }
            else {

                y -= 12;

            }

            // Move the text
            if (lastPocket%2 == 0) {

                x += pockets[lastPocket].getWidth();

            }
            else {

                x -= pockets[lastPocket].getWidth()
                   + results.stringWidth(message);

            }

            g.setColor(0x00ffffff);
            results.drawString(g,message,x,y,17);

        }

        // Show the ball power as a bar
        g.setColor(0);
        // Fills black from the top down over the 2-pixel bar column, so a larger barHeight leaves
        // more of the bar showing.
        g.setClip(94, 0,2,65-(barHeight >> 16));
        g.fillRect(94, 0,2,65-(barHeight >> 16));

        // Show result
        if (showResult) {

            paintResult(g);

        }

   }

    public void renderTransition(Graphics g) {

        g.setColor(0xff2288bb);
        g.setClip(0,0,canvas.getWidth(),canvas.getHeight());
        g.fillRect(0,0,canvas.getWidth(),canvas.getHeight());
        g.setColor(0xffffffff);
        // Draws with the device font rather than BitmapFont, after filling the whole canvas.
        g.drawString("LOADING..",1,45,Graphics.TOP | Graphics.LEFT);
    }

    public void onPause() {

        // The guard avoids calling canvas.init again when the game is already paused.
        if (!paused) {

            paused = true;
            canvas.init();

        }

    }

    public void onResume() {

    }

    /**
     * Paints the game results to the screen.
     *
     * @param   g   The graphics context to paint to.
     */
    public void paintResult(Graphics g) {

        final int x = 48;
        final int y = 32;

        // Display results (font anchor: top, centered horizontally)
        final int h = results.charHeight;
        if (score > 0) {

            // Align 18 is top plus horizontal centre. From the top, the rows are CONGRATULATIONS,
            // the first label at y-offset, the score at y-h, the second label at y+6 and bestScore
            // at y+h+8.
            results.drawString(g,"CONGRATULATIONS",x,y-(3*h+4),18);

        }
        final int offset = (2*h+2);

        // A score equal to the previous record also counts as new here, although update saves only
        // a strictly higher one.
        if (score >= bestScore && score > 0) {

            // stateTimer still grows each frame on the results screen, so bit 14 toggles every
            // quarter second and makes this line blink.
            if ((stateTimer & (1 << 14)) != 0) {

                results.drawString(g,"NEW HIGHSCORE",x,y-offset,18);


            }

            results.drawString(g,"OLD HIGHSCORE",x,y+6,18);

        }
        else {

            results.drawString(g,"YOU SCORED",x,y-offset,18);

            results.drawString(g,"HIGHSCORE",x,y+6,18);

        }
        results.drawString(g,score+"",x,y-h,18);
        results.drawString(g,bestScore+"",x,y+(h+8),18);

    }
}
