/*
 * Runs one request/reply exchange with a device over a serial port. execCommand polls the device
 * with 0x05, reads and drops one frame if the answer is 6, and sends its command only after an
 * answer of 21, then reads the reply frame. Frames are 0x02, a length byte, the command byte, the
 * data and an LRC, and each side answers a frame with 0x06 or 0x15. The error field holds the
 * outcome of the last call.
 */
package pa.equipment;

import pa.serialport.SerialPort;
import pa.serialport.SerialPortReadWrite;

public class DrataVoProtocolSerial
{
	/**
	 * One frame's fields; timeout is passed to every byte read made while sending this frame or
	 * waiting for its reply.
	 */
	public class Command 
	{
		public byte cmd;
		public byte data[];
		public byte crc;
		public int timeout;

		public Command(final byte cmd, final int timeout) 
		{
			this.cmd = cmd;
			this.timeout = timeout;
		}
		
		public Command(){ super(); }
		
		@Override
		public String toString() {
			String s;
			s = String.format("Команда - %02X, ", cmd);
			final int len = data != null ? data.length : 0;
			s += String.format("длина - %d, данные - [", len + 1);
			for(int i = 0; i < len; ++i) {s += String.format(" %02X", data[i]);}
			s += String.format(" ], LRC - %02X, ", crc);
			s += String.format("timeout - %d, ", timeout);
			return s;
		}
	}
	
	/**
	 * 0 after success, 1 after a protocol failure, or a code mapped from the port error by
	 * EquipmentTools.parseSerialPortError.
	 */
	protected int error = 0;
	
	private SerialPortReadWrite serialPort;
	
	public DrataVoProtocolSerial(final SerialPortReadWrite serialPort)
	{
		this.serialPort = serialPort;
	}
	
	public Command execCommand(final byte c, final int timeout)
	{
		final Command e = createCommand(c, timeout);
		return execCommand(e);
	}
	
	public Command execCommand(final Command data)
	{
		if(serialPort.isOpened() == false)
		{
			error = 1;
			return null;
		}
		
		error = 0;
		// The LRC is always recomputed here, so any crc set by the caller is overwritten.
		data.crc = getCRC(data);
			
		int cmd = requestCommand();
		// An answer of 6 makes one frame be read and dropped before a second poll. Any final
		// answer other than 21 ends the call with error 1.
		if(cmd == 6)
		{
			final Command command = readReply(data.timeout);
			if(command == null)
				return null;
			cmd = requestCommand();
		}
		if(cmd == 21)
		{
			if(writeCommand(data))
			{
				final Command command = readReply(data.timeout);
				if(command != null)
				{
					return command;
				}
			}
		}
		else
		{
			error = 1;
		}
		return null;
	}
	
	public Command createCommand()
	{ 
		return new Command();
	}
	
	public Command createCommand(final byte c, final int timeout)
	{
		return new Command(c, timeout);
	}

	public int getLastError()
	{
		return error;
	}

	protected boolean writeCommand(final Command command)
	{
		final int paramsLen = command.data != null ? command.data.length : 0;
		// The frame is the data length plus start, length, command and LRC bytes: two data bytes
		// give [02, 03, cmd, d0, d1, lrc].
		final byte data[] = new byte[paramsLen + 3 + 1];
		
		data[0] = 0x02;
		data[1] = (byte)(paramsLen + 1);
		data[2] = command.cmd;
		
		if(paramsLen > 0)
			System.arraycopy(command.data, 0, data, 3, command.data.length);
		
		data[data.length - 1] = command.crc;
		
		// The frame is written up to three times. Each 0x15 decrements i, and the third one (i
		// reaching 0) fails. Any other reply, including a failed read, fails at once.
		int i = 3;
		while(true) 
		{
			if(!serialPort.writeBytes(data))
			{
				error = EquipmentTools.parseSerialPortError(serialPort.getError());
				return false;
			}
			final int r = serialPort.readByte(command.timeout);
			if(r == 0x06)
			{
				break;
			}
			else if(r == 0x15)
			{
				if(--i > 0)
				{ }
				else {
					error = 0x01;
					return false;
				}
			}
			else {
				error = 0x01;
				return false;
			}
		}
		error = 0;
		return true;

	}
	
	protected Command readReply(final int timeout)
	{
		final Command data = new Command();
		final SerialPort.Buffer buffer = serialPort.new Buffer();
		for(int i = 3; true; )
		{
			// Only the arrival of the start byte is checked, not its value.
			int r = serialPort.readByte(timeout);
			if(r < 0) {
				error = 0x01;
				return null;
			}
			r = serialPort.readByte(timeout);
			if(r < 0) {
				error = 0x01;
				return null;
			}
			// The length byte counts the command byte, so a value of 1 means no data bytes.
			final int len = r - 1;

			r = serialPort.readByte(timeout);
			if(r < 0) {
				error = 0x01;
				return null;
			}
			final int cmd = r;
			
			if(!serialPort.read(buffer, len, timeout)) {
				error = EquipmentTools.parseSerialPortError(serialPort.getError());
				return null;
			}
			
			r = serialPort.readByte(timeout);
			if(r < 0) {
				error = 0x01;
				return null;
			}
			
			final int crc = r;
			data.cmd = (byte)cmd;
			data.data = buffer.data;
			data.crc = (byte)crc;
			
			// A bad LRC sends 0x15 and rereads the whole frame, with three attempts in all. A good
			// one is answered with 0x06 before returning.
			if(data.crc != getCRC(data))
			{
				if(!serialPort.writeByte((byte)0x15))
				{
					error = 0x01;
					return null;
				}
				else if(--i > 0)
					continue;
				error = 0x01;
				return null;
			}
			else if(!serialPort.writeByte((byte)0x06)) 
			{
				error = 0x01;
				return null;
			}
			
			error = 0;
			return data;
		}
	}

	protected int requestCommand()
	{
		// Two polls, each waiting with timeout 1000 for one byte. The first byte received is
		// returned, or -1 if neither poll gets one.
		for(int i = 1; i < 3; ++i)
		{
			serialPort.writeByte((byte)0x05);
			final int c = serialPort.readByte(1000);
			if(c > -1)
				return c;
		}
		return -1;
	}
	
	protected byte getCRC(final Command command)
	{
		// XOR of the length byte, EquipmentTools.getCRC over the data, and the command byte. This
		// covers what writeCommand sends after the start byte: with no data and cmd 0x10 the
		// result is 1 ^ 0x10 = 0x11.
		int x = 0;
		if(command.data != null)
		{
			x = command.data.length + 1;
			x ^= EquipmentTools.getCRC(command.data, 0, command.data.length);
		}
		else
		{
			x = 1;
		}
		
		x ^= command.cmd;
		
		return (byte) x;
	}
}
