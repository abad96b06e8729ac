package pa.equipment;

/**
 * Helpers shared by the serial devices.
 */
public final class EquipmentTools {

	private EquipmentTools() {}

	/**
	 * Device error code for a serial port error: -1 (no port) 2, -2 (busy) 3, -3 (bad settings) 4,
	 * -4 (timeout) 5, -5 6, anything else 2.
	 */
	public static int parseSerialPortError(int serialPortError) {
		switch(serialPortError) {
			case -2: return 3;
			case -3: return 4;
			case -4: return 5;
			case -5: return 6;
			default: return 2;
		}
	}

	/** XOR of len bytes from offset. */
	public static byte getCRC(byte[] data, int offset, int len) {
		byte crc = 0;
		for(int i = offset; i < offset + len; ++i) crc ^= data[i];
		return crc;
	}

	/** len digits, one per byte (the low four bits), most significant first. */
	public static long convertLongBSDToDec(byte[] data, int offset, int len) {
		long value = 0;
		for(int i = offset; i < offset + len; ++i) value = value * 10 + (data[i] & 0x0F);
		return value;
	}
}
