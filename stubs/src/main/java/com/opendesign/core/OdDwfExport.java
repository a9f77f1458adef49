/*
 * Stand-in for the SDK class OdDwfExport. It writes no DWF: its file is a plain text naming the
 * format, version, background and pages, then each model-space entity with its layer and extents.
 */
package com.opendesign.core;

import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbObjectIterator;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class OdDwfExport extends OdRxObject {

    OdDwfExport() {
    }

    public void exportDwf(DwExportParams params) {
        if (params.database == null || params.dwfFileName == null || params.dwfFileName.isEmpty()) {
            throw new OdError(OdResult.eInvalidInput, "The DWF export needs a database and a file name");
        }
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(Path.of(params.dwfFileName), StandardCharsets.UTF_8))) {
            out.println("format " + params.format);
            out.println("version " + params.version + " (" + params.version.swigValue() + ")");
            out.println(String.format("background 0x%06X", params.background));
            for (DwfPageData page : params.pageData.pages) {
                out.println("page " + page.getSLayout());
            }
            OdDbBlockTableRecord modelSpace = (OdDbBlockTableRecord) params.database.getModelSpaceId().safeOpenObject();
            OdDbObjectIterator iterator = modelSpace.newIterator();
            for (iterator.start(); !iterator.done(); iterator.step()) {
                OdDbEntity entity = iterator.entity();
                OdGeExtents3d extents = new OdGeExtents3d();
                String box = entity.getGeomExtents(extents) == OdResult.eOk
                        ? point(extents.minPoint()) + " " + point(extents.maxPoint()) : "no extents";
                out.println("entity " + entity.isA().name() + " layer " + entity.layer() + " " + box);
            }
            if (out.checkError()) {
                throw new IOException("Writing " + params.dwfFileName + " failed");
            }
        } catch (IOException ex) {
            throw new OdError(OdResult.eFileNotFound, ex.getMessage());
        }
    }

    private static String point(OdGePoint3d p) {
        return "(" + p.getX() + ", " + p.getY() + ", " + p.getZ() + ")";
    }
}
