/*
 * Holds the values a scale reports about itself as public final fields; the constructor copies
 * each argument into the field of the same name, with no checks or conversion.
 */
package pa.equipment.scale;

/**
 * What the scale tells of itself.
 */
public class DeviceMetrics {
	public final String name;
	public final int unicode;
	public final int major;
	public final int minor;
	public final int crcMajor;
	public final int crcMinor;
	public final int type;

	public DeviceMetrics(String name, int unicode, int major, int minor, int crcMajor, int crcMinor, int type) {
		this.name = name;
		this.unicode = unicode;
		this.major = major;
		this.minor = minor;
		this.crcMajor = crcMajor;
		this.crcMinor = crcMinor;
		this.type = type;
	}
}
