/*
 * Exposes the OdDbDatabase held by an implementing object through a single getter.
 */
package de.daldavik.oda.core;

import com.opendesign.td.OdDbDatabase;

public interface OdDbDatabaseCompound {
    OdDbDatabase getOdDbDatabase();
}
