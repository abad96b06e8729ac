package pa.equipment;

/*
 * Interface representing a keyboard device
 */
public interface IKeyboardDevice {

    /**
     * Dispatches the specified character buffer to the keyboard filter stack.
     *
     * @param charsBuffer
     * @return true if an event is consumed.
     */
    public boolean dispatchCharsBuffer(final String charsBuffer);
}
