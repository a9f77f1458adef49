/*
 * Wraps one named layer of a drawing database as a selectable item with a hidden flag, an optional
 * parent and a list of children, and pushes off or frozen changes for a batch of these items into
 * the layer table. The static setters pick the layer records whose state differs from the request
 * through getOdaLayerTableRecords and write each one inside a single OdaMemoryTransaction. They
 * then copy the record's new flag back into the item through setHidden, which notifies the
 * registered ItemListeners only when the flag really changes.
 */
package de.daldavik.oda.core.db.util;

import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbLayerTable;
import com.opendesign.td.OdDbLayerTableRecord;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbSymbolTableIterator;
import com.opendesign.td.OdDbSymbolTableRecord;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.OdDbDatabaseCompound;
import de.daldavik.oda.core.exception.OdErrorLogger;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.event.EventListenerList;

public class OdaLayerData implements OdDbDatabaseCompound, ItemSelectable {

    private final OdDbDatabase odDbDatabase;
    private final String layerName;
    /**
     * Children added through addChild; starts with room for two and grows as needed.
     */
    private final List<OdaLayerData> odaLayerDataList;
    private final EventListenerList eventListenerList;
    /**
     * Holds the off or frozen state as last set through setHidden; the constructor takes its
     * starting value without firing an event.
     */
    private boolean hidden;
    /**
     * Null until addChild links this item under another one, so a root item keeps null.
     */
    private OdaLayerData parentOdaLayerData;

    public OdaLayerData(OdDbDatabase odDbDatabase, String layerName, boolean isHidden) {
        super();
        this.odaLayerDataList = new ArrayList<OdaLayerData>(2);
        this.eventListenerList = new EventListenerList();
        this.odDbDatabase = odDbDatabase;
        this.layerName = layerName;
        this.hidden = isHidden;
        this.parentOdaLayerData = null;
    }

    @Override
    public OdDbDatabase getOdDbDatabase() {
        return this.odDbDatabase;
    }

