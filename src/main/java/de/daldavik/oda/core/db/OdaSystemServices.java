/*
 * Creates and loads drawing databases through one host services object, which is fetched from
 * TD_DbUtil on first use and then reused. Databases come from an empty template, a file path, or
 * the first entry ending in ".dxf" inside a zip stream. The zip loaders read that entry fully into
 * memory, copy it into an OdMemoryStream and let the host services parse it. Failures are logged
 * and reported as null. Only the transaction variant registers the database and memory stream with
 * an OdaMemoryTransaction for later deletion.
 */
package de.daldavik.oda.core.db;

import com.opendesign.core.OdMemoryStream;
import com.opendesign.td.ExHostAppServices;
import com.opendesign.td.OdDbDatabase;

import de.daldavik.oda.core.exception.OdErrorLogger;
import de.daldavik.oda.core.system.TD_DbUtil;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.PrimitiveIterator;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class OdaSystemServices {
    private final static Random RANDOM = new Random();
    /**
     * Endless supply of random doubles from -1,000,000 inclusive up to -1 exclusive, shared by
     * every new empty database.
     */
    private final static PrimitiveIterator.OfDouble USERR1_VALUES = RANDOM.doubles(-1_000_000.0, -1.0).iterator();
    private static ExHostAppServices exHostAppServices;

    private OdaSystemServices() {}

    public static OdDbDatabase createEmptyOdDbDatabase() {
        final OdDbDatabase odDbDatabase = getExHostAppServices().createDatabase();

        // Each new empty database has its USERR1 set to the next value from that supply.
        odDbDatabase.setUSERR1(USERR1_VALUES.nextDouble());

        return odDbDatabase;
    }

    public static OdDbDatabase loadOdaDatabaseFromFile(final String fullDxfFileName) {
        // The path is read only when findFile returns a non-empty result; otherwise the caller
        // gets null instead of an exception.
        if (!getExHostAppServices().findFile(fullDxfFileName).isEmpty()) {
            return getExHostAppServices().readFile(fullDxfFileName, true, true);
        }

        return null;
    }

    public static OdDbDatabase loadOdaDatabaseFromInputStream(final OdaMemoryTransaction odaMemoryTransaction
            , final InputStream zipDxfFileInputStream
    ) {
        if (Objects.nonNull(zipDxfFileInputStream)) {
            // Closing the ZipInputStream at the end of the try also closes the caller's stream.
            try (final ZipInputStream zipInputStream = new ZipInputStream(zipDxfFileInputStream)) {
                for (ZipEntry zipEntry = zipInputStream.getNextEntry(); Objects.nonNull(zipEntry); zipEntry = zipInputStream.getNextEntry()) {
                    // The match is case-sensitive and only the first matching entry is used; if
                    // none matches, the loop ends and null is returned.
                    if (zipEntry.getName().endsWith(".dxf")) {
                        final InputStream inputStream = createInputStream(zipInputStream);

                        if (Objects.isNull(inputStream)) {
                            return null;
                        }

                        final OdMemoryStream odMemoryStream = createOdMemoryStream(inputStream);

                        final OdDbDatabase odDbDatabase = getExHostAppServices().readFile(odMemoryStream);

                        // Both the database and its backing memory stream are handed to the
                        // transaction for deletion.
                        odaMemoryTransaction.addDeletables(odDbDatabase);
                        odaMemoryTransaction.addDeletables(odMemoryStream);

                        return odDbDatabase;
                    }
                }
            } catch (final IOException | RuntimeException aThrowable) {
                // Only IOException and RuntimeException become a logged null; Errors propagate to
                // the caller.
                OdErrorLogger.logThrowable(aThrowable);

                return null;
            }
        }

        return null;
    }

    public static OdDbDatabase loadOdaDatabaseFromInputStreamReference(final InputStream zipDxfFileInputStream
    ) {
        if (Objects.nonNull(zipDxfFileInputStream)) {
            try (final ZipInputStream zipInputStream = new ZipInputStream(zipDxfFileInputStream)) {
                for (ZipEntry zipEntry = zipInputStream.getNextEntry(); Objects.nonNull(zipEntry); zipEntry = zipInputStream.getNextEntry()) {
                    if (zipEntry.getName().endsWith(".dxf")) {
                        final InputStream inputStream = createInputStream(zipInputStream);

                        if (Objects.isNull(inputStream)) {
                            return null;
                        }

                        try {
                            final OdMemoryStream odMemoryStream = createOdMemoryStream(inputStream);

                            // Unlike loadOdaDatabaseFromInputStream, neither the database nor the
                            // memory stream is registered with a transaction here.
                            return getExHostAppServices().readFile(odMemoryStream);
                        } finally {
                            inputStream.close();
                        }
                    }
                }
            } catch (final IOException | RuntimeException aThrowable) {
                OdErrorLogger.logThrowable(aThrowable);

                return null;
            }
        }

        return null;
    }

    public static ExHostAppServices getExHostAppServices() {
        // Fetched on the first call and cached in the static field, so later calls return the same
        // instance.
        if (Objects.isNull(exHostAppServices)) {
            exHostAppServices = TD_DbUtil.getInstance().getExHostAppServices();
        }

        return exHostAppServices;
    }

    private static InputStream createInputStream(final ZipInputStream zipInputStream
    ) throws IOException {
        if (Objects.nonNull(zipInputStream)) {
            // The entry's bytes are handed on unchanged, whatever the encoding of the DXF.
            try {
                // On a ZipInputStream, readAllBytes stops at the end of the current entry, so only
                // the .dxf entry's bytes are buffered.
                return new ByteArrayInputStream(zipInputStream.readAllBytes());
            } catch (Throwable aThrowable) {
                OdErrorLogger.logThrowable(aThrowable);

                return null;
            }
        }

        return null;
    }

    private static OdMemoryStream createOdMemoryStream(final InputStream inputStream) throws IOException {
        // For a ByteArrayInputStream, available() is the full remaining length, so a single read
        // fills the whole array.
        final byte[] allData = new byte[inputStream.available()];

        final int len = inputStream.read(allData);
        // The memory stream is sized by the byte count actually read.
        final OdMemoryStream odMemoryStream = OdMemoryStream.createNew(len);

        odMemoryStream.putBytes(allData);

        // Rewinding moves the position back to the start so readFile parses from the first byte.
        odMemoryStream.rewind();

        inputStream.close();

        return odMemoryStream;
    }
}
