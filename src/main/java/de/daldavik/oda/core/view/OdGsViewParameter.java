/*
 * Captures a view's camera: position, target, up vector, field width and field height. The same
 * values can later be put back onto that view or applied to another one with setView. The point
 * and vector objects are stored as this class receives them.
 */
package de.daldavik.oda.core.view;

import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGsViewImpl;

/**
 * Wrapper class that contains the important view parameters.
 *
 * @see OdGsViewImpl#position()
 * @see OdGsViewImpl#target()
 * @see OdGsViewImpl#upVector()
 * @see OdGsViewImpl#fieldWidth()
 * @see OdGsViewImpl#fieldHeight()
 */
public class OdGsViewParameter {

    private final OdGePoint3d position;
    private final OdGePoint3d target;
    private final OdGeVector3d upVector;
    private final double fieldWidth;
    private final double fieldHeight;

    /**
     * The values are read from the view at construction time, so later changes to that view are
     * not reflected here.
     */
    public OdGsViewParameter(OdGsViewImpl odGsViewImpl) {
        this(odGsViewImpl.position(), odGsViewImpl.target(), odGsViewImpl.upVector(), odGsViewImpl.fieldWidth(), odGsViewImpl.fieldHeight());
    }

    public OdGsViewParameter(OdGePoint3d position, OdGePoint3d target, OdGeVector3d upVector, double fieldWidth, double fieldHeight) {
        this.position = position;
        this.target = target;
        this.upVector = upVector;
        this.fieldWidth = fieldWidth;
        this.fieldHeight = fieldHeight;
    }

    /**
     * Applies all five stored values in a single call, in the same order the constructor takes
     * them.
     */
    public void setView(OdGsViewImpl odGsViewImpl) {
        odGsViewImpl.setView(position, target, upVector, fieldWidth, fieldHeight);
    }
}
