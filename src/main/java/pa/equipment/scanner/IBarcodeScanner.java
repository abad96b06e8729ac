/*
 * Registration of barcode listeners, which both scanner classes guard with a lock on their list.
 */
package pa.equipment.scanner;

public interface IBarcodeScanner {
    
	public void addBarcodeListener( IBarcodeListener listener );
	public void removeBarcodeListener( IBarcodeListener listener );

}
