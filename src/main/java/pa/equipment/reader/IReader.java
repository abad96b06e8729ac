/*
 * Lets listeners subscribe to and unsubscribe from reader data events.
 */
package pa.equipment.reader;

public interface IReader {
	public void addReaderListener(IReaderListener eventListener);
	public void removeReaderListener(IReaderListener eventListener);
}
