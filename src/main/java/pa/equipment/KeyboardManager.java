/*
 * Watches key events in the AWT application and turns fast bursts of typed characters into strings
 * for registered keyboard devices. Each KeyEvent becomes a KeyboardEvent carrying modifier, lock
 * and layout state, and filter listeners see it first; one returning true consumes it. Otherwise,
 * while at least one device is registered, the event is buffered and typed characters are
 * collected. A Handler thread, running while devices exist, hands the collected text to devices
 * once typing pauses. eventsBuffer is the lock for the buffers and timestamps shared by the AWT
 * and Handler threads.
 */
package pa.equipment;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.im.InputContext;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import pa.tools.Tools;

public final class KeyboardManager implements AWTEventListener {
	
	static private KeyboardManager instance = null;

	/**
	 * Milliseconds with no new typed character after which a burst counts as finished.
	 */
	private int eventTuplesTimeout = 50;
	/**
	 * Bursts shorter than this are dropped; with 5, a single keystroke never reaches a device.
	 */
	private int minCharsBufferLen = 5;
	
	private final ArrayList<KeyboardEvent> eventsBuffer = new ArrayList<KeyboardEvent>();
	private final StringBuilder chars = new StringBuilder();
	/**
	 * Replaced on each restart. A running Handler leaves its loop once this field points to a
	 * different Handler.
	 */
	private volatile Handler handler = new Handler();

	private volatile boolean stop = true;
	private long lastEventTime = System.currentTimeMillis();
	private long lastCharTime = System.currentTimeMillis();
	
	private final ArrayList<KeyboardLayout> keyboardLayouts = new ArrayList<KeyboardLayout>();
	
	protected final LinkedList<IKeyboardFilterListener> eventFilterListeners = new LinkedList<IKeyboardFilterListener>();
	protected final LinkedList<IKeyboardDevice> keyboardDevices = new LinkedList<IKeyboardDevice>();
	
	private KeyboardManager() {}
	
	/**
	 * Built on first call with the US, GB and RU layouts added and the AWT key listener
	 * registered.
	 */
	public static KeyboardManager getInstance() {
		if(instance == null) {
			instance = new KeyboardManager();
			instance.addKeyboardLayout("US", "");
			instance.addKeyboardLayout("GB", "");
			instance.addKeyboardLayout("RU", "Cp1251");
			instance.init();
		}
		return instance;
	}
	
	/**
	 * Dereferences instance, so it must follow getInstance. It flags the Handler to stop but does
	 * not wait for it.
	 */
	public static void freeInstance() {
		instance.stop = true;
		instance.uninit();
		instance = null;
	}
	
	public static boolean getNumlockStatus() {
		return getLockKeyStatus(KeyEvent.VK_NUM_LOCK);
	}
	
	public static boolean getCapslockStatus() {
		return getLockKeyStatus(KeyEvent.VK_CAPS_LOCK);
	}
	
	public static boolean getScrolllockStatus() {
		return getLockKeyStatus(KeyEvent.VK_SCROLL_LOCK);
	}

	public static void setNumlockStatus(boolean status) {
		setLockKeyStatus(KeyEvent.VK_NUM_LOCK, status);
	}
	
	public static void setCapslockStatus(boolean status) {
		setLockKeyStatus(KeyEvent.VK_CAPS_LOCK, status);
	}
	
	public static void setScrolllockStatus(boolean status) {
		setLockKeyStatus(KeyEvent.VK_SCROLL_LOCK, status);
	}
	
	public static boolean getLockKeyStatus(int code) {
		return Toolkit.getDefaultToolkit().getLockingKeyState(code);
	}
	
	public static void setLockKeyStatus(int code, boolean status) {
		Toolkit.getDefaultToolkit().setLockingKeyState(code, status);
	}
	
	public void uninit() {
		Toolkit.getDefaultToolkit().removeAWTEventListener(this);
	}
	
	public void init() {
		Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
	}
	
	/**
	 * Names are unique: adding an existing name keeps the old layout and its charset.
	 */
	public void addKeyboardLayout(String name, String charset) {
		if(isKeyboardLayoutExist(name) == false) 
			keyboardLayouts.add(new KeyboardLayout(name, charset));
	}
	
	public KeyboardLayout getKeyboardLayout(String name) {
		for(final KeyboardLayout kb : keyboardLayouts) {
			if(Objects.equals(kb.name(), name)) return kb;
		}
		return null;
	}
	
	/**
	 * Matches the input context locale's country code against layout names. A ru_RU locale gives
	 * the RU layout with Cp1251; a country that was not added gives null.
	 */
	public KeyboardLayout getCurrentKayboardLayout() {
		return getKeyboardLayout(InputContext.getInstance().getLocale().getCountry());
	}
	
	public void removeKeyboardLayout(String name) {
		final KeyboardLayout kb = getKeyboardLayout(name);
		if(kb != null) keyboardLayouts.remove(kb);
	}
	
	public boolean isKeyboardLayoutExist(String name) {
		return getKeyboardLayout(name) != null;
	}
	
	/**
	 * Returns the live list, so changes made through it affect later lookups.
	 */
	public List<KeyboardLayout> getKeyboardLayouts() {
		return keyboardLayouts;
	}

	public synchronized void setEventTuplesTimeout(int timeout) {
		eventTuplesTimeout = timeout;
	}
	
