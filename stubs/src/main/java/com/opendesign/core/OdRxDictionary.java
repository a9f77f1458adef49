/* Stand-in for the SDK class OdRxDictionary: named objects, such as the properties of a device or importer. */
package com.opendesign.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class OdRxDictionary extends OdRxObject {
    private final Map<String, OdRxObject> entries = new LinkedHashMap<>();

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    public OdRxObject getAt(String key) {
        return entries.get(key);
    }

    public OdRxObject putAt(String key, OdRxObject value) {
        return entries.put(key, value);
    }
}
