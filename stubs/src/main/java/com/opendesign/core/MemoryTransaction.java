/* Stand-in for the SDK class MemoryTransaction: keeps the objects added to it until told to delete them. */
package com.opendesign.core;

import java.util.ArrayList;
import java.util.List;

public class MemoryTransaction {
    private final List<IDeletable> objects = new ArrayList<>();

    MemoryTransaction() {
    }

    public void AddObject(IDeletable object) {
        objects.add(object);
    }

    public void DeleteObjects() {
        objects.forEach(IDeletable::delete);
        objects.clear();
    }
}
