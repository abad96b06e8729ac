/*
 * Drives a Pos2 scale over DrataVoProtocolSerial. Most operations send a command byte with the
 * "Пароль" parameter as data, while getDeviceMetrics sends its command without data. execCommand
 * joins the connection check, sending, and parsing of the reply status in data[0], and leaves the
 * result code in error. parseScaleError turns the device status into 3000-range codes. Weight and
 * device details are read from fixed offsets of the reply.
 */
package pa.equipment.scale;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import pa.equipment.DrataVoProtocolSerial;
import pa.tools.Tools;

public class Pos2Serial extends ScaleSerial {

	public Pos2Serial() {
	}
	
	@Override
	public EScale getType() {
		return EScale.Pos2;
	}

	@Override
	public boolean tara() {
        // Succeeds only when the scale answers with status 0; otherwise error holds the protocol
        // or scale code.
        DrataVoProtocolSerial.Command cmd = execCommand(CMD_TARA, 1000, true);
		if(cmd == null) {
			return false;
		}	
		return true;
	}
	
	@Override
	public boolean tara(long tara_) {
        // Unlike execCommand, this path runs no isConnected check; it relies on
        // protocol.execCommand to report the failure.
        DrataVoProtocolSerial.Command cmd = prepareCommand(CMD_TARA_SET, 1000);
		if(cmd == null) {
			return false;
		}
	    // Holds the password bytes followed by 2 tare bytes, so cmd.data must be at most 4 bytes
	    // or ByteBuffer.put throws.
	    ByteBuffer buf = ByteBuffer.allocate(6);
	    buf.put(cmd.data);

	    // Only the low 16 bits of the tare are sent. For example 70000 (0x11170) becomes 0x1170
	    // before Tools.swapBytes reorders it.
	    buf.putShort(Tools.swapBytes((short) (tara_ & 0xffff)));
	    cmd.data = buf.array();
	    
        cmd = protocol.execCommand(cmd);
		error = protocol.getLastError();
		if(cmd == null) {
			return false;
		}
		
		error = parseScaleError(cmd);
		
		return (error == 0) ? true : false;
	}

	@Override
	public boolean zero() {
        DrataVoProtocolSerial.Command cmd = execCommand(CMD_ZERO, 1000, true);
		if(cmd == null) {
			return false;
		}	
		return true;
	}

	@Override
	public ScaleWeight getWeight() {
		String s = getParam("Таймаут_Вес");
		// The timeout comes from "Таймаут_Вес" and defaults to 1000 ms; a non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		int timeout = (s != null) ? Integer.parseInt(s) : 1000;
        DrataVoProtocolSerial.Command cmd = execCommand(CMD_WEIGHT, timeout, true);
		if(cmd == null) {
			return null;
		}

		// Bit 0 of data[1] is the flag; weight is read from the 4 bytes at offsets 3–6 and tare
		// from the 2 bytes at offsets 7–8.
		boolean flag = (cmd.data[1] & 0x01) == 1;
		long weight = Tools.bytesToLong(cmd.data, 3, 4,true);
		long tara = Tools.bytesToLong(cmd.data, 7, 2,true); 
		
		// When the flag bit is clear, the weight is reported as 0, while the tare is still passed
		// on.
		if(flag == false) {
			weight = 0;
		}

		long netto = weight;
		
		return new ScaleWeight(netto, tara, 0, 0);
	}

	@Override
	public DeviceMetrics getDeviceMetrics() {
		String s = getParam("Таймаут_ТипУстройства");
		int timeout = (s != null) ? Integer.parseInt(s) : 1000;
        // The byte -4 is the same value as CMD_DEVICE_METRICS (0xfc). prepare=false sends it
        // without the password.
        DrataVoProtocolSerial.Command cmd = execCommand((byte)-4, timeout, false);
		if(cmd == null) {
			return null;
		}

		int unicode = Tools.byteToInt(cmd.data[1]);
		int major = Tools.byteToInt(cmd.data[2]);
		int minor = Tools.byteToInt(cmd.data[3]);
		int crcMajor = Tools.byteToInt(cmd.data[4]);
		int crcMinor = Tools.byteToInt(cmd.data[5]);
		int type = Tools.byteToInt(cmd.data[6]);
		
		String name = "Неизвестное устройство";
		try {
			// The length data.length + 1 - 8 equals data.length - 7, so the name runs from offset
			// 7 to the end; a 20-byte reply gives 13 name bytes. If Cp1251 is unsupported, the
			// default name is kept.
			name = new String(Tools.getBytes(cmd.data, 7, cmd.data.length + 1 - 8), "Cp1251");
		} catch (UnsupportedEncodingException e) {}
		
		return new DeviceMetrics(name, unicode, major, minor, crcMajor, crcMinor, type);
	}

