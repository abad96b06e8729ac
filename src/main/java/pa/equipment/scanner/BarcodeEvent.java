/*
 * Event carrying the barcodes from one extraction, stored in the inherited data field and typed as
 * DeviceEvent.Type.Barcode.
 */
package pa.equipment.scanner;

import pa.equipment.DeviceEvent;

public class BarcodeEvent extends DeviceEvent {
	private static final long serialVersionUID = 1L;
	public BarcodeEvent(Object source, String[] barcodes) {
		super(source, DeviceEvent.Type.Barcode);
		data = barcodes;
	}
	
	public String[] getBarcodes(){
		return data;
	}
	
}
