/* Stand-in for the SDK class DwfExportModule: the loaded DWF export module, which makes exporters. */
package com.opendesign.core;

public class DwfExportModule extends OdRxModule {

    /** A wrapper around the module whose pointer key is cPtr. */
    public DwfExportModule(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    /** A new exporter; fails when the wrapped module is not the DWF export module. */
    public OdDwfExport create() {
        if (!"TD_Dwf7Export".equals(moduleName())) {
            throw new OdError(OdResult.eNotThatKindOfClass, "Module " + moduleName() + " is not the DWF export module");
        }
        return new OdDwfExport();
    }
}
