/*
 * Holds one keyboard event: whether it is a press, release or character, plus the modifier and
 * lock-key flags, the key code, the character and the layout in use. The constructor sets every
 * field once, and the getters only read them back. Each instance also takes a serial id from a
 * counter shared by the class. toString renders all of these as one line of text.
 */
package pa.equipment;

import java.util.EventObject;

public class KeyboardEvent extends EventObject {

    /**
     * Possible values of type. K_UNKNOWN is the default, and toString gives it, or any value not
     * listed here, only a bare prefix.
     */
    public final static int K_UNKNOWN = -1;
    public final static int K_PRESSED = 0;
    public final static int K_RELEASED = 1;
    public final static int K_CHAR = 2;

    private static final long serialVersionUID = 1L;
    /**
     * Counter behind getId. It starts at 0, so the first event built gets id 0, the next 1, and so
     * on.
     */
    static private long globalId = 0L;
    private int type = K_UNKNOWN;
    private long id = 0L;
    private boolean shift = false;
    private boolean alt = false;
    private boolean ctrl = false;
    private boolean meta = false;
    private boolean numlock = false;
    private boolean scrolllock = false;
    private boolean capslock = false;
    private int keyCode = 0;
    /**
     * Only meaningful when hasChar is true; otherwise toString prints [none] in place of this
     * character.
     */
    private char keyChar = '?';
    private boolean hasChar = false;    // buttons like backspace, enter etc do not have a character
    private KeyboardLayout keyboardLayout = null;

    public KeyboardEvent(
            Object source,
            int type,
            boolean shift,
            boolean alt,
            boolean ctrl,
            boolean meta,
            int keycode,
            char keychar,
            boolean hasChar,
            KeyboardLayout keyboardLayout,
            boolean numlock,
            boolean scrolllock,
            boolean capslock) {
        super(source);

        // Each construction draws exactly one id from the shared counter.
        id = getNextId();
        this.type = type;
        this.shift = shift;
        this.alt = alt;
        this.ctrl = ctrl;
        this.meta = meta;
        keyCode = keycode;
        keyChar = keychar;
        this.hasChar = hasChar;
        this.keyboardLayout = keyboardLayout;
        this.numlock = numlock;
        this.scrolllock = scrolllock;
        this.capslock = capslock;
    }

    public boolean shift() {
        return shift;
    }

    public boolean alt() {
        return alt;
    }

    public boolean ctrl() {
        return ctrl;
    }

    public boolean meta() {
        return meta;
    }

    public boolean numlock() {
        return numlock;
    }

    public boolean scrolllock() {
        return scrolllock;
    }

    public boolean capslock() {
        return capslock;
    }

    public int keyCode() {
        return keyCode;
    }

    public char keyChar() {
        return keyChar;
    }

    public boolean hasChar() {
        return hasChar;
    }

    public int type() {
        return type;
    }

    public long getId() {
        return id;
    }

    public KeyboardLayout keyboardLayout() {
        return keyboardLayout;
    }

    /**
     * Example output: "KeyboardEvent(KeyboardEvent.K_CHAR) keyCode = 65, char = 'a', modifiers =
     * shift , lockkeys = , keyboardLayout(none)". Each flag that is set adds its name and a
     * trailing space.
     */
    @Override
    public String toString() {
        // keyboardLayout may be null; its name and charset are read below only when it is set.
        String str = "";

        if (type == K_PRESSED) {
            str = "KeyboardEvent(KeyboardEvent.K_PRESSED)";
        } else if (type == K_RELEASED) {
            str = "KeyboardEvent(KeyboardEvent.K_RELEASED)";
        } else if (type == K_CHAR) {
            str = "KeyboardEvent(KeyboardEvent.K_CHAR)";
        } else {
            // Any type other than the three known constants, including K_UNKNOWN, gets this open
            // prefix.
            str = "KeyboardEvent(";
        }

        // keycode
        str += " keyCode = " + keyCode;

        // character
        str += ", char = " + (hasChar() ? "'" + keyChar + "'" : "[none]");

        // modifiers
        str += ", modifiers = " + (shift ? "shift " : "") + (alt ? "alt " : "") + (ctrl ? "ctrl " : "") + (meta ? "meta " : "");

        // lock keys
        str += ", lockkeys = " + (numlock ? "numlock " : "") + (scrolllock ? "scrolllock " : "") + (capslock ? "capslock " : "");

        // keyboardlayout
        if (keyboardLayout == null) {
            str += ", keyboardLayout(none)";
        } else {
            str += ", keyboardLayout(name = '" + keyboardLayout.name() + "'" + ", charsetName = '" + keyboardLayout.charsetName() + "')";
        }

        return str;
    }

    /**
     * Post-increment returns the current counter value and then advances it for the next event.
     */
    protected synchronized long getNextId() {
        return globalId++;
    }

}
