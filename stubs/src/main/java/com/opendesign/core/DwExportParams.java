/* Stand-in for the SDK class DwExportParams: what a DWF export writes, and where. */
package com.opendesign.core;

import com.opendesign.td.OdDbDatabase;

public class DwExportParams {
    OdDbDatabase database;
    String dwfFileName;
    long[] palette;
    long background;
    boolean inkedArea;
    boolean colorMapOptimize;
    boolean exportInvisibleText;
    DW_FORMAT format = DW_FORMAT.DW_COMPRESSED_BINARY;
    DwfVersion version = DwfVersion.nDwf_v60;
    DwfPageDataArray pageData = new DwfPageDataArray();

    public void setDatabase(OdDbDatabase database) {
        this.database = database;
    }

    public void setDwfFileName(String dwfFileName) {
        this.dwfFileName = dwfFileName;
    }

    public void setPalette(long[] palette) {
        this.palette = palette;
    }

    public void setBackground(long background) {
        this.background = background;
    }

    public void setInkedArea(boolean inkedArea) {
        this.inkedArea = inkedArea;
    }

    public void setColorMapOptimize(boolean colorMapOptimize) {
        this.colorMapOptimize = colorMapOptimize;
    }

    public void setExportInvisibleText(boolean exportInvisibleText) {
        this.exportInvisibleText = exportInvisibleText;
    }

    public void setFormat(DW_FORMAT format) {
        this.format = format;
    }

    public void setVersion(DwfVersion version) {
        this.version = version;
    }

    public void setPageData(DwfPageDataArray pageData) {
        this.pageData = pageData;
    }
}
