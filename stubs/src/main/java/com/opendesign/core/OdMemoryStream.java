/* Stand-in for the SDK class OdMemoryStream: a byte stream held in memory. */
package com.opendesign.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class OdMemoryStream extends OdStreamBuf {
    private final ByteArrayOutputStream bytes;
    private int position;

    private OdMemoryStream(ByteArrayOutputStream bytes) {
        super(bytes);
        this.bytes = bytes;
    }

    public static OdMemoryStream createNew(long size) {
        return new OdMemoryStream(new ByteArrayOutputStream((int) Math.max(size, 0)));
    }

    @Override
    public void putBytes(byte[] data) {
        // Appends even after rewind; the SDK's memory stream writes at its current position.
        super.putBytes(data);
        position = bytes.size();
    }

    public void rewind() {
        position = 0;
    }

    @Override
    public InputStream inputStream() {
        byte[] data = bytes.toByteArray();
        return new ByteArrayInputStream(data, position, data.length - position);
    }
}
