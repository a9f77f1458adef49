/* Stand-in for the SDK class OdErrorContext: the description of an OdError. */
package com.opendesign.core;

public class OdErrorContext {
    private final String description;

    OdErrorContext(String description) {
        this.description = description;
    }

    public String completeDescription() {
        return description;
    }
}