	public synchronized int getEventTuplesTimeout() {
		return eventTuplesTimeout;
	}
	
	public void addKeyboardListener(IKeyboardFilterListener listener) {
		synchronized(eventFilterListeners) { eventFilterListeners.add(listener); }
	}
	
	public void removeKeyboardListener(IKeyboardFilterListener listener) {
		synchronized(eventFilterListeners) { eventFilterListeners.remove(listener); }
	}
	
	public void addKeyboardDevice(IKeyboardDevice device) {
		// The thread starts only when the list grows to one device; later devices share it.
		boolean start = false;
		synchronized(keyboardDevices) {
			keyboardDevices.add(device);
			if(keyboardDevices.size() == 1) start = true;
			if(start){
				stop = false;
				handler = new Handler();
				handler.start();
			}
		}
	}
	
	public void removeKeyboardDevice(IKeyboardDevice device) {
		// This local shadows the field. The field is set inside the lock, but the Handler is
		// joined outside it, since Handler takes the keyboardDevices lock while dispatching.
		boolean stop = false;
		Handler h = null;
		synchronized(keyboardDevices) {
			keyboardDevices.remove(device);
			if(keyboardDevices.size() <= 0) stop = true;
			if(stop) { this.stop = true; h = handler; }
		}
		if(stop){
			try {
				h.join();
			}
			catch(InterruptedException e) { Thread.currentThread().interrupt(); }
			// Clearing after the join means characters typed before the last device left are not
			// passed to a device added later.
			synchronized(eventsBuffer) {
				eventsBuffer.clear();
				chars.delete(0, chars.length());
			}
		}
	}
	
	private void dispatchKeyboardEvent(KeyboardEvent event) {
		final ArrayList<IKeyboardFilterListener> listeners;
		// Listeners are copied so a callback can add or remove listeners without disturbing this
		// loop.
		synchronized(eventFilterListeners) { listeners = new ArrayList<IKeyboardFilterListener>(eventFilterListeners); }
		for(final IKeyboardFilterListener l : listeners) {
			if(l.onKeyEvent(event)) return;
		}
		synchronized(keyboardDevices) {
			// With no devices nothing is buffered, so characters typed then are lost.
			if(keyboardDevices.size() <= 0) return;
		}
		synchronized(eventsBuffer) {
			lastEventTime = System.currentTimeMillis();
			eventsBuffer.add(event);
			// 2 - typed character
			if(event.type() == KeyboardEvent.K_CHAR){
				chars.append(event.keyChar());
				lastCharTime = System.currentTimeMillis();
			}
		}
	}
	
	@Override
	public void eventDispatched(AWTEvent event) {
		// The listener is registered for key events only; any other event fails the cast and is
		// ignored.
		try { dispatchKeyEvent((KeyEvent)event); }
		catch(ClassCastException e) {}
	}
	
	public void dispatchKeyEvent(KeyEvent event) {
		// event types: 0 - pressed, 1 - released, 2 - typed, -1 - unknown
		int type = KeyboardEvent.K_UNKNOWN;
		switch(event.getID()) {
			case KeyEvent.KEY_PRESSED : 	type = KeyboardEvent.K_PRESSED;	break;
			case KeyEvent.KEY_TYPED :		type = KeyboardEvent.K_CHAR;	break;
			case KeyEvent.KEY_RELEASED :	type = KeyboardEvent.K_RELEASED;	break;
			default : break;
		}
		// May be null when the current country has no registered layout.
		final KeyboardLayout keyboard = getCurrentKayboardLayout();
		final int keyCode = event.getKeyCode();
		final boolean isChar = type == KeyboardEvent.K_CHAR;
		// Only KEY_TYPED events carry a real character; the others get '?' with isChar false.
		final char keyChar = isChar ? event.getKeyChar() : '?';
		final boolean shiftDown = event.isShiftDown();
		final boolean altDown = event.isAltDown();
		final boolean ctrlDown = event.isControlDown();
		final boolean metaDown = event.isMetaDown();
		final boolean capslock = getCapslockStatus();
		final boolean numlock = getNumlockStatus();
		final boolean scrolllock = getScrolllockStatus();
		dispatchKeyboardEvent(new KeyboardEvent(this, type, shiftDown, altDown, ctrlDown, metaDown, keyCode, keyChar, isChar, keyboard, numlock, scrolllock, capslock));
	}
	
	/**
	 * Polls through Tools.sleep(1) between passes. The buffers are emptied under their lock before
	 * dispatch, so characters typed during dispatch begin a new burst.
	 */
	private class Handler extends Thread {
		public void run() {
			while(stop == false && handler == this) {
				String c = null;
				final long t = System.currentTimeMillis();
				synchronized(eventsBuffer) {
					if(chars.length() > 0 && t - lastCharTime > eventTuplesTimeout) {
						c = chars.toString();
						eventsBuffer.clear();
						chars.delete(0, chars.length());
					}
				}
				// Example: eight characters, each within 50 ms of the one before, are taken as one
				// string on the first poll more than 50 ms after the last. Since 8 >= 5, devices
				// are offered it in order until one returns true.
				if(c != null && c.length() >= minCharsBufferLen)
					synchronized(keyboardDevices) {
						for(final IKeyboardDevice kd : keyboardDevices) {
							if(kd.dispatchCharsBuffer(c)) {
								break;
							}
						}
					}
				Tools.sleep(1);
			}
		}
		
	}
}
