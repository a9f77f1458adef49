/* Stand-in for the SDK class OdStreamBuf: a byte stream, here one written to a file. */
package com.opendesign.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OdStreamBuf extends OdRxObject {
    private final OutputStream out;

    OdStreamBuf(OutputStream out) {
        this.out = out;
    }

    public void putBytes(byte[] bytes) {
        try {
            out.write(bytes);
            out.flush();
        } catch (IOException ex) {
            throw new OdError(OdResult.eInvalidInput, ex.getMessage());
        }
    }

    /** The stream's bytes from its current position on; this file stream can only be written. */
    public InputStream inputStream() {
        throw new OdError(OdResult.eNotApplicable, "The stream is write only");
    }

    @Override
    public void delete() {
        try {
            out.close();
        } catch (IOException ex) {
            throw new OdError(OdResult.eInvalidInput, ex.getMessage());
        }
    }
}
