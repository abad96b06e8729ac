/*
 * Maps key strokes to characters for a named layout. Construction fills a list with fixed entries
 * for digits, enter, tab, backspace and space. It then appends one entry for each non-empty line
 * of the classpath resource pa/equipment/layouts/<name>, read in the given charset. If that
 * resource is missing, only the defaults remain. getChar scans the list in insertion order, so a
 * default wins over a resource line matching the same stroke.
 */
package pa.equipment;

import java.io.InputStream;
import java.util.ArrayList;

import javax.swing.KeyStroke;

import pa.tools.Tools;

public final class KeyboardLayout {

    /**
     * Pairs a character with the stroke that produces it. Entries are only ever appended, never
     * removed.
     */
    private class Entry {

        char keyChar;
        KeyStroke keyStroke;

        public Entry(char keyChar, KeyStroke keyStroke) {
            this.keyChar = keyChar;
            this.keyStroke = keyStroke;
        }
    }

    private final ArrayList<Entry> keyStrokes = new ArrayList<Entry>();
    private final String name;
    private final String charsetName;

    public KeyboardLayout(String name, String charsetName) {
        this.name = name;
        this.charsetName = charsetName;
        init();
    }

    public String name() {
        return name;
    }

    public String charsetName() {
        return charsetName;
    }

    /**
     * Delegates with the stroke's code, modifiers and char. A stroke built from a key code reports
     * CHAR_UNDEFINED as its char.
     */
    public Character getChar(KeyStroke keyStroke) {
        return getChar(
                keyStroke.getKeyCode(),
                keyStroke.getModifiers(),
                keyStroke.getKeyChar());
    }

    /**
     * Returns the character of the first entry whose modifiers equal the given ones and whose key
     * code or character matches, or null if none does. For example, key code 53 with modifiers 0
     * hits the default entry for '5', because '5' as an int is 53.
     */
    public Character getChar(int keyCode, int modifiers, char keyChar) {
        Character c = null;
        for (Entry entry : keyStrokes) {
            if (((entry.keyStroke.getKeyCode() == keyCode) && (entry.keyStroke.getModifiers() == modifiers))
                    || ((entry.keyChar == keyChar) && (entry.keyStroke.getModifiers() == modifiers))) {
                c = entry.keyChar;
                break;
            }
        } // for
        return c;
    }

    @Override
    public String toString() {
        return "KeyboardLayout(name = '" + name + "', charsetName = '" + charsetName + "')";
    }

    private void initialiseDefaults() {
        // create defaults

        // num
        for (char ch = '0'; ch <= '9'; ch++) {
            // Casting the char to int uses its code point as the key code, which for '0' to '9'
            // equals VK_0 to VK_9.
            keyStrokes.add(new Entry(ch, KeyStroke.getKeyStroke((int) ch, 0)));
        } // for

        // enter
        char ch = '\n';
        // '\n' is 10, which equals VK_ENTER. Tab, backspace and space likewise equal VK_TAB,
        // VK_BACK_SPACE and VK_SPACE.
        keyStrokes.add(new Entry(ch, KeyStroke.getKeyStroke((int) ch, 0)));

        // tab
        ch = '\t';
        keyStrokes.add(new Entry(ch, KeyStroke.getKeyStroke((int) ch, 0)));

        // backspace
        ch = '\b';
        keyStrokes.add(new Entry(ch, KeyStroke.getKeyStroke((int) ch, 0)));

        // space
        ch = ' ';
        keyStrokes.add(new Entry(ch, KeyStroke.getKeyStroke((int) ch, 0)));
    }

    private void init() {
        // Defaults are added first so that they come before resource entries in lookups.
        initialiseDefaults();

        // read resource
        String resourceName = "pa/equipment/layouts/" + name;
        InputStream is = getClass().getClassLoader().getResourceAsStream(resourceName);
        if (is == null) {
            return;
        }

        // parse resource
        for (String line : Tools.getLines(is, charsetName)) {
            if (line.isEmpty()) {
                continue;
            }

            // A line holds the character, one separator, then the stroke text from index 2. For
            // example, "A shift A" pairs 'A' with "shift A". A one-character line makes substring
            // throw.
            char keyChar = line.charAt(0);
            String keyStrokeText = line.substring(2);
            keyStrokes.add(new Entry(keyChar, KeyStroke.getKeyStroke(keyStrokeText)));
        } // for
    }
}
