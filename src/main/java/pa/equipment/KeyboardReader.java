/*
 * Abstract base for keyboard devices; it adds nothing to IKeyboardDevice.
 */
package pa.equipment;

public abstract class KeyboardReader implements IKeyboardDevice {

}
