/* Stand-in for the SDK class OdDbProxyExt: the protocol extension of proxy objects, of which the stand-in makes none. */
package com.opendesign.td;

import com.opendesign.core.OdRxObject;

public class OdDbProxyExt extends OdRxObject {

    private OdDbProxyExt() {
    }

    public static OdDbProxyExt cast(OdRxObject obj) {
        return obj instanceof OdDbProxyExt proxyExt ? proxyExt : null;
    }

    public String originalClassName(OdDbObject proxy) {
        return proxy.isA().name();
    }
}
