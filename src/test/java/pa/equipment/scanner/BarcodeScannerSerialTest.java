/*
 * Checks that the serial barcode scanner and the serial reader each cut the bytes on their line
 * into frames and give each frame's text to their listeners. The test writes raw bytes to the far
 * end of each simulated port. Each listener adds its event's strings to a blocking queue. The test
 * then polls that queue for up to two seconds, because the data may arrive after the write
 * returns. The scanner is framed only by a carriage-return suffix; the reader uses ';' as prefix
 * and '?' as suffix.
 */
package pa.equipment.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import pa.equipment.reader.ReaderSerial;
import pa.serialport.SerialPort;
import pa.tools.StringParams;

public class BarcodeScannerSerialTest {

    /**
     * Both devices get the same line settings (9600 baud, 8 data bits, 1 stop bit, parity 0), so
     * only the port name and the framing differ between them.
     */
    private static StringParams params(String port, String prefix, String suffix) {
        StringParams p = new StringParams();
        p.setValue("Префикс", prefix);
        p.setValue("Суффикс", suffix);
        p.setValue("Порт", port);
        p.setValue("Скорость", "9600");
        p.setValue("БитДанных", "8");
        p.setValue("СтопБит", "1");
        p.setValue("Четность", "0");
        return p;
    }

    @Test
    public void scannerAndReaderHandTheirFramedDataToListeners() throws Exception {
        LinkedBlockingQueue<String[]> barcodes = new LinkedBlockingQueue<>();
        SerialPort.FarEnd scannerLine = SerialPort.farEnd("COM-SCANNER");
        BarcodeScannerSerial scanner = new BarcodeScannerSerial();
        scanner.addBarcodeListener(e -> barcodes.add(e.getBarcodes()));
        assertTrue(scanner.setParams(params("COM-SCANNER", "", "\r")));
        assertTrue(scanner.connect());

        // The first barcode is split across two writes, so the scanner must keep "46012345" until
        // the suffix comes in the next chunk.
        scannerLine.write("46012345".getBytes("US-ASCII"));
        scannerLine.write("67890\r2000\r".getBytes("US-ASCII"));
        // One event carries both codes, "4601234567890" and "2000", because both frames end within
        // the second chunk.
        assertArrayEquals(new String[] {"4601234567890", "2000"}, barcodes.poll(2, TimeUnit.SECONDS));
        assertTrue(scanner.disconnect());
        assertFalse(scanner.isConnected());

        LinkedBlockingQueue<String[]> tracks = new LinkedBlockingQueue<>();
        SerialPort.FarEnd readerLine = SerialPort.farEnd("COM-READER");
        ReaderSerial reader = new ReaderSerial();
        reader.addReaderListener(e -> tracks.add(e.getData()));
        assertTrue(reader.setParams(params("COM-READER", ";", "?")));
        assertTrue(reader.connect());
        // The "xx" before the prefix is dropped; only the text between ';' and '?' reaches the
        // listener.
        readerLine.write("xx;7788990011=2512?".getBytes("US-ASCII"));
        assertArrayEquals(new String[] {"7788990011=2512"}, tracks.poll(2, TimeUnit.SECONDS));
        // No second event within 300 ms shows that one frame yields exactly one event.
        assertNull(tracks.poll(300, TimeUnit.MILLISECONDS));
        // the tail of a cut frame before the prefix is dropped, the next track still arrives
        readerLine.write("12?;7788990011=2512?".getBytes("US-ASCII"));
        assertArrayEquals(new String[] {"7788990011=2512"}, tracks.poll(2, TimeUnit.SECONDS));
        assertTrue(reader.disconnect());
    }
}
