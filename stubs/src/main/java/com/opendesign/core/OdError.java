/* Stand-in for the SDK class OdError: the exception that SDK calls throw, with its result code. */
package com.opendesign.core;

public class OdError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final OdResult code;

    public OdError(OdResult code, String description) {
        super(description);
        this.code = code;
    }

    public OdResult code() {
        return code;
    }

    public OdErrorContext context() {
        return new OdErrorContext(getMessage());
    }
}
