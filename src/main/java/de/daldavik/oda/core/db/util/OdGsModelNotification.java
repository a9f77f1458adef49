/*
 * Forwards add, erase and modify events for database objects to the graphics-system model reached
 * through a database's gsNode cache, so that views can update the changed geometry. Each method
 * walks from database to cache to model, checking the cache and model for null before the call.
 * When only the object is given, its owner is opened with kForNotify.
 */
package de.daldavik.oda.core.db.util;

import com.opendesign.core.OdDbStub;
import com.opendesign.core.OdGsCache;
import com.opendesign.core.OdGsModel;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.system.TD_DbUtil;

import java.util.Objects;
import java.util.Optional;

public class OdGsModelNotification {

    private OdGsModelNotification() {
    }

    /**
     * Asserts write access before anything else, so the object must be open for write; the null
     * checks cover only the cache passed in and its model.
     */
    public static void onAdded(OdGsCache odGsCache, OdDbObject odDbObject) {

        odDbObject.assertWriteEnabled();

        if (Objects.nonNull(odGsCache)) {

            OdGsModel odGsModel = odGsCache.model();

            if (Objects.nonNull(odGsModel)) {

                final OdDbObject ownerOdDbObject = odDbObject.ownerId().safeOpenObject(OpenMode.kForNotify);

                odGsModel.onAdded(odDbObject, ownerOdDbObject);
            }
        }
    }

    public static void onAdded(OdDbDatabase odDbDatabase, OdDbObject odDbObject, OdDbObject ownerOdDbObject) {

        OdGsModel odGsModel = Optional.ofNullable(odDbDatabase.gsNode()).map(OdGsCache::model).orElse(null);

        if (Objects.nonNull(odGsModel)) {

            odGsModel.onAdded(odDbObject, ownerOdDbObject);
        }
    }

    /**
     * The database comes from the owner, not from the erased object, and a null database is
     * skipped.
     */
    public static void onErased(OdDbObject odDbObject, OdDbObject ownerOdDbObject) {

        OdDbDatabase odDbDatabase = ownerOdDbObject.database();

        if (Objects.nonNull(odDbDatabase)) {

            OdGsModel odGsModel = Optional.ofNullable(odDbDatabase.gsNode()).map(OdGsCache::model).orElse(null);

            if (Objects.nonNull(odGsModel)) {

                odGsModel.onErased(odDbObject, ownerOdDbObject);
            }
        }
    }

    /**
     * Resolves the owner from the object's ownerId and delegates to the two-argument overload.
     */
    public static void onModified(OdDbObject odDbObject) {

        final OdDbObject ownerOdDbObject = odDbObject.ownerId().safeOpenObject(OpenMode.kForNotify);

        onModified(odDbObject, ownerOdDbObject);
    }

    public static void onModified(OdDbObject odDbObject, OdDbObject ownerOdDbObject) {

        OdGsCache odGsCache = ownerOdDbObject.database().gsNode();

        if (Objects.nonNull(odGsCache)) {

            OdGsModel odGsModel = odGsCache.model();

            if (Objects.nonNull(odGsModel)) {

                odGsModel.onModified(odDbObject, ownerOdDbObject);
            }
        }
    }

    public static void onModifiedGraphics(OdDbObject odDbObject) {

        OdGsCache odGsCache = odDbObject.database().gsNode();

        if (Objects.nonNull(odGsCache)) {

            OdGsModel odGsModel = odGsCache.model();

            if (Objects.nonNull(odGsModel)) {

                // The model receives the owner as a raw stub taken from the owner id, without
                // opening the owner object.
                OdDbStub odDbStub = odDbObject.ownerId().asOdDbStubPointer();

                odGsModel.onModifiedGraphics(odDbObject, odDbStub);
            }
        }
    }

    /**
     * Invalidates the whole database model, not just this object, and only when the object itself
     * already has a graphics node. The AWT event-queue check runs first when requested.
     */
    public static void invalidateOdGsModel(OdDbObject odDbObject, boolean validateAWTEventQueue) {

        if (validateAWTEventQueue) TD_DbUtil.validateAWTEventQueue();

        if (Objects.nonNull(odDbObject.gsNode())) {

            final OdGsCache odGsCache = odDbObject.database().gsNode();

            if (Objects.nonNull(odGsCache)) {

                final OdGsModel odGsModel = odGsCache.model();

                if (Objects.nonNull(odGsModel)) {

                    odGsModel.invalidate(OdGsModel.InvalidationHint.kInvalidateAll);
                }
            }
        }
    }
}
