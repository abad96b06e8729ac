/*
 * Simulates the POS2 and Штрих-5 scales on named serial ports and checks the bytes each driver
 * sends and how it reads replies. For POS2, every exchange is queued ahead of time: a NAK answer
 * to ENQ, an ACK for the request, then a reply frame built by frame. The Штрих-5 replies are fixed
 * runs of digits, one per byte. Errors are checked through getLastError after a bad checksum, a
 * device error, a disconnect and a port that cannot be opened.
 */
package pa.equipment.scale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pa.serialport.SerialPort;
import pa.tools.StringParams;

public class ScaleSerialTest {

	/**
	 * Speed 9600 and parity "0"; connect applies them to the far end, as the baudRate check shows.
	 */
	static StringParams portParams(String port) {
		StringParams p = new StringParams();
		p.setValue("Порт", port);
		p.setValue("Скорость", "9600");
		p.setValue("БитДанных", "8");
		p.setValue("СтопБит", "1");
		p.setValue("Четность", "0");
		return p;
	}

	/** A reply frame as the scale sends it: STX, length, command, data, LRC. */
	static int[] frame(int cmd, int... data) {
		// Four framing bytes surround the data. The length byte counts the command plus the data,
		// so a frame with no data has length 1.
		int[] f = new int[data.length + 4];
		f[0] = 0x02;
		f[1] = data.length + 1;
		f[2] = cmd;
		// STX is left out of the LRC. For example, frame(0x30, 0x11) has length 2 and LRC 0x02 ^
		// 0x30 ^ 0x11 = 0x23.
		int lrc = f[1] ^ cmd;
		for(int i = 0; i < data.length; i++) {
			f[3 + i] = data[i];
			lrc ^= data[i];
		}
		f[f.length - 1] = lrc;
		return f;
	}

	static byte[] bytes(int... b) {
		byte[] r = new byte[b.length];
		for(int i = 0; i < b.length; i++) r[i] = (byte) b[i];
		return r;
	}

