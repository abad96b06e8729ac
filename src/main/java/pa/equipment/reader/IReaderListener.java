/*
 * Callback through which a reader delivers each ReaderEvent it fires.
 */
package pa.equipment.reader;

import java.util.EventListener;

public interface IReaderListener extends EventListener {
	public void onReader(ReaderEvent event);
}