	protected DrataVoProtocolSerial.Command execCommand(byte cmd_, int timeout, boolean prepare) {
		// Without a connection, error is set to 1 and nothing is sent.
		if(!isConnected()) {
			error = 1;
			return null;
		}

        DrataVoProtocolSerial.Command cmd = null;
        
        if(prepare) {
        	cmd = prepareCommand(cmd_, timeout);
    		if(cmd == null) {
    			return null;
    		}
    		
            cmd = protocol.execCommand(cmd);
        } else {
            cmd = protocol.execCommand(cmd_, timeout);
        }
        
		// The protocol error is kept when there is no reply; when a reply arrives, its status byte
		// overrides it, and any nonzero status makes the call return null.
		error = protocol.getLastError();
		if(cmd != null) {
			// Смотрим ошибки
			error = parseScaleError(cmd);
			if(error != 0) {
				return null;
			}
		} else {
			return null;
		}
		
		return cmd;
	}
	
	protected DrataVoProtocolSerial.Command prepareCommand(byte cmd_, int timeout) {
		// A missing "Пароль" parameter sets error 7 and builds no command.
		String s = getParam("Пароль");
		if(s == null) {
			error = 7;
			return null;
		}
		
        DrataVoProtocolSerial.Command cmd = protocol.createCommand();
		
        cmd.cmd = cmd_;
        
		// пароль дополняется нулями до 4 символов
		cmd.data = Tools.additionString(s, '0', 4, true).getBytes();
		cmd.timeout = timeout;
		
		return cmd;
	}
	
	/**
	 * The local variable error shadows the field, so this method only returns a code and leaves
	 * the field unchanged. The mask keeps the low byte, so err is just data[0].
	 */
	protected int parseScaleError(DrataVoProtocolSerial.Command cmd) {
		int error = 0;
		byte err = (byte)(cmd.data[0] & 0x0000ffff);

		switch(err) {
		case 0:
			error = 0;
			break;
		case 0x11:
			error = 3017;
			break;
		// Each known status maps to 3000 plus its decimal value: 0x11 (17) gives 3017, 0x78 (120)
		// gives 3120 and 0xba (186) gives 3186.
		case (byte)0x78:

			error = 3120;
			break;
		case (byte)0x79:

			error = 3121;
			break;
		case (byte)0x7a:

			error = 3122;
			break;
		case (byte)0x7b:

			error = 3123;
			break;
		case (byte)0x7c:

			error = 3124;
			break;
		case (byte)0x96:

			error = 3150;
			break;
		case (byte)0x97:

			error = 3151;
			break;
		case (byte)0x98:

			error = 3152;
			break;
		case (byte)0xa6:

			error = 3166;
			break;
		case (byte)0xa7:

			error = 3167;
			break;
		case (byte)0xaa:

			error = 3170;
			break;
		case (byte)0xb4:

			error = 3180;
			break;
		case (byte)0xb5:

			error = 3181;
			break;
		case (byte)0xb6:

			error = 3182;
			break;
		case (byte)0xb7:

			error = 3183;
			break;
		case (byte)0xb8:

			error = 3184;
			break;
		case (byte)0xb9:

			error = 3185;
			break;
		case (byte)0xba:

			error = 3186;
			break;
		default:
			// Any status not listed here becomes the generic code 2.
			error = 2;
		}
		
		return error;
	}
	
    private final DrataVoProtocolSerial protocol = new DrataVoProtocolSerial(serialPort);
    private final byte CMD_WEIGHT = 0x3a;
    private final byte CMD_TARA = 0x31;
    private final byte CMD_TARA_SET = 0x32;
    private final byte CMD_ZERO = 0x30;
    private final byte CMD_DEVICE_METRICS = (byte)0xfc;
}
