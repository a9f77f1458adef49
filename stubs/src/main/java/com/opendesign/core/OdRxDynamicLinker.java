/* Stand-in for the SDK class OdRxDynamicLinker: loads the modules that this stand-in provides. */
package com.opendesign.core;

import java.util.HashMap;
import java.util.Map;

public class OdRxDynamicLinker extends OdRxObject {
    private final Map<String, OdRxModule> loaded = new HashMap<>();

    OdRxDynamicLinker() {
    }

    public OdRxModule loadModule(String name) {
        return loadModule(name, true);
    }

    /** A module is loaded once; an unknown name fails as a missing module would. */
    public synchronized OdRxModule loadModule(String name, boolean silent) {
        String key = name.replaceFirst("\\.(tx|txv)$", "");
        return loaded.computeIfAbsent(key, moduleName -> switch (moduleName) {
            case "WinOpenGL" -> new OdGsModule(moduleName, GlDevice::new);
            case "TD_SvgExport" -> new OdGsModule(moduleName, SvgDevice::new);
            case "TD_DgnImport", "TD_Dwf7Export" -> new OdRxModule(moduleName);
            default -> throw new OdError(OdResult.eFileNotFound, "Module " + name + " is not found");
        });
    }

    public OdRxModule loadApp(String name) {
        return loadModule(name, true);
    }

    public OdRxModule loadApp(String name, boolean silent) {
        return loadModule(name, silent);
    }
}
