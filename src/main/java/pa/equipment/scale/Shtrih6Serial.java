/*
 * Driver using the same tare command as Shtrih5Serial, but with a nine-byte status request and an
 * 18-byte reply in which weight, price and sum each take six bytes, at offsets 0, 6 and 12.
 */
package pa.equipment.scale;

import pa.equipment.EquipmentTools;
import pa.serialport.SerialPort.Buffer;

public class Shtrih6Serial extends ScaleSerial {

	@Override
	public EScale getType() {
		return EScale.Shtrih6;
	}

	@Override
	public boolean tara() {
		if( !super.isConnected() ){
			error = 1; 
			return false;
		}
		
		Buffer buffer = serialPort.new Buffer();
		byte[] buff = new byte[3];
		buff[2] = 0x01; // Инструкция: 01 тара
		buffer.data = buff;

		if( !serialPort.write(buffer) ) {
			error = EquipmentTools.parseSerialPortError(serialPort.getError());
			return false;
		}

		error = 0;
		return true;
	}

	@Override
	public ScaleWeight getWeight() {
		if( !super.isConnected() ){
			error = 1; 
			return null;
		}

		error = 0; 
		
		Buffer buffer = serialPort.new Buffer();
		byte[] buff = new byte[9];
		buff[2] = 0x03; // Инструкция: 03 Чтение статуса
		buffer.data = buff; 

		if( !serialPort.write(buffer) ) {
			error = EquipmentTools.parseSerialPortError(serialPort.getError());
			return null;
		}  
		// A failed read maps the port's error into error and returns null. On success, tare is
		// passed to ScaleWeight as 0.
		if( serialPort.read(buffer, 18, 1000) ) {
			long weight = EquipmentTools.convertLongBSDToDec(buffer.data, 0, 6);
			long price = EquipmentTools.convertLongBSDToDec(buffer.data, 6, 6);
			long summ = EquipmentTools.convertLongBSDToDec(buffer.data, 12, 6);
			return new ScaleWeight(weight, 0, price, summ);
		}else {
			error = EquipmentTools.parseSerialPortError(serialPort.getError());
			return null;
		}		

	}
	
}