	@Test
	public void pos2WeighsTaresZeroesAndTellsItsMetricsOverTheProtocol() throws Exception {
		SerialPort.FarEnd scale = SerialPort.farEnd("COM-POS2");
		Pos2Serial pos2 = new Pos2Serial();
		StringParams params = portParams("COM-POS2");
		// The password "30" goes into each weighing and tare request as four ASCII digits, '0',
		// '0', '3', '0'.
		params.setValue("Пароль", "30");
		assertTrue(pos2.setParams(params));
		assertTrue(pos2.connect());
		assertEquals(9600, scale.baudRate);

		// ENQ is answered with NAK (ready), the frame with ACK, then the reply: net 1250 g, tare 100 g
		scale.write(0x15, 0x06);
		// The net weight is read little-endian from data bytes 3 to 6, E2 04 00 00 = 0x04E2 =
		// 1250, and the tare from the next two, 64 00 = 100.
		scale.write(frame(0x3A, 0x00, 0x01, 0x00, 0xE2, 0x04, 0x00, 0x00, 0x64, 0x00));
		ScaleWeight w = pos2.getWeight();
		// ENQ, then the request with length 5 (command plus four password digits) and LRC 0x05 ^
		// 0x3A ^ 0x30 ^ 0x30 ^ 0x33 ^ 0x30 = 0x3C, then ACK 0x06 for the reply.
		assertArrayEquals(bytes(0x05, 0x02, 0x05, 0x3A, '0', '0', '3', '0', 0x3C, 0x06), scale.sent());
		assertEquals(1250, w.weight);
		assertEquals(100, w.tara);
		// fWeight is the gram count divided by 1000, so 1250 becomes 1.25.
		assertEquals(1.25f, w.fWeight, 0.0001f);

		// tare 70000 g: only the low 16 bits go, low byte first
		scale.write(0x15, 0x06);
		scale.write(frame(0x32, 0x00));
		assertTrue(pos2.tara(70000));
		// 70000 is 0x11170, which keeps 0x1170 in 16 bits and is sent as 0x70, 0x11.
		byte[] tareFrame = bytes(frame(0x32, '0', '0', '3', '0', 0x70, 0x11));
		byte[] sent = scale.sent();
		// The copy drops the first and last bytes sent, the ENQ and the ACK, leaving only the tare
		// frame.
		assertArrayEquals(tareFrame, java.util.Arrays.copyOfRange(sent, 1, sent.length - 1));

		// the scale answers "zero" with error 0x11
		scale.write(0x15, 0x06);
		scale.write(frame(0x30, 0x11));
		assertFalse(pos2.zero());
		// The device code 0x11, which is 17 in decimal, is reported as 3017.
		assertEquals(3017, pos2.getLastError());
		scale.sent();

		int[] name = new int[5];
		byte[] cp1251 = "Штрих".getBytes("windows-1251");
		// & 0xFF turns the signed Java bytes of the Cyrillic letters into values 0 to 255 for
		// frame.
		for(int i = 0; i < name.length; i++) name[i] = cp1251[i] & 0xFF;
		int[] data = new int[7 + name.length];
		// Seven bytes come before the name, each equal to its own index, so the asserts show major
		// read from index 2, minor from 3 and type from 6.
		System.arraycopy(new int[] {0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06}, 0, data, 0, 7);
		System.arraycopy(name, 0, data, 7, name.length);
		scale.write(0x15, 0x06);
		scale.write(frame(0xFC, data));
		DeviceMetrics m = pos2.getDeviceMetrics();
		// This request carries no password, so its length is 1 and its LRC is 0x01 ^ 0xFC = 0xFD.
		assertArrayEquals(bytes(0x05, 0x02, 0x01, 0xFC, 0xFD, 0x06), scale.sent());
		assertEquals("Штрих", m.name);
		assertEquals(2, m.major);
		assertEquals(3, m.minor);
		assertEquals(6, m.type);

		// three weight replies with a bad checksum: no weight, error 1
		int[] bad = frame(0x3A, 0x00, 0x01, 0x00, 0xE2, 0x04, 0x00, 0x00, 0x64, 0x00);
		// XOR with 0xFF flips every bit of the LRC, so the check cannot pass.
		bad[bad.length - 1] ^= 0xFF;
		scale.write(0x15, 0x06);
		// Three copies are queued for the driver to read before getWeight gives up and returns
		// null.
		scale.write(bad);
		scale.write(bad);
		scale.write(bad);
		assertNull(pos2.getWeight());
		assertEquals(1, pos2.getLastError());
		scale.sent();

		assertTrue(pos2.disconnect());
		// A disconnected scale also returns null and error 1, the same code as the checksum
		// failure.
		assertNull(pos2.getWeight());
		assertEquals(1, pos2.getLastError());
	}

	@Test
	public void shtrih5ReadsWeightPriceAndSumDigits() {
		SerialPort.FarEnd scale = SerialPort.farEnd("COM-SHTRIH5");
		Shtrih5Serial shtrih = new Shtrih5Serial();
		assertTrue(shtrih.setParams(portParams("COM-SHTRIH5")));
		assertTrue(shtrih.connect());

		// weight 001250, price 12000, sum 015000: one digit a byte
		scale.write(0, 0, 1, 2, 5, 0, 1, 2, 0, 0, 0, 0, 1, 5, 0, 0, 0);
		// The 17 queued bytes split 6 + 5 + 6 into the weight, price and sum digits.
		ScaleWeight w = shtrih.getWeight();
		assertArrayEquals(bytes(0, 0, 3, 0, 0, 0, 0, 0), scale.sent());
		assertEquals(1250, w.weight);
		assertEquals(12000, w.price);
		assertEquals(15000, w.summ);

		assertTrue(shtrih.tara());
		assertArrayEquals(bytes(0, 0, 1), scale.sent());
		assertTrue(shtrih.disconnect());

		Shtrih5Serial absent = new Shtrih5Serial();
		absent.setParams(portParams("COM-NONE"));
		assertFalse(absent.connect());
		// A port that cannot be opened gives error 2, unlike the error 1 that POS2 reports once
		// disconnected.
		assertEquals(2, absent.getLastError());
	}
}
