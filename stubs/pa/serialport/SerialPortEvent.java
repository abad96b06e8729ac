/*
 * Stand-in for the vendor's pa.serialport.SerialPortEvent: what a SerialPortReader tells its
 * listeners. Only the members the project calls.
 */
package pa.serialport;

import java.util.EventObject;

public class SerialPortEvent extends EventObject {

    /** Bytes have arrived. */
    public static final int RXCHAR = 1;

    private final int eventType;
    private final SerialPort.ReceivedData data;

    public SerialPortEvent(SerialPort source, int eventType, SerialPort.ReceivedData data) {
        super(source);
        this.eventType = eventType;
        this.data = data;
    }

    public int getEventType() {
        return eventType;
    }

    public SerialPort.ReceivedData getData() {
        return data;
    }
}
