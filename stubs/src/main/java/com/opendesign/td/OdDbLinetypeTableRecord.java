/* Stand-in for the SDK class OdDbLinetypeTableRecord: a dash pattern (dash > 0, gap < 0, dot = 0). */
package com.opendesign.td;

import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

import java.util.Arrays;

/**
 * Only dash lengths are kept here, while the SDK record can also give each dash a shape or text
 * with its offset, scale and rotation.
 */
public class OdDbLinetypeTableRecord extends OdDbSymbolTableRecord {
    private double patternLength;
    private double[] dashes = new double[0];


    public static OdDbLinetypeTableRecord cast(OdRxObject obj) {
        return obj instanceof OdDbLinetypeTableRecord record ? record : null;
    }

    public static OdDbLinetypeTableRecord createObject() {
        return new OdDbLinetypeTableRecord();
    }

    public double patternLength() {
        return patternLength;
    }

    public void setPatternLength(double patternLength) {
        this.patternLength = patternLength;
    }

    public int numDashes() {
        return dashes.length;
    }

    /** Keeps the first dashes when the number shrinks; new ones are 0. */
    public void setNumDashes(int count) {
        dashes = Arrays.copyOf(dashes, count);
    }

    public double dashLengthAt(int index) {
        return dashes[index];
    }

    public void setDashLengthAt(int index, double length) {
        dashes[index] = length;
    }

    @Override
    public OdRxObject clone() {
        OdDbLinetypeTableRecord copy = (OdDbLinetypeTableRecord) super.clone();
        copy.dashes = dashes.clone();
        return copy;
    }
}
