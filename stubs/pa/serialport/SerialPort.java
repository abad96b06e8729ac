/*
 * Stand-in for the vendor's serial-port library (pa.serialport.SerialPort), used by the equipment
 * classes in pa.equipment. No real port is opened: each port name is an in-memory line whose far
 * end (FarEnd) a test or an example plays as the device — it writes the device's answers and reads
 * what the app sent. Only the members the project calls.
 */
package pa.serialport;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class SerialPort {

    /** getError(): no such port or port not open, port busy, bad settings, timeout. */
    public static final int ERROR_NO_PORT = -1, ERROR_BUSY = -2, ERROR_PARAMS = -3, ERROR_TIMEOUT = -4;

    private static final Map<String, FarEnd> LINES = new HashMap<>();

    /** The device's end of the line named portName (a port of that name exists from then on). */
    public static FarEnd farEnd(String portName) {
        synchronized (LINES) {
            return LINES.computeIfAbsent(portName, n -> new FarEnd());
        }
    }

    /** Bytes read from or written to the port. */
    public class Buffer {
        public byte[] data;
    }

    /** Bytes that arrived from the device, as text (one char per byte). */
    public static class ReceivedData {
        public final String strData;

        ReceivedData(byte[] data) {
            strData = new String(data, StandardCharsets.ISO_8859_1);
        }
    }

    /** The device's end: what it sends goes to the app, what the app writes waits in sent(). */
    public static final class FarEnd {
        final Pipe toApp = new Pipe();
        final Pipe fromApp = new Pipe();
        SerialPort owner;
        /** The settings the app opened the port with. */
        public volatile int baudRate, dataBits, stopBits, parity;

        public void write(byte[] data) {
            toApp.put(data);
            final SerialPort port;
            synchronized (this) { port = owner; }
            if (port != null) port.received(this);
        }

        public void write(int... bytes) {
            byte[] data = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) data[i] = (byte) bytes[i];
            write(data);
        }

        /** What the app has written since the last call. */
        public byte[] sent() {
            return fromApp.drain();
        }
    }

    static final class Pipe {
        private final ArrayDeque<Byte> bytes = new ArrayDeque<>();

        synchronized void put(byte[] data) {
            for (byte b : data) bytes.add(b);
            notifyAll();
        }

        /** The next byte (0..255), or -1 when none came within timeout ms. */
        synchronized int take(long timeout) {
            final long end = System.currentTimeMillis() + timeout;
            try {
                while (bytes.isEmpty()) {
                    final long left = end - System.currentTimeMillis();
                    if (left <= 0) return -1;
                    wait(left);
                }
            } catch (InterruptedException e) {
                return -1;
            }
            return bytes.poll() & 0xFF;
        }

        synchronized byte[] drain() {
            byte[] data = new byte[bytes.size()];
            for (int i = 0; i < data.length; i++) data[i] = bytes.poll();
            return data;
        }
    }

    private String portName;
    private int baudRate, dataBits, stopBits, parity;
    protected FarEnd far;
    protected int error;

    public void setSerialParams(String portName, int baudRate, int dataBits, int stopBits, int parity) {
        this.portName = portName;
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
    }

    /** Stop bits 1, 2 or 3 (1.5); parity 0 none, 1 odd, 2 even, 3 mark, 4 space. */
    public boolean open() {
        if (far != null) return fail(ERROR_BUSY);
        final FarEnd line;
        synchronized (LINES) { line = portName == null ? null : LINES.get(portName); }
        if (line == null) return fail(ERROR_NO_PORT);
        if (baudRate <= 0 || dataBits < 5 || dataBits > 8 || stopBits < 1 || stopBits > 3 || parity < 0 || parity > 4)
            return fail(ERROR_PARAMS);
        synchronized (line) {
            if (line.owner != null) return fail(ERROR_BUSY);
            line.owner = this;
            line.baudRate = baudRate;
            line.dataBits = dataBits;
            line.stopBits = stopBits;
            line.parity = parity;
        }
        far = line;
        error = 0;
        return true;
    }

    public boolean close() {
        if (far == null) return fail(ERROR_NO_PORT);
        synchronized (far) { far.owner = null; }
        far = null;
        error = 0;
        return true;
    }

    public boolean isOpened() {
        return far != null;
    }

    public int getError() {
        return error;
    }

    /** The device has sent bytes (waiting in line.toApp); a port that reads by itself takes them here. */
    protected void received(FarEnd line) {
    }

    protected boolean fail(int code) {
        error = code;
        return false;
    }
}
