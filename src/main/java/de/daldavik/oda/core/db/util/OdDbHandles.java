/*
 * Compares handles and hides or shows an entity by handle, treating a null reference and a null
 * handle alike.
 */
package de.daldavik.oda.core.db.util;

import com.opendesign.core.OdDbHandle;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OpenMode;
import com.opendesign.td.Visibility;

import java.util.Comparator;
import java.util.Objects;

public interface OdDbHandles extends Comparator<OdDbHandle> {

    default void setVisibility(OdDbDatabase odDbDatabase, OdDbHandle odDbHandle, Visibility visibility) {
        // Null handles are ignored; otherwise the entity is opened for write, its visibility is
        // set, and graphics are notified with its owner opened for notify.
        if (!isNull(odDbHandle)) {
            OdDbObjectId odDbObjectId = odDbDatabase.getOdDbObjectId(odDbHandle);
            OdDbEntity odDbEntity = OdDbEntity.cast(odDbObjectId.safeOpenObject(OpenMode.kForWrite));
            odDbEntity.setVisibility(visibility);
            OdGsModelNotification.onModified(odDbEntity, odDbEntity.ownerId().safeOpenObject(OpenMode.kForNotify));
        }

    }

    @Override
    default int compare(OdDbHandle o1, OdDbHandle o2) {
        // A null first handle gives -1, even when both are null; a null second gives 1; otherwise
        // equal handles give 0 and any difference gives 4711.
        if (this.isNull(o1)) {
            return -1;
        } else if (this.isNull(o2)) {
            return 1;
        } else {
            return !o1.isEqual(o2.ToUInt64()) ? 4711 : 0;
        }
    }

    default boolean isNull(OdDbHandle odDbHandle) {
        return Objects.isNull(odDbHandle) || odDbHandle.isNull();
    }
}
