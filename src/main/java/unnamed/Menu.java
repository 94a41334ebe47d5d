/*
 * Holds up to eight items in a tree, sends key input to the deepest open submenu and paints only
 * that one. handleKeys returns -100 for back, -96 when it moved, opened or closed, and -97 for an
 * unselectable choice. A selectable item yields its selected value; other keys return whatever the
 * focused item returns. Fonts, icons, spacing and key masks are static and shared by every menu;
 * setFonts must run before paint, which reads enabledFont.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Hierarchical menu of MenuItems with key repeat
public class Menu extends MenuItem {
	private MenuItem[] items;
	public int count;
	
	private boolean submenuOpen;
	
	private static int spacing = 0;
	
	private static Sprite iconLeft;
	private static Animator iconLeftAnim;
	private static int iconLeftOffset;
	private static Sprite iconRight;
	private static Animator iconRightAnim;
	private static int iconRightOffset;
	
	private static BitmapFont enabledFont;
	private static BitmapFont enabledFocusFont;
	private static BitmapFont disabledFont;
	private static BitmapFont disabledFocusFont;
	
	public static int prevKeys = 66;
	public static int nextKeys = 4097;
	public static int selectKeys = 393744;
	public static int backKeys = 114688;
	
	public Menu(String l, int f) {
		super(l, 0);
		// Here selected indexes the focused item; addItem keeps maxIndex at count-1.
		super.minIndex = super.maxIndex = 0;
		
		items = new MenuItem[8];
		
		count = 0;
		submenuOpen = false;
		
		// Bit 1 is always set, and only bits 0x2 and 0x8 of the caller's flags are kept.
		super.flags = 1 | (0xa & f);
	}
	
	public static void resetStyles() {
		iconRight = iconLeft = null;
		iconRightAnim = iconLeftAnim = null;
		disabledFocusFont = disabledFont = enabledFocusFont = enabledFont = null;
	}
	public static void setFonts(BitmapFont enabled, BitmapFont enabledFocus,
	  BitmapFont disabled, BitmapFont disabledFocus) {
		enabledFont = enabled;
		enabledFocusFont = enabledFocus;
		disabledFont = disabled;
		disabledFocusFont = disabledFocus;
	}
	public static void setIcons(Sprite icon, Animator anim,
	  int offset, int align) {
		// An align holding both 1 and 4 puts the same icon on both sides.
		if((align & 1) != 0) {
			iconLeft = icon;
			iconLeftAnim = anim;
			iconLeftOffset = offset;
		}
		if((align & 4) != 0) {
			iconRight = icon;
			iconRightAnim = anim;
			iconRightOffset = offset;
		}
	}
	
	public static void setSpacing(int v) {
		spacing = v;
	}
	
	public void addItem(MenuItem m) {
		// Items past the eighth are dropped.
		if(count < 8) {
			items[count++] = m;
			super.maxIndex = count-1;
		}
	}
	
	public Menu getActiveMenu() {
		Menu m = this;
		if(submenuOpen) {
			// The cast requires an open item to be a Menu; recursion reaches the deepest open
			// level.
			m = ((Menu)items[super.selected]).getActiveMenu();
		}
		return m;
	}
	public MenuItem getSelectedItem() {
		Menu m = getActiveMenu();
		return m.getItem(m.selected);
	}
	public MenuItem getItem(int i) {
		return items[i];
	}
	
	public int handleKeys(KeyState keys, int timeDelta) {
		if(submenuOpen) {
			int r = ((Menu)items[super.selected]).handleKeys(
			  keys, timeDelta);
			// A child's back code closes it here and is passed up as handled, so one press leaves
			// one level.
			if(r == -100) {
				submenuOpen = false;
				return -96;
			} else {
				return r;
			}
		}
		
		if(keys.wasPressed(backKeys)) {
			return -100;
		}
		
		if(keys.wasPressed(selectKeys)) {
			if(items[super.selected].isSubmenu()) {
				submenuOpen = true;
				return -96;
			} else if(items[super.selected].isSelectable()) {
				return items[super.selected].selected;
			} else {
				return -97;
			}
		}
		
		// While prev or next is held, repeatTimer counts down and yields a step each time it
		// passes minus repeatInterval. On release it resets to repeatInitial minus repeatInterval.
		// With an initial 400 and interval 100, it resets to 300, so the first repeat comes after
		// 400 and then one comes every 100.
		boolean rep = false;
		if(keys.isHeld(prevKeys | nextKeys)) {
			super.repeatTimer -= timeDelta;
			if(super.repeatTimer <= -super.repeatInterval) {
				super.repeatTimer += super.repeatInterval;
				rep = true;
			}
		} else {
			super.repeatTimer = super.repeatInitial - super.repeatInterval;
		}
		
		// A fresh press moves at once; holding moves only on repeat ticks.
		if(keys.isHeld(prevKeys) && (rep || keys.wasPressed(prevKeys))) {
			decrement(1);
			return -96;
		}
		if(keys.isHeld(nextKeys) && (rep || keys.wasPressed(nextKeys))) {
			increment(1);
			return -96;
		}
		
		// Keys this menu ignores go to the focused item.
		return items[super.selected].handleKeys(keys, timeDelta);
	}
	
	public void paint(Graphics g, int x, int y, int align) {
		Menu m = getActiveMenu();
		
		int num = m.count;
		int by = y;
		// 0x20 centers the rows on y, 0x40 puts their bottom at y. Then by moves to the first
		// row's centre, so 3 rows of 8 with spacing 2 start at y-10.
		if((align & 0x20) != 0) {
			by -= (num*(enabledFont.charHeight) + (num-1)*(spacing))>>1;
		} else if((align & 0x40) != 0) {
			by -= (num*(enabledFont.charHeight) + (num-1)*(spacing)) - 1;
		}
		by += enabledFont.charHeight>>1;
		
		int selY = 0;
		int sel = m.selected;
		// The selected row is painted last so its icons sit on top of the other rows.
		for(int i=0; i<num; i++) {
			if(i == sel) {
				selY = by;
			} else {
				paintItem(g, m.getItem(i),
				  x,by, align, false);
			}
			
			by += enabledFont.charHeight + spacing;
		}
		
		paintItem(g, m.getItem(sel), x,selY, align, true);
	}
	private void paintItem(Graphics g, MenuItem item,
	  int x,int y, int align, boolean selected) {
		String s = item.label;
		
		int f = 0;
		BitmapFont font = null;
		if(item.enabled) {
			if(selected) {
				font = enabledFocusFont;
			} else {
				font = enabledFont;
			}
		} else {
			if(selected) {
				font = disabledFocusFont;
			} else {
				font = disabledFont;
			}
		}
		// The label is drawn vertically centered with the caller's horizontal bits, and f is used
		// as its width to place icons.
		f = item.paint(g, font, x,y, 0x20 |
		  (align&7));
		
		// Align bits: 1 = left, 2 = center, 4 = right
		if(selected) {
			Sprite icon;
			
			icon = iconLeft;
			if(icon != null) {
				int frame = 0;
				int ix = x;
				int iy = y - ((icon.getHeight())>>1);
				if(iconLeftAnim != null) {
					frame = iconLeftAnim.getValue();
				}
				
				// The left icon ends at the label's left edge: x for left, x-f/2 for centered, x-f
				// for right.
				if((align & 1) != 0) {
					ix -= icon.frameWidth + iconLeftOffset;
				} else if((align & 2) != 0) {
					ix -= icon.frameWidth + (f>>1) + iconLeftOffset;
				} else if((align & 4) != 0) {
					ix -= icon.frameWidth + f + iconLeftOffset;
				}
				
				icon.drawFrame(g, frame, ix,iy);
			}
			
			icon = iconRight;
			if(icon != null) {
				int frame = 0;
				int ix = x;
				int iy = y - ((icon.getHeight())>>1);
				if(iconRightAnim != null) {
					frame = iconRightAnim.getValue();
				}
				
				// The right icon starts at the label's right edge, found the same way.
				if((align & 4) != 0) {
					ix += iconRightOffset;
				} else if((align & 2) != 0) {
					ix += (f>>1) + iconRightOffset;
				} else if((align & 1) != 0) {
					ix += f + iconRightOffset;
				}
				
				icon.drawFrame(g, frame, ix,iy);
			}
		}
	}
}
