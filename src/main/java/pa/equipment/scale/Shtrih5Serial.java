/*
 * Driver for a scale that takes a three-byte tare command and an eight-byte status request over
 * the serial port inherited from ScaleSerial. Both operations give error 1 and fail while the port
 * is closed. tara sets error 0 only after a successful write, while getWeight clears it before
 * writing. getWeight then waits on a 17-byte read with a timeout argument of 1000 and decodes the
 * reply with EquipmentTools into a ScaleWeight.
 */
package pa.equipment.scale;

import pa.equipment.EquipmentTools;
import pa.serialport.SerialPort.Buffer;

public class Shtrih5Serial extends ScaleSerial {

	@Override
	public EScale getType() {
		return EScale.Shtrih5;
	}

	@Override
	public boolean tara() {
		if( !super.isConnected() ){
			error = 1; 
			return false;
		}
		
		Buffer buffer = serialPort.new Buffer();
		// Bytes 0 and 1 stay zero from array creation; only the instruction byte at index 2 is
		// set.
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
		byte[] buff = new byte[8];
		buff[2] = 0x03; // Инструкция: 03 Чтение статуса
		buffer.data = buff; 

		if( !serialPort.write(buffer) ) {
			error = EquipmentTools.parseSerialPortError(serialPort.getError());
			return null;
		}  
		// Expects a 17-byte reply. Weight, price and sum are decoded at offsets 0, 6 and 11. Tare
		// is always reported as 0.
		if( serialPort.read(buffer, 17, 1000) ) {
			long weight = EquipmentTools.convertLongBSDToDec(buffer.data, 0, 6);
			long price = EquipmentTools.convertLongBSDToDec(buffer.data, 6, 5);
			long summ = EquipmentTools.convertLongBSDToDec(buffer.data, 11, 6);
			return new ScaleWeight(weight, 0, price, summ);
		}else {
			error = EquipmentTools.parseSerialPortError(serialPort.getError());
			return null;
		}		

	}

}
