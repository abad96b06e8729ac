/*
 * Reads a scanner over a serial port. onSerialPortEvent appends each received chunk to strData and
 * stamps lastTickTime. Every 10 ms a WaitTimer task gives the collected text to PSHelper and fires
 * a ReaderEvent for any result. dataLock guards strData and lastTickTime between the port callback
 * and the timer thread. connect validates and applies the port parameters, opens the port, starts
 * the timer and subscribes to the port; disconnect cancels the timer, unsubscribes and closes the
 * port.
 */
package pa.equipment.reader;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import pa.equipment.IDevice;
import pa.equipment.PSHelper;
import pa.serialport.ISerialPortListener;
import pa.serialport.SerialPort;
import pa.serialport.SerialPortEvent;
import pa.serialport.SerialPortReader;
import pa.tools.ParamsMap;
import pa.tools.StringParams;

/**
 * Последовательный считыватель.
 * Для получения данных добавляет слушателя событий::ISerialPortListener.
 */
public final class ReaderSerial implements IReader, ISerialPortListener, IDevice {
	
	/**
	 * Runs on the Timer thread and holds dataLock through parsing and the listener calls, so
	 * incoming chunks wait until the listeners return.
	 */
	final class WaitTimer extends TimerTask {
        @Override
        public void run() {
        	synchronized (dataLock) {
        		if(strData.isEmpty())
        			return;
        		
        		String[] msg = null;
        		
        		if(readerHelper.ifSimpleCheck()) {
        			// Simple mode waits for a quiet gap. With the last chunk at t=1000 ms, ticks
        			// up to t=1250 skip, and the first tick after 1250 parses.
        			if((System.currentTimeMillis() - lastTickTime) > waitTime) {
        				StringBuilder sb = new StringBuilder(strData);
        				msg = readerHelper.getSimple(sb);
        				strData = sb.toString();
        				process(msg);
        			}
        		} else {
        			StringBuilder sb = new StringBuilder(strData);
        			msg = readerHelper.get(sb);
        			strData = sb.toString();
        			process(msg);
        			// Non-simple mode parses on every tick. Text the helper leaves behind is
        			// dropped once the port has been quiet for more than waitTime, so old
        			// leftovers are not put in front of later data.
        			if((System.currentTimeMillis() - lastTickTime) > waitTime)
        				strData = new String();
        		}
        	}
        }
	}
	
	public ReaderSerial() {
	}
	
	/**
	 * Listeners are copied under their lock and called outside it, so onReader may change the
	 * listener list.
	 */
	protected void process(String[] msg) {
		if(msg == null)
			return;
		
		ReaderEvent event = new ReaderEvent(this, msg);
		IReaderListener[] listeners;
		synchronized (eventListeners) {
			listeners = eventListeners.toArray(new IReaderListener[0]);
		}
		for(IReaderListener listener : listeners)
			listener.onReader(event);
	}

	@Override
	public boolean connect() {
		error = 0;
		
		if(!prepareParams())
			return false;
		
		// The port settings were already passed to the port by prepareParams. The timer starts
		// with no delay and a 10 ms period before the port listener is added.
		if(serialPort.open()) {
			timer = new Timer();
			final long interval = 10;
			timer.schedule(new WaitTimer(), 0, interval);
			serialPort.addSerialPortListener(this);
			
			return true;
		}

		// Maps SerialPortReader codes to device codes: -1 gives 2, -2 gives 3, -3 gives 4, -4 and
		// -5 give 5, and any other value gives 2.
		int serialError = serialPort.getError();
		switch(serialError) {
		case -1:
			error = 2;
			break;
		case -2:
			error = 3;
			break;
		case -3:
			error = 4;
			break;
		case -4:
			error = 5;
			break;
		case -5:
			error = 5;
			break;
		default:
			error = 2;
		}
		
		return false;
	}

	@Override
	public boolean disconnect() {
		if(timer != null) {
			// A cancelled Timer takes no new tasks, so connect always builds a new one; setting
			// the field to null makes a repeated disconnect skip the cancel.
			timer.cancel();
			timer = null;
		}
		
		serialPort.removeSerialPortListener(this);
		// strData is not cleared here, so text received before disconnect is still buffered on the
		// next connect.
		error = 0;
		
		return serialPort.close();
	}

