/* Stand-in for the SDK class OdRxModule: a module that the dynamic linker loaded, known by its name. */
package com.opendesign.core;

public class OdRxModule extends OdRxObject {
    private final String moduleName;

    OdRxModule(String moduleName) {
        this.moduleName = moduleName;
    }

    /** A wrapper around the module whose pointer key is cPtr; it answers for that module. */
    public OdRxModule(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
        this.moduleName = pointee() instanceof OdRxModule module ? module.moduleName() : null;
    }

    public String moduleName() {
        return moduleName;
    }
}
