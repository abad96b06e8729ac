/*
 * Barcode scanner on a serial port. onSerialPortEvent appends received characters to strData and
 * stamps lastTickTime, while a Timer task started by connect polls that buffer every 5 ms,
 * extracts barcodes with PSHelper and passes them to listeners. Both sides hold strDataLock, so
 * appends and extraction never interleave. Listeners run on the timer's thread while that lock is
 * held, so a slow listener delays the appending of new port data. prepareParams must find the
 * prefix, the suffix and all five port settings before connect opens the port.
 */
package pa.equipment.scanner;

import java.util.LinkedList;
import java.util.ListIterator;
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

public final class BarcodeScannerSerial implements IBarcodeScanner, ISerialPortListener, IDevice {
	
	/**
	 * Created by connect and cancelled by disconnect.
	 */
	private Timer timer;
	private final SerialPortReader serialPort;
	private long lastTickTime;
	private long waitTime;
	private String strData;
	// guards strData, which is reassigned and so cannot serve as its own lock
	private final Object strDataLock = new Object();
	private PSHelper barcodeHelper;
	private int error;
	private final LinkedList<IBarcodeListener> eventListeners;
	private StringParams params;
	
	public BarcodeScannerSerial() {
		serialPort = new SerialPortReader();
		lastTickTime = System.currentTimeMillis();
		waitTime = 250;
		strData = new String();
		barcodeHelper = new PSHelper();
		error = 0;
		eventListeners = new LinkedList<IBarcodeListener>();
		params = new StringParams();
	}

	protected void process(String[] barcodes) {
		if( barcodes==null ) return;
		BarcodeEvent event = new BarcodeEvent(this,barcodes);
		ListIterator<IBarcodeListener> iterator;
		synchronized( eventListeners ){
			iterator = new LinkedList<IBarcodeListener>(eventListeners).listIterator();
		}
		while( iterator.hasNext() ){
			IBarcodeListener listener = iterator.next();
			listener.onBarcode(event);
		}
	}
	
	// Periodically extracts barcodes from the accumulated port data
	class WaitTimer extends TimerTask {
		@Override
		public void run() {
			synchronized( strDataLock ){
				if( strData.isEmpty() ) return;
				
				if( barcodeHelper.ifSimpleCheck() ) {
					// Simple mode extracts only once the port has been quiet for more than
					// waitTime ms, so characters still arriving are not split off from the rest of
					// a scan.
					if( (System.currentTimeMillis() - lastTickTime) > waitTime ) {
						StringBuilder builder = new StringBuilder(strData);
						String[] barcodes = barcodeHelper.getSimple(builder);
						strData = builder.toString();
						process(barcodes);
					}			
				}else{
					// The other mode extracts on every tick, then discards any remainder once the
					// port has been quiet for more than waitTime, so leftover characters cannot
					// join the next scan.
					StringBuilder builder = new StringBuilder(strData);
					String[] barcodes = barcodeHelper.get(builder);
					strData = builder.toString();
					process(barcodes);
					if( (System.currentTimeMillis() - lastTickTime) > waitTime ) {
						strData = new String(); // Сбросить буфер
					}
				}
				
			}
		}
	}	

	@Override
	public boolean connect() {
		error = 0;

		if( !prepareParams() ) return false;

		if( serialPort.open() ){
			timer = new Timer();
			// A delay of 0 and a period of 5 ms make the first check run at once on the Timer's
			// background thread.
			timer.schedule(new WaitTimer(), 0, 5);
			// Registered only after a successful open, so a failed connect starts no timer and
			// adds no listener.
			serialPort.addSerialPortListener(this);
			return true;				
		}else{
			// For example, a port error of -3 becomes error 4, and -1 or any unlisted code becomes
			// 2.
			switch( serialPort.getError() ){
			case -5 : { error = 6; break; }
			case -4 : { error = 5; break; }
			case -3 : { error = 4; break; }
			case -2 : { error = 3; break; }
			case -1 : { error = 2; break; }
			default: { error = 2; break; }
			}
			return false;
		}
	}

	@Override
	public boolean disconnect() {
		// timer is null before connect and after a disconnect. error is cleared even when close
		// fails.
		if( timer!=null ){
			timer.cancel();
			timer = null;
		}
		serialPort.removeSerialPortListener(this);
		error = 0;
		return serialPort.close();
	}

	@Override
	public boolean isConnected() {
		return serialPort.isOpened();
	}

	@Override
	public int getLastError() {
		return error;	
	}

	@Override
	public boolean setParams( StringParams params ) {
		this.params = params;
		return prepareParams();
	}

	@Override
	public StringParams getParams() {
		return params;
	}

	@Override
	public void setParam( String paramName, String paramValue ) {
		params.setValue(paramName, paramValue);
	}

	@Override
	public String getParam(String paramName) {
		return params.getValue(paramName);
	}
	

	@Override
	public void onSerialPortEvent( SerialPortEvent event ) {
		// Only RXCHAR events carry data; all other event types are ignored.
		if( event.getEventType() != SerialPortEvent.RXCHAR ) return;
		SerialPort.ReceivedData rd = event.getData();
		synchronized( strDataLock ){
			// Each append restarts the quiet period measured by the timer task.
			strData += rd.strData;			
			lastTickTime = System.currentTimeMillis();
		}
	}

	
	protected boolean prepareParams(){
		
		error = 0;
		
		if( params==null ){
			error = 4;
			return false;
		}
		ParamsMap.Value param_prefix = params.get("Префикс");
		if( param_prefix==null ){
			error = 4;
			return false;
		}
		barcodeHelper.prefix = (String)param_prefix.getValue();
		ParamsMap.Value param_suffix = params.get("Суффикс");
		if( param_suffix==null ){
			error = 4;
			return false;
		}
		barcodeHelper.suffix = (String)param_suffix.getValue();		
		
		// Port settings are read only after the prefix and suffix are stored, so a missing port
		// key still leaves the new prefix and suffix in barcodeHelper.
		ParamsMap.Value param_port = params.get( "Порт" );
		if( param_port==null ) { error = 4; return false; }
		String port = (String)param_port.getValue();
		
		try {
		ParamsMap.Value param_baudrate = params.get( "Скорость" );
		if( param_baudrate==null ) { error = 4; return false; }
		int baudrate = Integer.parseInt((String)param_baudrate.getValue());
		
		ParamsMap.Value param_databits = params.get( "БитДанных" );
		if( param_databits==null ) { error = 4; return false; }
		int dataBits = Integer.parseInt((String)param_databits.getValue());

		ParamsMap.Value param_stopbits = params.get( "СтопБит" );
		if( param_stopbits==null) { error = 4; return false; }
		int stopBits = Integer.parseInt((String)param_stopbits.getValue());
		
		ParamsMap.Value param_parity = params.get( "Четность" );
		if( param_parity==null) { error = 4; return false; }
		int parity = Integer.parseInt((String)param_parity.getValue());
		
		serialPort.setSerialParams(port, baudrate, dataBits, stopBits, parity);
		} catch( NumberFormatException e ) { error = 4; return false; }
		
		return true;
	}
	
	@Override
	public void addBarcodeListener(IBarcodeListener listener) {
		synchronized( eventListeners ){
			eventListeners.add(listener);
		}
	}

	@Override
	public void removeBarcodeListener(IBarcodeListener listener) {
		synchronized( eventListeners ){
			eventListeners.remove(listener);
		}
	}


	@Override
	public boolean test() {
		error = 6;
		return false;
	}

}