    public String getLayerName() {
        return this.layerName;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    /**
     * Setting the value it already has fires no event. Otherwise the field is updated before
     * listeners run, so they read the new state from isHidden or getSelectedObjects.
     */
    public void setHidden(boolean hidden) {
        if (this.hidden != hidden) {
            this.hidden = hidden;
            this.fireItemStateChanged();
        }
    }

    private void fireItemStateChanged() {
        ItemEvent itemEvent = this.createItemEvent();
        // The listeners are copied into an array first, so a listener that adds or removes
        // listeners while being notified doesn't disturb this loop.
        ItemListener[] itemListeners = this.eventListenerList.getListeners(ItemListener.class);
        for (ItemListener itemListener : itemListeners) {
            itemListener.itemStateChanged(itemEvent);
        }
    }

    /**
     * A visible layer is SELECTED and a hidden one DESELECTED; the id 0 and item 0 are passed as
     * they stand.
     */
    private ItemEvent createItemEvent() {
        if (!isHidden()) {
            return new ItemEvent(this, 0, 0, ItemEvent.SELECTED);
        }
        return new ItemEvent(this, 0, 0, ItemEvent.DESELECTED);
    }

    @Override
    public Object[] getSelectedObjects() {
        // A hidden layer reports no selection, and a visible one reports itself as the single
        // selected object.
        if (isHidden()) {
            return new Object[0];
        }
        return new Object[]{this};
    }

    @Override
    public void addItemListener(ItemListener itemListener) {
        ItemListener[] itemListeners = this.eventListenerList.getListeners(ItemListener.class);
        // Listeners are compared by identity, so adding the same one twice registers it once and a
        // single removeItemListener call drops it.
        if (Arrays.stream(itemListeners).noneMatch(l -> l == itemListener)) {
            this.eventListenerList.add(ItemListener.class, itemListener);
        }
    }

    @Override
    public void removeItemListener(ItemListener itemListener) {
        this.eventListenerList.remove(ItemListener.class, itemListener);
    }

    public void setParentOdaLayerData(OdaLayerData parentOdaLayerData) {
        this.parentOdaLayerData = parentOdaLayerData;
    }

    public OdaLayerData getParentOdaLayerData() {
        return this.parentOdaLayerData;
    }

    /**
     * Appends without a duplicate check and points the child's parent at this item; the child is
     * not taken out of a list it was already in.
     */
    public void addChild(OdaLayerData child) {
        this.odaLayerDataList.add(child);
        child.setParentOdaLayerData(this);
    }

    public OdaLayerData[] getChilds() {
        // Returns a fresh array, so changing it leaves the child list untouched.
        return this.odaLayerDataList.toArray(new OdaLayerData[this.odaLayerDataList.size()]);
    }

    public static boolean setIsOff(OdaLayerData[] odaLayerDataArray, boolean isOff) {
        try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {

            // The database comes from the first item, and the other items' layers are looked up in
            // that same database; an empty array throws here, and the catch below logs it and
            // false is returned. Only items whose hidden flag differs from the request are opened
            // for write: with A hidden, B visible and isOff true, only B is opened.
            Map<OdaLayerData, OdDbLayerTableRecord> odaLayerMap = getOdaLayerTableRecords(
                    odaLayerDataArray[0].getOdDbDatabase(),
                    odaLayerData -> odaLayerData.isHidden() != isOff,
                    OpenMode.kForWrite, odaLayerDataArray);

            // now modifications in the database and in the views can take place
            // (the recreation of the entities in the views)
            odaLayerMap.entrySet().forEach(entry -> {
                OdaLayerUtil.setIsOff(entry.getValue(), isOff);
                // The hidden flag is read back from the record after the write, not taken from
                // isOff; for B above it turns true and listeners get a DESELECTED event.
                entry.getKey().setHidden(entry.getValue().isOff());
            });

            // True when at least one layer was switched; layers already in the wanted state or
            // missing from the table leave the map empty and give false.
            return odaLayerMap.isEmpty() == false;
        } catch (Throwable ex) {
            OdErrorLogger.logThrowable(ex);
        }
        return false;
    }

    public static boolean setIsFrozen(OdaLayerData[] odaLayerDataArray, boolean isFrozen) {
        try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {

            // Same selection as setIsOff, comparing the hidden flag with the wanted frozen state.
            Map<OdaLayerData, OdDbLayerTableRecord> odaLayerMap = getOdaLayerTableRecords(
                    odaLayerDataArray[0].getOdDbDatabase(),
                    odaLayerData -> odaLayerData.isHidden() != isFrozen,
                    OpenMode.kForWrite, odaLayerDataArray);

            // now modifications in the database and in the views can take place
            // (the recreation of the entities in the views)
            odaLayerMap.entrySet().forEach(entry -> {
                OdaLayerUtil.setIsFrozen(entry.getValue(), isFrozen);
                entry.getKey().setHidden(entry.getValue().isFrozen());
            });

            return odaLayerMap.isEmpty() == false;
        } catch (Throwable ex) {
            OdErrorLogger.logThrowable(ex);
        }
        return false;
    }

    private static Map<OdaLayerData, OdDbLayerTableRecord> getOdaLayerTableRecords(OdDbDatabase odDbDatabase,
                                                                                   Predicate<OdaLayerData> predicateOdaLayerData,
                                                                                   OpenMode openMode,
                                                                                   OdaLayerData... odaLayerDataArray) {
        // Keyed by the items themselves; with no equals override the keys compare by identity, so
        // an item given twice yields one entry.
        Map<OdaLayerData, OdDbLayerTableRecord> odaLayerMap = new HashMap<OdaLayerData, OdDbLayerTableRecord>(2);
        // The table is only read for name lookups; each chosen record is opened below with the
        // caller's mode.
        OdDbLayerTable odDbLayerTable = OdDbLayerTable.cast(odDbDatabase.getLayerTableId().safeOpenObject(OpenMode.kForRead));
        // only layers that exist in the layer table
        Predicate<OdaLayerData> existingLayerPredicate = predicateOdaLayerData
                .and(odaLayerData -> odDbLayerTable.has(odaLayerData.getLayerName()));
        // Names not in the table are dropped before getAt, so every value put in the map is an
        // opened record.
        Arrays.stream(odaLayerDataArray).filter(existingLayerPredicate)
                .forEach(odaLayerData -> {
                    OdDbObjectId odDbObjectId = odDbLayerTable.getAt(odaLayerData.getLayerName());
                    OdDbObject odDbObject = odDbObjectId.safeOpenObject(openMode);
                    odaLayerMap.put(odaLayerData, OdDbLayerTableRecord.cast(odDbObject));
                });

        return odaLayerMap;
    }

    /**
     * Returns every record except erased ones, because start and step are given true for both
     * flags; each record is opened with the same mode as the table.
     */
    public static Iterable<OdDbSymbolTableRecord> getLayerTableRecords(OdDbDatabase odDbDatabase, OpenMode openMode) {
        List<OdDbSymbolTableRecord> odDbSymbolTableRecords = new ArrayList<OdDbSymbolTableRecord>(2);
        OdDbLayerTable odDbLayerTable = OdDbLayerTable.cast(odDbDatabase.getLayerTableId().safeOpenObject(openMode));
        OdDbSymbolTableIterator odDbSymbolTableIterator = odDbLayerTable.newIterator();
        for (odDbSymbolTableIterator.start(true, true); !odDbSymbolTableIterator.done(); odDbSymbolTableIterator.step(true, true)) {
            odDbSymbolTableRecords.add(odDbSymbolTableIterator.getRecord(openMode));
        }
        return odDbSymbolTableRecords;
    }

}
