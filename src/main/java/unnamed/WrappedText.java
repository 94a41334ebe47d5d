package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * WrappedText is a utility class used to break a block of text into
 * equal sized segments suitable for display on a screen.
 */
public class WrappedText {

    /** The font to display the text with. */
    private BitmapFont font;

    /** The space between lines. */
    private int lineSpacing;

    /** The lines of text to display. */
    private String lines[];

    /**
     * Constructs the wrapped text object from a string.
     *
     * @param      string       The string to wrap.
     *
     * @param      font         The font used to measure the text.
     *
     * @param      width        The maximum line length in pixels.
     *
     * @param      lineSpacing  The spacing between lines in pixels.
     */
    public WrappedText(String string,BitmapFont font, int width, int lineSpacing) {

        Vector lines = new Vector();

        int    lineCount;
        int    wordIndex = 0;
        String word;
        String line = "";

        // Surround line breaks with spaces so they are parsed as words
        String w;
        // The padding makes each "<br/>" its own token for getWord, even when it touches a word.
        String s = replaceAll(string,"<br/>"," <br/> ");

        do {

            // Reset line variables
            lineCount = 0;
            line = "";
            // Each pass builds one line, and wordIndex points at the next unused token.
            word = getWord(s,wordIndex++);

            // Exit at the end of the string
            if (word == null) {

                break;

            }

            // A line break adds an empty line.
            if (word.equals("<br/>")) {

                lineCount++;

            }

            // Create a new line
            else {

                // Append words until the string is not long enough
                while (font.stringWidth(word) <= width) {

                    lineCount++;
                    line = word;

                    w = getWord(s,wordIndex++);

                    if (w == null) {

                        break;

                    }
                    // The candidate is the line so far plus the next word. The loop stops once it
                    // no longer fits, leaving line as the last version that did.
                    word = line + " " + w;

                    if (w.equals("<br/>")) {

                        // Together with the step back below, this consumes the "<br/>". It ends
                        // the line without an empty one, and only a second break in a row adds an
                        // empty line: "a<br/><br/>b" gives "a", "", "b".
                        wordIndex++;
                        break;

                    }

                }

                // Steps back so the word that did not fit starts the next line.
                wordIndex--;

            }

           // Skip words that don't fit on the line
           if (lineCount == 0) {

               // A word wider than the limit is dropped, and an empty line is added in its place.
               wordIndex++;

           }

           lines.addElement(line);

        }
        while(true);

        this.lines = new String[lines.size()];
        lines.copyInto(this.lines);

        this.lineSpacing = lineSpacing;
        this.font = font;

    }

    /** Replaces all instances of `remove` with `insert`. */
    public static String replaceAll(String s, String remove, String insert) {

        // Get indices of all characters
        Vector indices = new Vector();
        int index = 0;
        while ((index = s.indexOf(remove,index)) != -1) {

            indices.addElement(new Integer(index));
            // Advancing by one also records overlapping matches. The replacement then runs from
            // the last match back, so earlier indices stay valid.
            index++;

        }
        if (indices.isEmpty()) {

            return s;

        }

        // Reverse indices allows strings to be altered without changing
        // the position of the indexed characters.
        StringBuffer stringBuffer = new StringBuffer(s);
        int removeLength = remove.length();

        int i = indices.size()-1;
        int charIndex;
        while (i >= 0) {

            charIndex = ((Integer) indices.elementAt(i)).intValue();

            // Replace character
            stringBuffer.delete(charIndex,charIndex+removeLength);
            stringBuffer.insert(charIndex,insert);

            i--;

        }

        return stringBuffer.toString();

    }

    /** Helper function, returns null when no more words would be returned. */
    public static String getWord(String s, int word) {

        int i          = 0;
        int wordsFound = 0;
        char characters[] = s.toCharArray();

        int start;
        int end;
        // A negative word index skips the loop and returns null.
        while (wordsFound <= word) {

            // Skip whitespace
            while (i < characters.length && characters[i] <= ' ') {
                // Any character up to ' ', control characters included, separates words.
                i++;
            }

            if (i == characters.length) {
                // Reached the end of the string
                return null;
            }

            start = i;
            while (i < characters.length && characters[i] > ' ') {
                i++;
            }
            end = i;

            if (wordsFound == word) {
                // Found the correct word
                return new String(characters,start,end-start);
            }

            wordsFound++;

        }

        // Not found
        return null;

    }

    /**
     * Gets the pixel height of the wrapped text.
     *
     * @return The height, in pixels, of the text below the origin point.
     */
    public int getHeight() {

        // For example, 3 lines of height 8 with spacing 2 give 3*8 + 2*2 = 28.
        return lines.length*font.charHeight + (lines.length-1)*lineSpacing;

    }

    /**
     * Render the block of text at the specified x,y location.
     *
     * @param g         The graphics context to draw to.
     * @param x         The x location to draw the text at.
     * @param y         The y location to draw the text at.
     * @param align     The font alignment flags.
     */
    public void paint(Graphics g, int x, int y, int align) {

        // Determine output position and text alignment
        if ((align & 0x20) != 0) {

            y -= getHeight() >> 1;

        }
        else if ((align & 0x40) != 0 ) {

            y -= getHeight();

        }

        // The vertical flag was already applied to the whole block, so each line is drawn top
        // aligned and keeps only the horizontal flag.
        align = 0x10 | (align & 7);

        int firstLine = Math.max(0,(g.getClipY()-y)
                         /(font.charHeight+lineSpacing));
        int lastLine  = Math.min(lines.length,firstLine+
                         g.getClipHeight()/(font.charHeight+lineSpacing)+1);

        // Paint lines
        int i = y+(font.charHeight+lineSpacing)*firstLine;
        for (int j=firstLine; j<lastLine; j++) {

            font.drawString(g,lines[j],x,i,align);
            i += font.charHeight+lineSpacing;

        }

    }
}
