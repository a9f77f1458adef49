/* Stand-in for the SDK class OdGsModule: a graphics module that makes devices. */
package com.opendesign.core;

import java.util.function.Supplier;

public class OdGsModule extends OdRxModule {
    private final Supplier<OdGsDevice> devices;

    OdGsModule(String moduleName, Supplier<OdGsDevice> devices) {
        super(moduleName);
        this.devices = devices;
    }

    public static OdGsModule cast(OdRxObject obj) {
        return obj instanceof OdGsModule module ? module : null;
    }

    public OdGsDevice createDevice() {
        return devices.get();
    }
}
