package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The BitmapFont is a class used to display simple text on the screen.
 *
 * Alignment flags: 1 left, 2 horizontal center, 4 right,
 * 16 top, 32 vertical center, 64 bottom.
 */
public class BitmapFont {

    /**
     * The pixel height of a character.
     */
    public int charHeight;

    /** The x coordinate of each character's top left corner. */
    private int xOffsets[];

    /** The y coordinate of each character's top left corner. */
    private int yOffsets[];

    /**
     * The pixel width of a space.
     */
    public int spaceWidth;

    /**
     * The pixel width of each character.
     */
    private byte charWidths[];

    /**
     * The image used to store the character graphics.
     */
    private Image image;

    /** The number of pixels between chracters. */
    public int spacing;

    /**
     * Constructs a bitmap font from a series of character images in a
     * single bitmap and a file containing the widths of the font characters
     * on the bitmap.
     *
     * @param       name The base name of the font's bitmap and width data.
     *
     */
    public BitmapFont(String name) throws IOException {

        // Both resources share the base name: "/result" loads "/result.png" for the glyphs and
        // "/result.chw" for the widths.
        String imageName = name + ".png";
        String widthName = name + ".chw";

        // Load font image and character widths
        Image image =  Image.createImage(imageName);

        // The 128 slots fix the glyph range. charWidth, stringWidth and drawString index with
        // character-32, so only codes 32 to 159 are valid and anything else goes out of bounds.
        byte widths[] = new byte[128];
        getClass().getResourceAsStream(widthName).read(widths);

        // Create the bitmap font
        load(image,widths);

    }

    /**
     * Load the source image and widths for this bitmap font. The font is
     * constructed from a source image of the form:
     *
     * ABCDEF
     * GHIJKL
     * MNOPQR
     *
     * etc. characters to display.
     *
     * @param      image    The source image containing the set of character
     *                      graphics.
     *
     * @param      widths   Contains the width of each character.
     */
    private void load(Image image, byte widths[]) {


        this.image = image;
        this.charWidths = widths;

        int codes = widths.length;
        xOffsets = new int[codes];
        yOffsets = new int[codes];

        // Get character positions
        int x=0,y=0;
        int imageWidth = this.image.getWidth();
        // Glyphs are packed left to right in width order, wrapping to a new row when the next one
        // would pass the image edge; y counts rows here, not pixels. For a 20 pixel wide image
        // with widths 8, 8, 8 the third glyph starts row 1 at x 0.
        for (int i=0; i<codes; i++) {

            // Check if character fits on row
            if (x+charWidths[i] > imageWidth) {

                x = 0;
                y++;

            }

            // Save position for this character
            xOffsets[i] = x;
            yOffsets[i] = y;

            x += charWidths[i];

        }

        // Get character height
        this.charHeight = this.image.getHeight()/(y+1);

        // Scale rows by character height
        for (int i=0; i<codes; i++) {

            // Every row must be the same height, since charHeight is the image height over the row
            // count: 3 rows in a 24 pixel image give 8, and row 2 then starts at y 16.
            yOffsets[i] *= charHeight;

        }

        // Set character spacing; a space is as wide as 'o'
        this.spacing = 1;
        // Index 79 is 'o' after the 32 offset used by charWidth.
        this.spaceWidth = this.charWidths[79];

    }

    /**
     * Get the pixel width of a character.
     *
     * @param       character   The character code to get the width of.
     *
     * @return      The width of the character.
     */
    public int charWidth(char character) {

        // A zero width marks a code with no glyph; it advances by spaceWidth instead.
        byte width = this.charWidths[character-32];

        if (width == 0) {

            return spaceWidth;

        }

        return width;

    }


    /**
     * Computes the pixel width of the passed string.
     *
     * @param       string  The string to get the length of.
     *
     * @return      The string's length in pixels.
     */
    public int stringWidth(String string) {

        // Glyphs add their width plus spacing, zero-width codes add spaceWidth alone, and the
        // final spacing is taken off. Widths 3 and 4 with spacing 1 give 3+1+4+1-1 = 8; an empty
        // string gives -spacing.
        int i            = string.length()-1;
        int stringLength = 0;
        byte width;
        while (i >= 0) {


            // Check for space
            if ((width = this.charWidths[string.charAt(i)-32]) == 0) {

                stringLength += spaceWidth;

            }
            else {

                stringLength += width+spacing;

            }

            i--;

        }

        return stringLength-spacing;

    }


    /**
     * Draws the string at the passed position.
     *
     * @param       g       The graphics context to draw to.
     *
     * @param       string  The string to draw.
     *
     * @param       x       The x position to draw the string at.
     *
     * @param       y       The y position to draw the string at.
     *
     * @param       align   The alignment flags.
     *
     * @return      The pixel length of the drawn string.
     */
    public int drawString(Graphics g, String string, int x, int y, int align) {

        int length     = string.length();
        int stringWidth = stringWidth(string);
        int charIndex;
        byte charWidth;
        char character;

        // Get position
        if ((align & 2) != 0) {

           // Centering shifts left by half the measured width, rounded down.
           x -= stringWidth >> 1;

        }
        else if ((align & 4) != 0) {

           x -= stringWidth;

        }

        if ((align & 0x20) != 0) {

            y -= charHeight >> 1;

        }
        else if ((align & 0x40) != 0) {

            // Bottom alignment puts the glyph's last pixel row on y, not one row below it.
            y -= charHeight-1;

        }

        for (int i=0; i<length; i++) {

            character = string.charAt(i);
            // Each glyph is drawn by clipping to its cell at x,y and placing the whole font image
            // so that cell lands there. The clip is left on the last glyph drawn, so any drawing
            // afterwards needs its own setClip.
            charIndex = character-32;

            // Check for space
            if ((charWidth = this.charWidths[charIndex]) == 0) {

                x += spaceWidth;

            }
            else {

                // Clip the viewport
                g.setClip(x, y, charWidth, charHeight);

                // Paint the character to the screen
                g.drawImage(image, x-xOffsets[charIndex],
                                   y-yOffsets[charIndex],
                                   Graphics.TOP | Graphics.LEFT);

                // Advance the current pixel position.
                x += charWidth+spacing;

            }

        }

        // This is the stringWidth result, not how far x advanced.
        return stringWidth;

    }

}
