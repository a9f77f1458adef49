/*
 * Maps a numeric line style to a line style name, using each constant's ordinal as its number; a
 * number with no matching constant falls back to "CONTINUOUS".
 */
package de.daldavik.oda.core.db.constants;

import java.util.Arrays;

public enum OdaDefaultDashes {

	/**
	 * Declaration order is the mapping, so inserting or reordering constants changes the name each
	 * number yields.
	 */
	Durchgezogen("CONTINUOUS"), 
	PunktLeer("PunktLeer"), 
	StrichLeer1("StrichLeer1"), 
	StrichLeer2("StrichLeer2"), 
	StrichLeerPunktLeer("StrichLeerPunktLeer"), 
	StrichLeer3("StrichLeer3"), 
	StrichLeerPunktLeerPunktLeer("StrichLeerPunktLeerPunktLeer"), 
	StrichLeer2PunktLeer("StrichLeer2PunktLeer"), 
	
	;
	
	private final String lineStyleName;

	private OdaDefaultDashes(String lineStyleName) {
		this.lineStyleName = lineStyleName;
	}
	
	/**
	 * Example: 4 gives "StrichLeerPunktLeer", while 8 or -1 find no ordinal and give "CONTINUOUS".
	 */
	public static String getLineStyleName(long lineStyleNumber) {
		return Arrays.stream(OdaDefaultDashes.values())
		.filter(l -> l.ordinal() == lineStyleNumber)
		.findFirst()
		.map(OdaDefaultDashes::getLineStyleName)
		.orElseGet(() -> Durchgezogen.getLineStyleName());
	}
	
	public String getLineStyleName() {
		return lineStyleName;
	}
	
}
