/*
 * Base for scales on a serial port: it copies port settings from a StringParams map into the port,
 * opens and closes the port, and leaves a result code in error after each operation. prepareParams
 * must succeed before connect tries to open the port, and setParams reruns it at once so new
 * settings reach the port. Weighing, tare, zero, metrics and test only set error 6 and return
 * false or null here, so subclasses override the ones they implement.
 */
package pa.equipment.scale;

import org.apache.log4j.Logger;

import pa.equipment.EquipmentTools;
import pa.equipment.IDevice;
import pa.serialport.SerialPortReadWrite;
import pa.tools.ParamsMap;
import pa.tools.StringParams;

public abstract class ScaleSerial implements IScale, IDevice {
	private final Logger logger = Logger.getLogger(ScaleSerial.class);
	
	/**
	 * Shared with subclasses, which write requests to it and read replies from it.
	 */
	protected final SerialPortReadWrite serialPort;
	protected StringParams params;
	/**
	 * Last result code read by getLastError: 0 on success, 4 for absent or non-numeric settings, 6
	 * from the operations this class does not implement, 1 from subclasses when the port is
	 * closed, or a value mapped from the port's own error.
	 */
	protected int error;

	public ScaleSerial() {
		serialPort = new SerialPortReadWrite();
		params = new StringParams();
		error = 0;
	}

	@Override
	public boolean connect() {
		logger.debug("-->connect()");
		
		error = 0;
		
		// A failed prepare keeps the error it set and returns before open is tried.
		if( !prepareParams() ){
			logger.debug("<--connect() false");
			return false;
		}
		if( serialPort.open() ){
			error = 0;
			logger.debug("<--connect() true");
			return true;				
		}else{
			error = EquipmentTools.parseSerialPortError(serialPort.getError());			
			logger.debug("<--connect() false");
			return false;
		}

	}

	@Override
	public boolean disconnect() {
		if( serialPort.close() ){
			error = 0;
			return true;
		}
		error = EquipmentTools.parseSerialPortError(serialPort.getError());
		return false;	
	}

	@Override
	public boolean isConnected() {
		return serialPort.isOpened();
	}
	
	/**
	 * The new map is stored even when it fails validation, so getParams returns it and a later
	 * connect retries with it.
	 */
	@Override
	public boolean setParams(StringParams params) {
		this.params = params;
		return prepareParams();
	}

	@Override
	public StringParams getParams() {
		return params;
	}
	
	/**
	 * Changes only the stored map; the port sees the value at the next setParams or connect, when
	 * prepareParams runs.
	 */
	@Override
	public void setParam(String paramName, String paramValue) {
		params.setValue(paramName, paramValue);	
	}

	@Override
	public String getParam(String paramName) {
		return params.getValue(paramName);
	}	

	/**
	 * Nothing is applied until all five settings are found, so a missing key leaves the port's
	 * previous settings in force. A non-numeric value sets error 4 too.
	 */
	protected boolean prepareParams(){
		logger.debug("-->prepareParams()");
		
		error = 0;
		
		if( params==null ){
			error = 4;
			return false;
		}
		
		ParamsMap.Value param_port = params.get( "Порт" );
		if( param_port==null ) {
			error = 4;
			logger.debug("-->prepareParams() false (IDevice.PARAM_PORT)");
			return false; 			
		}
		// The port value is cast, not parsed, so it is not covered by the NumberFormatException
		// catch.
		String port = (String)param_port.getValue();
		logger.debug("port '" + port + "'");
		
		try {
		ParamsMap.Value param_baudrate = params.get( "Скорость" );
		if( param_baudrate==null ) { 
			error = 4;
			logger.debug("-->prepareParams() false (IDevice.PARAM_BAUDRATE)");
			return false; 			
		}
		// Integer.parseInt accepts "9600" but throws on "9600 " or "", which the catch turns into
		// error 4.
		int baudrate = Integer.parseInt((String)param_baudrate.getValue());
		logger.debug("baudrate '" + String.valueOf(baudrate) + "'");		
		
		ParamsMap.Value param_databits = params.get( "БитДанных" );
		if( param_databits==null ) { 
			error = 4;
			logger.debug("-->prepareParams() false (IDevice.PARAM_DATABITS)");
			return false; 			
		}
		int databits = Integer.parseInt((String)param_databits.getValue());
		logger.debug("dataBits '" + String.valueOf(databits) + "'");

		ParamsMap.Value param_stopbits = params.get( "СтопБит" );
		if( param_stopbits==null) { 
			error = 4;
			logger.debug("-->prepareParams() false (IDevice.PARAM_STOPBITS)");
			return false; 			
		}
		int stopbits = Integer.parseInt((String)param_stopbits.getValue());
		logger.debug("stopBits '" + String.valueOf(stopbits) + "'");
		
		ParamsMap.Value param_parity = params.get( "Четность" );
		if( param_parity==null) { 
			error = 4;
			logger.debug("-->prepareParams() false (IDevice.PARAM_PARITY)");
			return false; 			
		}
		int parity = Integer.parseInt((String)param_parity.getValue());
		logger.debug("parity '" + String.valueOf(parity) + "'");
		
		serialPort.setSerialParams(port, baudrate, databits, stopbits, parity);
		} catch( NumberFormatException e ) { error = 4; return false; }
		
		logger.debug("-->prepareParams() true");
		
		return true; 
	}
	
	@Override
	public int getLastError() {
		return error;
	}

	@Override
	public boolean zero() {
		error = 6;
		return false;
	}
	
	@Override
	public boolean tara() {
		error = 6;
		return false;
	}

	@Override
	public boolean tara(long tara) {
		error = 6;
		return false;
	}

	@Override
	public DeviceMetrics getDeviceMetrics() {
		error = 6;
		return null; 
	}

	@Override
	public ScaleWeight getWeight() {
		error = 6;
		return null;
	}

	@Override
	public boolean test() {
		error = 6;
		return false;
	}
	
}
