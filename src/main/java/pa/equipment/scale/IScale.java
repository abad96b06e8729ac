package pa.equipment.scale;

/**
 * A scale. Weights are in grams.
 */
public interface IScale {

	public EScale getType();

	/** Sets the zero. */
	public boolean zero();

	/** Takes what lies on the scale as the tare. */
	public boolean tara();

	/** Sets the tare to the given weight. */
	public boolean tara(long tara);

	public DeviceMetrics getDeviceMetrics();

	public ScaleWeight getWeight();
}
