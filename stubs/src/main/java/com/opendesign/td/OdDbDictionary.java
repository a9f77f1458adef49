/* Stand-in for the SDK class OdDbDictionary: named objects that the dictionary owns. */
package com.opendesign.td;

import com.opendesign.core.DictIterType;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class OdDbDictionary extends OdDbObject {
    private final Map<String, OdDbObjectId> entries = new LinkedHashMap<>();


    public static OdDbDictionary cast(OdRxObject obj) {
        return obj instanceof OdDbDictionary dictionary ? dictionary : null;
    }

    /** Makes the object resident in this dictionary's database under the name. */
    public OdDbObjectId setAt(String name, OdDbObject object) {
        OdDbObjectId id = database().addObject(object, objectId());
        entries.put(name, id);
        return id;
    }

    public OdDbObjectId getAt(String name) {
        return entries.getOrDefault(name, new OdDbObjectId());
    }

    public OdDbDictionaryIterator newIterator(DictIterType type) {
        // The type is ignored, so entries always come in insertion order, where the SDK can sort
        // them by name.
        return new OdDbDictionaryIterator(new LinkedHashMap<>(entries));
    }

    @Override
    public void dwgOutFields(OdIdFiler filer) {
        entries.values().forEach(filer::wrSoftOwnershipId);
    }
}
