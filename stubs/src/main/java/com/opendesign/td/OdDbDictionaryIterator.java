/* Stand-in for the SDK class OdDbDictionaryIterator: walks the entries of a dictionary. */
package com.opendesign.td;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OdDbDictionaryIterator {
    private final List<Map.Entry<String, OdDbObjectId>> entries;
    private int index;

    OdDbDictionaryIterator(Map<String, OdDbObjectId> entries) {
        this.entries = new ArrayList<>(entries.entrySet());
    }

    /** Moves to the entry of that object; false when the dictionary holds no such entry. */
    public boolean setPosition(OdDbObjectId id) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getValue().equals(id)) {
                index = i;
                return true;
            }
        }
        return false;
    }

    public String name() {
        return entries.get(index).getKey();
    }
}