	@Override
	public boolean isConnected() {
		// Connection state comes from the port itself, not from a flag.
		return serialPort.isOpened();
	}

	@Override
	public boolean test() {
		error = 6;
		return false;
	}

	@Override
	public int getLastError() {
		return error;
	}

	@Override
	public boolean setParams(StringParams params_) {
		params = params_;
		return prepareParams();
	}

	@Override
	public StringParams getParams() {
		return params;
	}

	@Override
	public void setParam(String key, String value) {
		// Updates the map only; the port and the prefix or suffix change on the next setParams or
		// connect.
		params.setValue(key, value);
	}

	@Override
	public String getParam(String key) {
		return params.getValue(key);
	}

	@Override
	public void onSerialPortEvent(SerialPortEvent event) {
		// Only RXCHAR events carry received characters; all other event types are ignored.
		if(event.getEventType() != SerialPortEvent.RXCHAR)
			return;
		
		SerialPort.ReceivedData data = event.getData();
		synchronized (dataLock) {
			// The append and the time stamp are made together under dataLock, so the timer never
			// sees new text with an old stamp.
			strData += data.strData;
			lastTickTime = System.currentTimeMillis();
		}
	}

	/**
	 * All seven keys are required. A missing key sets error 4 and returns before setSerialParams,
	 * so port settings are not changed. A non-numeric value sets error 4 too.
	 */
	protected boolean prepareParams() {
		error = 0;
		if(params == null) {
			error = 4;
			return false;
		}

		ParamsMap.Value value = params.get("Префикс");
		if(value == null) {
			error = 4;
			return false;
		}
		
		// The prefix and suffix are written before the later keys are checked, so a failure on
		// "Порт" or a numeric key still leaves them in place.
		readerHelper.prefix = (String)value.getValue();
		
		value = params.get("Суффикс");
		if(value == null) {
			error = 4;
			return false;
		}

		readerHelper.suffix = (String)value.getValue();
		
		String port;
		value = params.get("Порт");
		if(value == null) {
			error = 4;
			return false;
		}

		port = (String)value.getValue();
		
		try {
		int speed;
		
		value = params.get("Скорость");
		if(value == null) {
			error = 4;
			return false;
		}

		{
			String speedS = (String)value.getValue();
			speed = Integer.parseInt(speedS);
		}

		int bitData;
		value = params.get("БитДанных");
		if(value == null) {
			error = 4;
			return false;
		}

		{
			String bitDataS = (String)value.getValue();
			bitData = Integer.parseInt(bitDataS);
		}

		int stopBit;
		value = params.get("СтопБит");
		if(value == null) {
			error = 4;
			return false;
		}

		{
			String stopBitS = (String)value.getValue();
			stopBit = Integer.parseInt(stopBitS);
		}

		int parity;
		value = params.get("Четность");
		if(value == null) {
			error = 4;
			return false;
		}

		{
			String parityS = (String)value.getValue();
			parity = Integer.parseInt(parityS);
		}
		
		serialPort.setSerialParams(port, speed, bitData, stopBit, parity);
		} catch(NumberFormatException e) { error = 4; return false; }
		
		return true;
	}
	
	private final SerialPortReader serialPort = new SerialPortReader();
	private Timer timer;
	/**
	 * Starts at construction, so before the first chunk the quiet gap is measured from object
	 * creation.
	 */
	private long lastTickTime = System.currentTimeMillis();
	/**
	 * Quiet gap in ms. The timer ticks every 10 ms, so a parse happens up to about 10 ms after the
	 * gap has passed.
	 */
	private long waitTime = 250;
	private String strData = new String();
	// strData is reassigned, so it cannot serve as its own monitor
	private final Object dataLock = new Object();
	private PSHelper readerHelper = new PSHelper();
	private int error = 0;
	private final LinkedList<IReaderListener> eventListeners = new LinkedList<IReaderListener>();
	private StringParams params = new StringParams();

	@Override
	public void addReaderListener(IReaderListener eventListener) {
		synchronized (eventListeners) {
			eventListeners.add(eventListener);
		}
	}

	@Override
	public void removeReaderListener(IReaderListener eventListener) {
		synchronized (eventListeners) {
			eventListeners.remove(eventListener);
		}
	}
}
