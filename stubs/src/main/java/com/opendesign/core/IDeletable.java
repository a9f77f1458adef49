/* Stand-in for the SDK interface IDeletable: an object that a memory transaction can release. */
package com.opendesign.core;

public interface IDeletable {
    void delete();
}
