package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * MenuItem is a utility class used to represent options in a GUI-style menu.
 */
public class MenuItem {

    /**
     * Each mask may combine several keys. Both are static and shared by every item.
     */
    public static int LEFT_KEY  = 264;
    public static int RIGHT_KEY = 1028;

    /**
     * The text to display.
     */
    public String label;

    /**
     * If the option is selectable that option's target.
     */
    public String[] options;

    /**
     * The option's id or value
     */
    public int  selected;

    /**
     * The first, starting at 0, valid selection for the menu item.
     */
    public int  minIndex;

    /**
     * The last valid selection for the menu item.
     */
    public int  maxIndex;

    /** Item flags: 1 submenu, 2 wrapping, 4 active, 8 continuous, 16 selectable. */
    public int  flags;

    /** True if the menu item is drawn in the enabled fonts, false otherwise. */
    public boolean enabled = true;

    /** True if all options should be measured, false otherwise. */
    public boolean measureAll = false;

    /**
     * In 16.16 units, the first repeat comes after holding 0.75, then one repeat every 0.125.
     */
    public int repeatInitial = 3 << 14;
    public int repeatInterval = 1 << 13;
    /**
     * Starting at initial minus interval makes the first repeat fire when the timer falls to
     * -repeatInterval, after exactly repeatInitial of holding.
     */
    public int repeatTimer = repeatInitial-repeatInterval;

    /** Constructs a menu item with a simple label. */
    public MenuItem(String label, int selected) {

        this.label = label;

        // Plain items are selectable only, and their unbounded range stores the given id
        // unchanged.
        this.flags = 16;
        this.minIndex = Integer.MIN_VALUE;
        this.maxIndex = Integer.MAX_VALUE;

        this.options = null;
        setSelected(selected);

    }

    /** Constructs an active menu item. */
    public MenuItem(String label,int initialValue, String[] options,int flags) {

        this.label = label;

        minIndex = 0;
        maxIndex = options.length-1;
        // Bit 4 is forced on and bit 1 dropped, so an item built with options is never a submenu.
        this.flags  = 4 | (flags & 0x1a);

        // The range is already set from options.length, so the initial value is clamped even
        // though options is assigned after.
        this.setSelected(initialValue);
        this.options = options;

    }

    /**
     * Gets if the menu item opens a submenu.
     *
     * @return  True if it is a menu.
     */
    public boolean isSubmenu() {

        return ((flags & 1) != 0);

    }

    /**
     * Gets if the menu item can be selected.
     *
     * @return  True if it can be selected.
     */
    public boolean isSelectable() {

        return ((flags & 0x10) != 0);

    }

    /**
     * Gets if the menu item's value can be changed.
     *
     * @return  True if it is active.
     */
    public boolean isActive() {

        return ((flags & 4) != 0);

    }

    /**
     * Sets the currently selected value for the menu item.
     *
     * @param  newValue The new value of the item. This is a view of the
     *                  options array and conforms to its 0 base indexing.
     */
    public void setSelected(int newValue) {

        // Clamps to the range; nothing wraps here.
        if (newValue > maxIndex) {

            selected = maxIndex;

        }
        else if (newValue < minIndex) {

            selected = minIndex;

        }
        else {

            selected = newValue;

        }

    }

    /**
     * Gets the currently selected value for this item.
     *
     * @return The string display equivalent of the selected value.
     */
    public String getSelectedOption() {

        if (options == null) {

            return null;

        }

        return options[selected];

    }

    /** Gets the value associated with a selected option. */
    public String getOption(int option) {

        if (options == null || option > maxIndex || option < minIndex) {

            return null;

        }

        return options[option];

    }

    /** Decrement the selected value by the amount specified. */
    public void decrement(int amount) {

        selected -= amount;

        // Check valid selection
        if (selected < minIndex) {

            // Wrap around
            if ((flags & 2) != 0) {

                // Wrapping jumps to the opposite end instead of taking the remainder: in 0..4, 1
                // minus 3 lands on 4.
                selected = maxIndex;

            }

            // No wrapping
            else {

                selected = minIndex;

            }

        }

    }

    /** Increment the selected value by the amount specified. */
    public void increment(int amount) {

        selected += amount;

        // Check valid selection
        if (selected > maxIndex) {

            // Wrap around
            if ((flags & 2) != 0) {

                selected = minIndex;

            }

            // No wrapping
            else {

                selected = maxIndex;

            }

        }

    }

