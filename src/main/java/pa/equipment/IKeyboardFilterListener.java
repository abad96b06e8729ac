package pa.equipment;

import java.util.EventListener;

/**
 * Consumption is decided by the listener's boolean return, since the event itself has no setters.
 */
public interface IKeyboardFilterListener extends EventListener {

    /**
     * Keyboard event received, work with it and return true if it should be
     * consumed
     *
     * @param event
     * @return
     */
    public boolean onKeyEvent(final KeyboardEvent event);

}
