/*
 * Drives the Epson and Штрих-Т customer displays over simulated serial ports and checks the exact
 * bytes each command writes. SerialPort.farEnd gives the other end of a named port. Its fields
 * show the line settings the driver applied, sent() hands back what was written, and the test
 * calls it to drain the line between steps. write queues bytes the display will read as replies.
 */
package pa.equipment.customerDisplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

import pa.serialport.SerialPort;
import pa.tools.ECodePage;
import pa.tools.StringParams;

public class CustomerDisplaySerialTest {

    /**
     * Parity "2" and speed "19200" come back as the far end's parity and baudRate after connect.
     */
    private static StringParams portParams(String port) {
        StringParams p = new StringParams();
        p.setValue("Порт", port);
        p.setValue("Скорость", "19200");
        p.setValue("БитДанных", "8");
        p.setValue("СтопБит", "1");
        p.setValue("Четность", "2");
        return p;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    private static byte[] bytes(int... b) {
        byte[] r = new byte[b.length];
        for (int i = 0; i < b.length; i++) r[i] = (byte) b[i];
        return r;
    }

    @Test
    public void epsonAndShtrihTShowTextClearAndMoveTheCursor() throws Exception {
        SerialPort.FarEnd epsonLine = SerialPort.farEnd("COM-EPSON");
        EpsonSerial epson = new EpsonSerial();
        assertTrue(epson.setParams(portParams("COM-EPSON")));
        assertTrue(epson.connect());
        assertEquals(19200, epsonLine.baudRate);
        assertEquals(2, epsonLine.parity);
        // Drains whatever connect wrote, so each later check sees only its own command's bytes.
        epsonLine.sent();

        assertTrue(epson.setCodePage(ECodePage.Win1251));
        assertTrue(epson.displayText("Итого 12.50"));
        assertArrayEquals(concat(bytes(0x1F, 0x24, 1, 1), "Итого 12.50".getBytes("windows-1251")), epsonLine.sent());
        assertTrue(epson.moveCursor(25));
        // With 20 columns, position 25 becomes column 6 of row 2, because 25 / 20 = 1 selects the
        // second row and 25 % 20 + 1 = 6 the column.
        assertArrayEquals(bytes(0x1F, 0x24, 6, 2), epsonLine.sent());
        assertTrue(epson.clearDisplay());
        assertArrayEquals(bytes(0x0C), epsonLine.sent());
        // Two 20-column rows cover positions 0 to 39, so 40 is refused with
        // ERROR_INVALID_VALUE_RANGE and nothing is written.
        assertFalse(epson.moveCursor(40));
        assertEquals(ICustomerDisplay.ERROR_INVALID_VALUE_RANGE, epson.getLastError());
        assertEquals(0, epsonLine.sent().length);
        assertTrue(epson.disconnect());
        assertFalse(epson.displayText("x"));
        // Once disconnected, commands return false with error 1 instead of throwing.
        assertEquals(1, epson.getLastError());

        // Штрих-Т answers its status as ESC, status, XOR of both; status bit 1 selects the Firich protocol
        SerialPort.FarEnd shtrihLine = SerialPort.farEnd("COM-SHTRIHT");
        // Queued before connect so the display can read it. Status 0x02 has bit 1 set, and 0x1B
        // XOR 0x02 gives the check byte 0x19.
        shtrihLine.write(0x1B, 0x02, 0x19);
        ShtrihTSerial shtrih = new ShtrihTSerial();
        assertTrue(shtrih.setParams(portParams("COM-SHTRIHT")));
        assertTrue(shtrih.connect());
        shtrihLine.sent();

        assertTrue(shtrih.setStringLength(22));
        assertArrayEquals(bytes(0x1B, 0xF3, 1), shtrihLine.sent());
        assertTrue(shtrih.moveCursor(30));
        // With 22-character lines, position 30 lands in row 2 at column 30 - 22 + 1 = 9. Штрих-Т
        // uses 0x1B 0x6C for the cursor, not Epson's 0x1F 0x24.
        assertArrayEquals(bytes(0x1B, 0x6C, 9, 2), shtrihLine.sent());

        // A fresh status reply is queued before setCodePage, which reads one again.
        shtrihLine.write(0x1B, 0x02, 0x19);
        assertTrue(shtrih.setCodePage(ECodePage.Win1251));
        assertArrayEquals(bytes(0x1B, 0xF5, 1), shtrihLine.sent());
        assertTrue(shtrih.displayText("Сдача"));
        assertArrayEquals(concat(bytes(0x1B, 0x6C, 1, 1), "Сдача".getBytes("windows-1251")), shtrihLine.sent());

        // The check byte 0x00 does not equal 0x1B XOR 0x00 = 0x1B, so test() rejects the reply and
        // sets error 1.
        shtrihLine.write(0x1B, 0x02, 0x00);
        assertFalse(shtrih.test());
        assertEquals(1, shtrih.getLastError());
        assertTrue(shtrih.disconnect());
    }
}
