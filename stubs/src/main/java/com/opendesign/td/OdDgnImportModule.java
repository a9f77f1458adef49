/* Stand-in for the SDK class OdDgnImportModule: the loaded DGN import module, which makes importers. */
package com.opendesign.td;

import com.opendesign.core.OdError;
import com.opendesign.core.OdResult;
import com.opendesign.core.OdRxModule;

public class OdDgnImportModule extends OdRxModule {

    /** A wrapper around the module whose pointer key is cPtr. */
    public OdDgnImportModule(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    /** A new importer; fails when the wrapped module is not the DGN import module. */
    public OdDgnImport create() {
        if (!"TD_DgnImport".equals(moduleName())) {
            throw new OdError(OdResult.eNotThatKindOfClass, "Module " + moduleName() + " is not the DGN import module");
        }
        return new OdDgnImport();
    }
}
