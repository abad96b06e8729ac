/*
 * Stand-in for the vendor's pa.serialport.SerialPortReadWrite: a serial port that the caller reads
 * and writes itself (request/answer devices: scales, customer displays). Its far end is
 * SerialPort.farEnd(portName). Only the members the project calls.
 */
package pa.serialport;

public class SerialPortReadWrite extends SerialPort {

    public boolean writeBytes(byte[] data) {
        if (far == null) return fail(ERROR_NO_PORT);
        far.fromApp.put(data);
        error = 0;
        return true;
    }

    public boolean writeByte(byte b) {
        return writeBytes(new byte[] {b});
    }

    public boolean write(Buffer buffer) {
        return writeBytes(buffer.data);
    }

    /** The next byte (0..255), or -1 when none came within timeout ms. */
    public int readByte(int timeout) {
        if (far == null) {
            error = ERROR_NO_PORT;
            return -1;
        }
        final int b = far.toApp.take(timeout);
        error = b < 0 ? ERROR_TIMEOUT : 0;
        return b;
    }

    /** Reads exactly len bytes into buffer.data; false when they don't all come within timeout ms. */
    public boolean read(Buffer buffer, int len, int timeout) {
        if (far == null) return fail(ERROR_NO_PORT);
        final long end = System.currentTimeMillis() + timeout;
        final byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            final int b = far.toApp.take(Math.max(0, end - System.currentTimeMillis()));
            if (b < 0) return fail(ERROR_TIMEOUT);
            data[i] = (byte) b;
        }
        buffer.data = data;
        error = 0;
        return true;
    }
}
