/*
 * Immutable scale reading; weight and tare are divided by 1000 for display, so a weight of 1250
 * gives fWeight 1.25 and toString prints "Вес: 1.25 кг.", while price and summ stay unscaled.
 */
package pa.equipment.scale;

public class ScaleWeight {
	public final long weight;
	public final long tara;
	public final long price;
	public final long summ;
	public final float fWeight;
	public final float fTara;
	public ScaleWeight(long iweight, 
					   long itara, 
					   long iprice, 
					   long isumm ) {
		weight = iweight; 
		tara = itara;
		price = iprice;
		summ = isumm;
		fWeight = ((float)iweight)/1000;
		fTara = ((float)itara)/1000;
	}
	
	@Override
	public String toString() {
		
		String str = "Вес: " + fWeight + " кг. \r\n";
		str += "Тара: " + fTara + " кг.";
		
		return str;
	}
}
