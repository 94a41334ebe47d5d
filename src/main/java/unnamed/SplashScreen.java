/*
 * Shows a splash screen: enter loads two logo images, and render fills the canvas blue and draws
 * one logo centred at (48,32) and the other centred at the top edge. update keeps the scene until
 * the canvas's scene tick count passes 1 << 17.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen implements GameScene {

    private GameCanvas canvas;

    // Logos
    private Image logoImage;

    private Image licenseImage;

    public SplashScreen(GameCanvas canvas) {

        this.canvas = canvas;

    }

    public void enter() {

        try {

            // Load logos
            logoImage    = Image.createImage("/valnerex-logo.png");

            licenseImage = Image.createImage("/licensed.png");


        }
        catch (Exception ex) {

        }

    }


    public void exit() {


    }


    /**
     * Returns -1 to stay in this scene and 1 once canvas.sceneTicks exceeds 1 << 17.
     */
    public int update(int ticks) {

        // Exit after the minimum time elapses.
        if (canvas.sceneTicks > 1 << 17) {

            return 1;

        }

        return -1;

    }


    public void render(Graphics g) {

        final int width   = canvas.getWidth();
        final int height  = canvas.getHeight();

        // Draw background
        g.setColor(0xff2288bb);
        g.setClip(0,0,width,height);
        g.fillRect(0,0,width,height);

        // Draw logo
        g.drawImage(logoImage,48,32,Graphics.VCENTER | Graphics.HCENTER);


        // Draw license logo
        g.setClip(0,0,width,height);
        g.drawImage(licenseImage,48,1,Graphics.TOP | Graphics.HCENTER);

    }

    /**
     * Draws with the device font on a solid blue fill covering the whole canvas.
     */
    public void renderTransition(Graphics g) {

            g.setColor(0xff2288bb);
            g.setClip(0,0,canvas.getWidth(),canvas.getHeight());
            g.fillRect(0,0,canvas.getWidth(),canvas.getHeight());
            g.setColor(0xffffffff);
            g.drawString("LOADING..",1,45,Graphics.TOP | Graphics.LEFT);

    }


    public void onPause() {

    }

    public void onResume() {

    }

}
