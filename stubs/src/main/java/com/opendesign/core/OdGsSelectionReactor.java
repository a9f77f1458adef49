/* Stand-in for the SDK class OdGsSelectionReactor: hears what a selection hits and says whether it stops. */
package com.opendesign.core;

public abstract class OdGsSelectionReactor extends OdRxObject {

    /** A drawable was hit; true stops the selection. */
    public abstract boolean selected(OdGiDrawableDesc drawableDesc);

    /** A path of drawables was hit; 1 stops the selection, 0 goes on. */
    public abstract long selected(OdGiPathNode pathNode, OdGiViewport viewInfo);
}
