/*
 * Callback that receives each BarcodeEvent a scanner delivers.
 */
package pa.equipment.scanner;

import java.util.EventListener;

public interface IBarcodeListener extends EventListener {
	public void onBarcode( BarcodeEvent event );
}
