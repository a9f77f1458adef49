/* Stand-in for the SDK class OdRxVariantValue: a boxed value for a properties dictionary. */
package com.opendesign.core;

public class OdRxVariantValue extends OdRxObject {
    private final Object value;

    private OdRxVariantValue(Object value) {
        this.value = value;
    }

    public static OdRxVariantValue createObject(String value) {
        return new OdRxVariantValue(value);
    }

    public static OdRxVariantValue createObject(boolean value) {
        return new OdRxVariantValue(value);
    }

    public static OdRxVariantValue createObject(byte value) {
        return new OdRxVariantValue(value);
    }

    public Object value() {
        return value;
    }
}
