/*
 * Multi-tap phone text entry: update() is called each frame, reads KeyHandler, turns digit presses
 * into characters through pressKey, and either appends a new character or replaces the last one
 * while the same key is being cycled. Timing uses Midlet.frameStartTime: after 1500 ms without a
 * press the pending character is committed, and the cursor toggles every 500 ms. Every text change
 * calls rebuildLayout, whose MenuItem supplies the width used for the limits and for drawing in
 * paint().
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import phone.Midlet;

public final class TextInput {

    public String text = null;

    /**
     * Row n holds the characters for digit key n in press order, and each row ends with the digit
     * itself, which masked input always uses.
     */
    private char[][] multiTapKeys = {
            {' ', '0'},
            {'.', ',', '-', '?', '@', '1'},
            {'a', 'b', 'c', '2'},
            {'d', 'e', 'f', '3'},
            {'g', 'h', 'i', '4'},
            {'j', 'k', 'l', '5'},
            {'m', 'n', 'o', '6'},
            {'p', 'q', 'r', 's', '7'},
            {'t', 'u', 'v', '8'},
            {'w', 'x', 'y', 'z', '9'}
    };

    private boolean masked = false;

    public int maxWidth = 64;
    public int maxLength = 10;

    private long lastKeyTime;
    private long lastToggleTime;

    private int lastKey;
    private int cycleIndex;

    private boolean keyPending;
    private boolean idle;

    private int cursorWidth = 0;

    private MenuItem layout = null;
    private int textWidth = 0;
    private short[] widthBuffer = new short[1];
    private boolean cursorBlink = true;

    public TextInput(String initialText, int width, int maxLen, boolean masked) {

        text = initialText;
        maxWidth = width;
        maxLength = maxLen;
        this.masked = masked;

        lastKey = -1;
        resetCycle();

        keyPending = false;
        lastKeyTime = 0;
        lastToggleTime = 0;
        idle = true;

        rebuildLayout();
    }

    public final void update() {

        // Once idle, the next press always starts a new character instead of cycling. Because
        // resetCycle zeroes lastKeyTime, the field also reads as idle right after a reset.
        idle = Midlet.frameStartTime - lastKeyTime > 1500L;

        if (Midlet.frameStartTime - lastToggleTime > 500L) {
            cursorBlink = !cursorBlink;
            lastToggleTime = Midlet.frameStartTime;
        }

        if (!KeyHandler.anyKeyHeld) {
            return;
        }

        // numeric key pressed
        if (KeyHandler.lastKeyCode >= '0' && KeyHandler.lastKeyCode <= '9') {

            KeyHandler.resetKeys();

            // An idle press would append, so it is refused once the text fills the width or length
            // limit. A non-idle press only replaces the last character and passes.
            if (idle && (layout.width >= maxWidth || maxLength != -1 && text.length() >= maxLength)) {
                return;
            }

            // pressKey must run before takePending, because it sets keyPending when a new
            // character starts.
            char c = pressKey(KeyHandler.lastKeyCode - '0');

            // append a new char if a new key started or input is masked
            int lastIndex;
            if (takePending() || masked) {
                // The text grows only if one more spaceWidth still fits under maxWidth and the
                // length is below maxLength, where -1 means no length limit.
                if (maxWidth != -1 && layout.width + MenuItem.spaceWidth < maxWidth && (maxLength != -1 && text.length() < maxLength || maxLength == -1)) {
                    text += c;
                }
            } else if ((lastIndex = text.length() - 1) < 0) {
                text = "" + c;
            } else {
                // same key cycled: replace the last char
                text = text.substring(0, lastIndex) + c;
            }

            idle = false;
            rebuildLayout();

            if (!masked) {
                // Only the last glyph is measured, so paint can cover exactly the character still
                // being cycled.
                widthBuffer[0] = layout.codes[layout.codes.length - 1];
                cursorWidth = MenuItem.measure(widthBuffer);
            } else {
                // Zeroing the press time makes the next update idle, so masked entry shows the
                // line cursor rather than the block.
                lastKeyTime = 0;
            }

            // backspace
        } else if ((KeyHandler.clearHeld || KeyHandler.downHeld) && text.length() > 0) {

            KeyHandler.clearHeld = false;

            KeyHandler.resetKeys();
            text = text.substring(0, text.length() - 1);

            resetCycle();
            idle = true;
            rebuildLayout();
        }
    }

    public final void paint(Graphics g, int x, int y, boolean isSelected) {

        g.setColor(0xFFFFFF);
        g.drawRect(x - 2, y - 2, maxWidth + 3, MenuItem.itemHeight + 3);

        if (isSelected) {
            g.setColor(0xFF0000);
            g.drawRect(x - 3, y - 3, maxWidth + 5, MenuItem.itemHeight + 5);

            g.setColor(0);
            // The block cursor covers the last character while it can still cycle; otherwise a
            // blinking line is drawn after the text.
            if (!idle) {
                // draw solid block cursor
                g.fillRect(x + textWidth - cursorWidth,
                        y,
                        cursorWidth,
                        MenuItem.itemHeight);
            } else if (cursorBlink) {
                // draw blinking line cursor
                g.drawLine(x + textWidth,
                        y,
                        x + textWidth,
                        y + MenuItem.itemHeight - 1);
            }
        }
        layout.draw(g, x, y);
    }

    private char pressKey(int key) {

        // For example, pressing 2 twice within 1500 ms gives 'a' and then 'b' in its place, while
        // a press after a pause appends a new 'a'.
        if (lastKey != key) {
            resetCycle();
            lastKey = key;
            keyPending = true;
        } else if (idle) {
            resetCycle();
            lastKey = key;
            keyPending = true;
        } else {
            cycleIndex++;
            // Key 2 has four entries, so a fifth quick press wraps from '2' back to 'a'.
            if (cycleIndex >= multiTapKeys[key].length) {
                cycleIndex = 0;
            }
        }

        lastKeyTime = Midlet.frameStartTime;

        if (masked) {
            return multiTapKeys[key][multiTapKeys[key].length - 1];
        }
        return multiTapKeys[key][cycleIndex];
    }

    private void resetCycle() {
        cycleIndex = 0;
        lastKeyTime = 0;
    }

    private boolean takePending() {

        // Reports a new-character press once and then clears it, and returns false before any key
        // has been pressed.
        if (lastKey >= 0) {
            boolean pending = keyPending;
            keyPending = false;
            return pending;
        }
        return false;
    }

    private void rebuildLayout() {
        layout = new MenuItem(text);
        textWidth = layout.width;
    }
}
