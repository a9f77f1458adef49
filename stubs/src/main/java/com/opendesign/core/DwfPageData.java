/* Stand-in for the SDK class DwfPageData: one page of a DWF export, named by its layout. */
package com.opendesign.core;

public class DwfPageData {
    private String sLayout = "";

    public String getSLayout() {
        return sLayout;
    }

    public void setSLayout(String sLayout) {
        this.sLayout = sLayout;
    }
}
