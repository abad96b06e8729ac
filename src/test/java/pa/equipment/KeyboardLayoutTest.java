/*
 * Checks that KeyboardLayout turns key strokes into characters for a country layout, and that
 * keyboard-input devices parse those characters into events. type feeds each stroke string through
 * KeyStroke.getKeyStroke and joins the characters; framing builds the prefix and suffix params.
 * The scanner and reader are then connected and fed a typed buffer, and the events their listeners
 * collect are compared.
 */
package pa.equipment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

import org.junit.Test;

import pa.equipment.reader.ReaderKeyboard;
import pa.equipment.scanner.BarcodeScannerKeyboard;
import pa.tools.StringParams;

public class KeyboardLayoutTest {

    /**
     * Each string uses KeyStroke.getKeyStroke syntax, such as "shift C" or "ENTER".
     */
    private static String type(KeyboardLayout layout, String... strokes) {
        StringBuilder sb = new StringBuilder();
        for (String s : strokes) sb.append(layout.getChar(KeyStroke.getKeyStroke(s)));
        return sb.toString();
    }

    private static StringParams framing(String prefix, String suffix) {
        StringParams p = new StringParams();
        p.setValue("Префикс", prefix);
        p.setValue("Суффикс", suffix);
        return p;
    }

    @Test
    public void keySequencesMapThroughLayoutsToKeyboardDevices() {
        KeyboardLayout ru = new KeyboardLayout("RU", "Cp1251");
        // The RU layout puts Cyrillic on Latin keys: shift C gives С, E gives у, V gives м twice
        // and F gives а, while shift 3 gives №.
        assertEquals("Сумма №1", type(ru, "shift C", "E", "V", "V", "F", "SPACE", "shift 3", "1"));
        assertEquals("@", type(new KeyboardLayout("US", ""), "shift 2"));
        // The same stroke differs by layout: shift 2 is @ on US but " on GB, and shift 3 on GB is
        // £.
        assertEquals("\"£", type(new KeyboardLayout("GB", ""), "shift 2", "shift 3"));

        List<String> barcodes = new ArrayList<>();
        BarcodeScannerKeyboard scanner = new BarcodeScannerKeyboard();
        scanner.addBarcodeListener(e -> barcodes.add(e.getBarcodes()[0]));
        assertTrue(scanner.setParams(framing("", "\n")));
        assertTrue(scanner.connect());
        // The scanner is connected a second time after a disconnect, so a reconnect is covered
        // before any barcode is sent.
        assertTrue(scanner.disconnect());
        assertTrue(scanner.connect());
        KeyboardLayout us = KeyboardManager.getInstance().getKeyboardLayout("US");
        // ENTER produces the "\n" suffix set above, which ends the barcode; the listener then gets
        // 4607 without it.
        assertTrue(scanner.dispatchCharsBuffer(type(us, "4", "6", "0", "7", "ENTER")));
        assertEquals(List.of("4607"), barcodes);
        assertTrue(scanner.disconnect());

        List<String[]> cards = new ArrayList<>();
        ReaderKeyboard reader = new ReaderKeyboard();
        reader.addReaderListener(e -> cards.add(e.getData()));
        assertTrue(reader.setParams(framing(";", "?")));
        assertTrue(reader.connect());
        assertTrue(reader.isConnected());
        // SEMICOLON gives the ; prefix and shift SLASH the ? suffix. Both are stripped, leaving
        // "12=9" as the event's only data element.
        assertTrue(reader.dispatchCharsBuffer(type(us, "SEMICOLON", "1", "2", "EQUALS", "9", "shift SLASH")));
        assertArrayEquals(new String[] {"12=9"}, cards.get(0));
        assertTrue(reader.disconnect());
        assertFalse(reader.isConnected());
    }
}
