package unnamed;

/**
 * Tracks the current state of the device's keypad.
 */
public class KeyState {

    /** The current key mask (set to that reported by the current key event). */
    private int current;

    /** The previous key mask (as drawn from the previous key event). */
    private int previous;

    /** The set of keys newly added to the pressed state. */
    private int pressed;

    /** The set of keys newly added to the released state. */
    private int released;


    /**
     * Seeding previous with the current mask means keys already down at construction are not
     * reported as pressed.
     */
    public KeyState(int keyMask) {

        previous   = keyMask;
        current    = keyMask;
        pressed    = 0;
        released   = 0;

    }

    /**
     * Updates the current key mask with new data. This needs to be called every
     * frame when update() is being called.
     *
     * @param       keyMask new key mask from the current key event.
     */
    public void setKeys(int keyMask) {

        // A key counts as pressed or released for exactly one setKeys call after its state
        // changes.
        previous = current;
        current  = keyMask;

        // Update released and pressed
        pressed = current & ~previous;
        released = previous & ~current;

    }


    /**
     * Get if a key was newly pressed since the previous update.
     *
     * @param       key The key to test for.
     *
     * @return      True if the key was pressed, false if it was not.
     */
    public boolean wasPressed(int key) {

        // True if any bit of key is set, so a mask can test several keys at once.
        return ((key & pressed) != 0);

    }

    /**
     * Get if a key is currently depressed.
     *
     * @param       key The key to test for.
     *
     * @return      True if the key is down, false otherwise.
     */
    public boolean isHeld(int key) {

        return ((key & current) != 0);

    }

}
