/* Stand-in for the SDK class ExHostAppServices: makes new databases and reads drawings (ASCII DXF only). */
package com.opendesign.td;

import com.opendesign.core.OdError;
import com.opendesign.core.OdResult;
import com.opendesign.core.OdRxObject;
import com.opendesign.core.OdStreamBuf;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class ExHostAppServices extends OdRxObject {
    private boolean outputDisabled;

    /** The stand-in writes no progress output; the flag is kept. */
    public void disableOutput(boolean disable) {
        outputDisabled = disable;
    }

    public OdDbDatabase createDatabase() {
        return new OdDbDatabase();
    }

    /** The path of an existing file, else "". */
    public String findFile(String fileName) {
        return Files.isRegularFile(Path.of(fileName)) ? fileName : "";
    }

    public OdDbDatabase readFile(String fileName) {
        return readFile(fileName, true, false);
    }

    /** Reads the file as ASCII DXF, whatever its extension. */
    public OdDbDatabase readFile(String fileName, boolean allowCPConversion, boolean partialLoad) {
        // The code page and partial load flags are ignored here; the SDK honours both when it
        // reads a drawing.
        try (InputStream in = new FileInputStream(fileName)) {
            OdDbDatabase database = readFile(in);
            database.setFilename(fileName);
            return database;
        } catch (IOException ex) {
            throw new OdError(OdResult.eFileNotFound, ex.getMessage());
        }
    }

    public OdDbDatabase readFile(OdStreamBuf stream) {
        try (InputStream in = stream.inputStream()) {
            return readFile(in);
        } catch (IOException ex) {
            throw new OdError(OdResult.eInvalidInput, ex.getMessage());
        }
    }

    private OdDbDatabase readFile(InputStream in) throws IOException {
        OdDbDatabase database = createDatabase();
        new DxfReader(database).read(in);
        return database;
    }
}
