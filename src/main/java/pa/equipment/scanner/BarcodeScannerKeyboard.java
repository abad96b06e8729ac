/*
 * Barcode scanner fed through the keyboard. After connect registers it with the KeyboardManager
 * singleton, dispatchCharsBuffer receives character buffers, PSHelper extracts barcodes using the
 * prefix and suffix from params, and process sends each non-null result to the registered
 * listeners. connect fails with error 4 until both the prefix and suffix keys exist. The listener
 * list is guarded by its own monitor, so listeners can be added or removed from other threads
 * while events are delivered.
 */
package pa.equipment.scanner;

import java.util.LinkedList;
import java.util.ListIterator;

import pa.equipment.IDevice;
import pa.equipment.KeyboardManager;
import pa.equipment.KeyboardReader;
import pa.equipment.PSHelper;
import pa.tools.ParamsMap;
import pa.tools.StringParams;

public final class BarcodeScannerKeyboard extends KeyboardReader implements IBarcodeScanner, IDevice {
	
	private PSHelper barcodeHelper;
	private int error;
	private LinkedList<IBarcodeListener> eventListeners;
	private StringParams params;
	private boolean connected;
	private String strData;	
	/**
	 * Timestamp that the simple-mode delay of waitTime ms is measured from; it is set when the
	 * scanner is constructed.
	 */
	private long lastTickTime;
	private long waitTime;

	public BarcodeScannerKeyboard() {
		barcodeHelper = new PSHelper();
		error = 0;
		eventListeners = new LinkedList<IBarcodeListener>();
		params = new StringParams();
		connected = false;
		strData = new String();
		lastTickTime = System.currentTimeMillis();
		waitTime = 250;
	}
	
	/**
	 * Listeners run synchronously, in registration order, over a copy of the list. A null array
	 * sends no event.
	 */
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
	
	@Override
	public boolean connect() {
		error = 0;

		if( !prepareParams() ) return false;
		
		KeyboardManager.getInstance().addKeyboardDevice(this);
		connected = true;
		
		return true;
	}

	/**
	 * Always returns true and clears error, whether or not connect ran.
	 */
	@Override
	public boolean disconnect() {
		KeyboardManager.getInstance().removeKeyboardDevice(this);
		connected = false;
		error = 0;
		return true;
	}

	@Override
	public boolean isConnected() {
		return connected;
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
		
		return true;
	}

	@Override
	public int getLastError() {
		return error;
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
	public boolean dispatchCharsBuffer( String buffer ) {
		
		// The incoming buffer replaces any remainder kept from the previous call rather than being
		// appended to it.
		strData = buffer;
		
		if( strData.isEmpty() ) return false;
		
		String[] barcodes = null;

		// In simple mode, extraction runs only when more than waitTime ms have passed since
		// lastTickTime; for example, 251 ms qualifies and 250 does not, and then the call returns
		// false.
		if( barcodeHelper.ifSimpleCheck() ) {
			if( (System.currentTimeMillis() - lastTickTime) > waitTime ) {
				StringBuilder builder = new StringBuilder(strData);
				barcodes = barcodeHelper.getSimple(builder);
				strData = builder.toString();
				process(barcodes);
			}			
		}else{
			StringBuilder builder = new StringBuilder(strData);
			barcodes = barcodeHelper.get(builder);
			strData = builder.toString();
			process(barcodes);
		}
		
		// True only when an extraction ran and returned an array, which process has already
		// delivered.
		return barcodes!=null;
	}


	@Override
	public boolean test() {
		error = 6;
		return false;
	}
	
}
