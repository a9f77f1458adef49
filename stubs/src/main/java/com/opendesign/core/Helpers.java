/* Stand-in for the SDK class Helpers. */
package com.opendesign.core;

public class Helpers {
    private Helpers() {
    }

    /** The stand-in throws each OdError where it happens, so no error is ever left pending. */
    public static OdError getPendingError() {
        return null;
    }
}
