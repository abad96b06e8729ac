/*
 * Names the supported scale models; Pos2Serial reports Pos2.
 */
package pa.equipment.scale;

public enum EScale {
	Shtrih5,
	Shtrih6,
	Pos2;
}