    /**
     * Handle player key inputs for the application.
     *
     * @return  -98 if the value changed, -99 otherwise.
     */
    public int handleKeys(KeyState keys, int ticks) {

        // Only modify active items
        if (!isActive()) {

            return -99;

        }

        boolean updateValue = false;
        if (keys.isHeld(LEFT_KEY | RIGHT_KEY)) {

            // Only update on repeat ticks
            if ((repeatTimer -= ticks) <= -repeatInterval) {

                repeatTimer += repeatInterval;
                updateValue  = true;

            }

        }
        else  {

            // Option can be incremented immediately when pressed
            repeatTimer = repeatInitial-repeatInterval;

        }


        // Check left key
        if (keys.isHeld(LEFT_KEY)) {

            // Check for continuous updates
            if ((flags & 8) != 0) {

                // Continuous items step by repeatInterval scaled by ticks, so ticks of 1 << 12
                // give 512 per call. -98 is returned even when the step rounds to 0. Left is
                // checked first, so with both keys held only left acts.
                decrement((repeatInterval*ticks) >> 16);
                return -98;

            }
            else {

                // Update menu
                if (updateValue || keys.wasPressed(LEFT_KEY)) {

                    decrement(1);
                    return -98;

                }

            }

        }

        // Check right key
        if (keys.isHeld(RIGHT_KEY)) {

            // Check for continuous updates
            if ((flags & 8) != 0) {

                // Reached only when left is not held or did not act.
                increment((repeatInterval*ticks) >> 16);
                return -98;

            }
            else {

                // Update menu
                if (updateValue || keys.wasPressed(RIGHT_KEY)) {

                    increment(1);
                    return -98;

                }

            }

        }

        return -99;

    }

    /**
     * Draws the menu item to the screen.
     *
     * @param       g       The graphics context to draw to.
     *
     * @param       font    The font to draw the menu item in.
     *
     * @return      The length of the displayed item.
     */
    public int paint(Graphics g, BitmapFont font, int x, int y
                     ,int alignment) {

        int itemLength = 0;
        int opLength;

        // Keep only the vertical font alignment flags
        int labelAlignment = alignment & 0x70;

        // Display all of the label and selected option
        String selectedOption = getSelectedOption();

        if (isActive()) {

            if (selectedOption != null) {

                // Check if all options should be measured
                opLength = 0;
                if (measureAll) {

                    // Walks the options from index 0 until getOption returns null and keeps the
                    // widest, so the layout does not shift as the value changes.
                    for (int i=0; getOption(i) != null; i++) {

                        itemLength = font.stringWidth(getOption(i));

                        if (itemLength > opLength) {

                            opLength = itemLength;

                        }

                    }

                }
                else {

                    opLength = font.stringWidth(selectedOption);

                }
                // One space width separates the label from the option.
                opLength += font.charWidth(' ');

                // Paint label and option left aligned
                if ((alignment & 1) != 0) {

                    // Left: the label starts at x, and the option's right edge sits at x plus the
                    // label width plus opLength.
                    itemLength = font.drawString(g,label,x,y,
                                                 labelAlignment | 1)
                                +opLength;

                    font.drawString(g,selectedOption,x+itemLength,y,
                                    labelAlignment | 4);

                }

                // Paint label and option centered
                else if ((alignment & 2) != 0) {

                    // Centered: the label starts half the total width left of x, and the option
                    // ends half the total width right of it.
                    itemLength = font.stringWidth(label)+opLength;

                    font.drawString(g,label,x-(itemLength >> 1),y,
                                labelAlignment | 1);
                    font.drawString(g,selectedOption,x+(itemLength >> 1),y,
                                labelAlignment | 4);

                }

                // Paint label and option right aligned
                else if ((alignment & 4) != 0) {

                    // Right: the option ends at x, and the label ends opLength before it.
                    itemLength = font.drawString(g,label,x-opLength,y,
                                         labelAlignment | 4)
                                +opLength;

                    font.drawString(g,selectedOption,x,y,
                                    labelAlignment | 4);

                }

            }

        }

        // Paint only the label
        else {

            itemLength = font.drawString(g,label,x,y,alignment);

        }

        // An active item with no option draws nothing and returns 0.
        return itemLength;

    }

}
