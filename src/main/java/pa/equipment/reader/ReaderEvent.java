/*
 * Carries the string array a reader produced as a DeviceEvent of type Reader, storing the array
 * reference as given.
 */
package pa.equipment.reader;

import pa.equipment.DeviceEvent;

public class ReaderEvent extends DeviceEvent {
	private static final long serialVersionUID = 1L;
	
	public ReaderEvent(Object source, String[] data) {
		super(source, Type.Reader);
		
		this.data = data;
	}
	
	public String[] getData() {
		return data;
	}
}
