/*
 * Stand-in for the vendor's pa.serialport.ISerialPortListener: a SerialPortReader's listener.
 */
package pa.serialport;

import java.util.EventListener;

public interface ISerialPortListener extends EventListener {
    void onSerialPortEvent(SerialPortEvent event);
}
