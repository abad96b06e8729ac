/*
 * Stand-in for the vendor's pa.serialport.SerialPortReader: a serial port that hands whatever the
 * device sends to its listeners as SerialPortEvent.RXCHAR events (scanners, card readers). Its far
 * end is SerialPort.farEnd(portName); events come on the thread that plays the device.
 */
package pa.serialport;

import java.util.concurrent.CopyOnWriteArrayList;

public class SerialPortReader extends SerialPort {

    private final CopyOnWriteArrayList<ISerialPortListener> listeners = new CopyOnWriteArrayList<>();

    public void addSerialPortListener(ISerialPortListener listener) {
        listeners.add(listener);
    }

    public void removeSerialPortListener(ISerialPortListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void received(FarEnd line) {
        final byte[] data = line.toApp.drain();
        if (data.length == 0) return;
        final SerialPortEvent event = new SerialPortEvent(this, SerialPortEvent.RXCHAR, new ReceivedData(data));
        for (ISerialPortListener l : listeners) l.onSerialPortEvent(event);
    }
}
