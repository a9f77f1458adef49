/*
 * Converts a line width index into a line weight by looking up the constant at that ordinal, after
 * clamping indexes outside 0 to 15 to the first or last constant.
 */
package de.daldavik.oda.core.db.constants;

import java.util.Arrays;

/**
 * Maps a Java line width index (the ordinal) to an ODA line weight.
 */
public enum OdaLineWidth {

	/**
	 * Indexes 0 and 1 both give weight 0.
	 */
	JAVA_LINE_WIDTH_0(0),
	JAVA_LINE_WIDTH_1(0),
	JAVA_LINE_WIDTH_2(30),
	JAVA_LINE_WIDTH_3(35),
	JAVA_LINE_WIDTH_4(50),
	JAVA_LINE_WIDTH_5(60),
	JAVA_LINE_WIDTH_6(70),
	JAVA_LINE_WIDTH_7(80),
	JAVA_LINE_WIDTH_8(90),
	JAVA_LINE_WIDTH_9(100),
	JAVA_LINE_WIDTH_10(106),
	JAVA_LINE_WIDTH_11(120),
	JAVA_LINE_WIDTH_12(140),
	JAVA_LINE_WIDTH_13(158),
	JAVA_LINE_WIDTH_14(200),
	JAVA_LINE_WIDTH_15(211),
	
	;
	
	private final int odaLineWidth;

	private OdaLineWidth(int odaLineWidth) {
		this.odaLineWidth = odaLineWidth;
	}
	
	/**
	 * Clamping comes before the stream lookup, so every int finds a constant and the orElseGet
	 * fallback is not reached: -3 gives 0, 7 gives 80, and 20 gives 211.
	 */
	public static int cnvToOdaLineWeight(int javaLineWidth) {
		
		if(javaLineWidth < 0) {
			return OdaLineWidth.values()[0].odaLineWidth;
		}
		
		if(javaLineWidth >= OdaLineWidth.values().length) {
			return OdaLineWidth.values()[OdaLineWidth.values().length -1].odaLineWidth;
		}
		
		return Arrays.stream(OdaLineWidth.values())
		.filter(a -> a.ordinal() == javaLineWidth)
		.findFirst()
		.map(OdaLineWidth::getOdaLineWidth)
		.orElseGet(() -> JAVA_LINE_WIDTH_0.getOdaLineWidth());
	}

	public int getOdaLineWidth() {
		return odaLineWidth;
	}
	
}
