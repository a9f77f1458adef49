package de.daldavik.oda.core.db.constants;

/**
 * Constants for rotating and wheel-zooming the model view; the fields are implicitly static as
 * interface members.
 */
public interface OdaGeomConstants {

	/**
	 * Factor for the rotation of the model view
	 */
	public final double ROT_X_FACTOR = 2.0;

	/**
	 * Factor for the rotation of the model view
	 */
	public final double ROT_Y_FACTOR = 2.0;

	/**
	 * Nominal factor for the rotation of the model view
	 */
	public final double NOMINAL_ROT_FACTOR = 0.05;

	/**
	 * Multiplier of the rotation factor (turn to the left or right)
	 */
	public final double ROT_X_MULTI = 0.1;

	/**
	 * Multiplier of the rotation factor (turn upside down or downside up)
	 */
	public final double ROT_Y_MULTI = 0.1;
	
	/**
	 * Zoom factor of the model view
	 */
	public final float WHEEL_ZOOM_FACTOR = 1.2f;
	
	/**
	 * Zoom factor of the model view
	 */
	public final float WHEEL_ZOOM_FACTOR_LESS = 1.025f;
	
}
