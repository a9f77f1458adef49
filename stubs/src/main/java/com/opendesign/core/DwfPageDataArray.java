/* Stand-in for the SDK class DwfPageDataArray: the pages of a DWF export. */
package com.opendesign.core;

import java.util.ArrayList;
import java.util.List;

public class DwfPageDataArray {
    final List<DwfPageData> pages = new ArrayList<>();

    public void add(DwfPageData page) {
        pages.add(page);
    }
}
