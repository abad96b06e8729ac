/*
 * Reads scanner input that arrives as keyboard characters. connect checks the prefix and suffix
 * parameters and only then registers with KeyboardManager. The KeyboardReader override
 * dispatchCharsBuffer passes the received buffer to PSHelper. In simple mode it does so only after
 * waitTime ms have passed since lastTickTime. Any resulting string array goes to all registered
 * listeners as one ReaderEvent. Adding and removing listeners and the snapshot taken for dispatch
 * share the eventListeners lock.
 */
package pa.equipment.reader;

import java.util.LinkedList;

import pa.equipment.IDevice;
import pa.equipment.KeyboardManager;
import pa.equipment.KeyboardReader;
import pa.equipment.PSHelper;
import pa.tools.ParamsMap;
import pa.tools.StringParams;

/**
 * Считыватель со слежением за буфером клавиатуры.
 */
public class ReaderKeyboard extends KeyboardReader implements IReader,
		IDevice {

	private PSHelper readerHelper = new PSHelper();
	private int error = 0;
	private LinkedList<IReaderListener> eventListeners = new LinkedList<>();
	private StringParams params = new StringParams();
	private boolean connected = false;
	private String strData = new String();
	private long lastTickTime = System.currentTimeMillis();
	private long waitTime = 250;

	/**
	 * A null message fires nothing. Listeners are copied under the lock and called outside it, so
	 * a listener may add or remove listeners inside onReader without disturbing the loop.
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
		// Clearing error first keeps an old code from surviving a successful connect.
		error = 0;
		
		if(!prepareParams())
			return false;
		
		// Registration happens only after parameters pass; a failed prepareParams leaves error 4
		// and the device unregistered.
		KeyboardManager.getInstance().addKeyboardDevice(this);
		connected = true;
		
		return true;
	}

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
	public int getLastError() {
		return error;
	}

	@Override
	public boolean setParams(StringParams params_) {
		// The new map replaces the old one even when validation then fails; a null map is kept and
		// makes prepareParams report error 4.
		params = params_;
		return prepareParams();
	}

	@Override
	public StringParams getParams() {
		return params;
	}

	@Override
	public void setParam(String key, String value) {
		// Changes the map only, without rerunning prepareParams, so a new prefix or suffix takes
		// effect on the next setParams or connect.
		params.setValue(key, value);
	}

	@Override
	public String getParam(String key) {
		return params.getValue(key);
	}

	protected boolean prepareParams() {
		error = 0;
		// Both "Префикс" and "Суффикс" must exist, otherwise error 4 and false. The prefix is
		// stored before the suffix is checked, so a missing suffix still leaves the new prefix in
		// readerHelper.
		if(params == null) {
			error = 4;
			return false;
		}

		ParamsMap.Value value = params.get("Префикс");
		if(value == null) {
			error = 4;
			return false;
		}
		
		readerHelper.prefix = (String)value.getValue();
		
		value = params.get("Суффикс");
		if(value == null) {
			error = 4;
			return false;
		}

		readerHelper.suffix = (String)value.getValue();
		
		return true;
	}

	@Override
	public boolean dispatchCharsBuffer(String buffer) {
		strData = buffer;
		// An empty buffer returns false without calling the helper or any listener.
		if(buffer.isEmpty())
			return false;
		
		String[] msg = null;
		
		if(readerHelper.ifSimpleCheck()) {
			// Simple mode parses only when more than waitTime (250 ms) has passed since
			// lastTickTime; for example a call 200 ms after it returns false and fires nothing.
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
		}
		
		// True only when the helper produced a message, whether or not any listener is registered.
		return msg != null;
	}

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

	@Override
	public boolean test() {
		// Self-test is not supported: error becomes 6 and the call fails.
		error = 6;
		return false;
	}
}
