/*
 * Static diagnostic helpers for drawing databases. checkModelSpace opens every model-space entity
 * and records the distinct Java class names in a shared list that is cleared on each call.
 * checkRecord and checkId test object ids for being invalid, null or erased and print a message
 * for those.
 */
package de.daldavik.oda.test.util;

import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbObjectIterator;
import com.opendesign.td.OpenMode;

import java.util.ArrayList;
import java.util.List;

public class CheckValidationUtil {

	/**
	 * Filled by checkModelSpace in first-seen order with Class.toString() values such as "class
	 * ...", one per distinct class.
	 */
	public static List<String> entityClasses = new ArrayList<>();
	
	private CheckValidationUtil() {
		
	}
	
	public static void checkModelSpace(OdDbDatabase database) {
		// Model space is opened for write even though its entities are only inspected.
		OdDbBlockTableRecord modelSpaceRecord = OdDbBlockTableRecord.cast(database.getModelSpaceId().safeOpenObject(OpenMode.kForWrite));
		
		OdDbObjectIterator entityIter = modelSpaceRecord.newIterator();
		
		entityClasses.clear();
		
		entityIter.start();
		while (!entityIter.done()) {
			
			OdDbObject odaObject = entityIter.objectId().safeOpenObject(OpenMode.kForWrite);
			
			// The contains check keeps each class name in the list once, so the list size is the
			// number of distinct classes.
			if (!entityClasses.contains(odaObject.getClass().toString()))
				entityClasses.add(odaObject.getClass().toString());
			
			entityIter.step();
		}
	}
	
	public static void checkRecord(OdDbBlockTableRecord record) {
		OdDbObjectIterator entityIter = record.newIterator();
	
		int zaehler = 0;
		
		entityIter.start();
		while (!entityIter.done()) {
			// Ids that are invalid, null or erased are printed and counted; only the others are
			// opened.
			if (!entityIter.objectId().isValid() || entityIter.objectId().isNull() || entityIter.objectId().isErased()) {
				// Prints isValid itself: false for an invalid id, and true for an id that is valid
				// but null or erased.
				System.out.println(entityIter.objectId().isValid());
				zaehler++;
			} else {
				entityIter.objectId().safeOpenObject(OpenMode.kForWrite);
			}
			
			entityIter.step();
		}
	
	}
	
	/**
	 * Only prints a message; nothing is returned, so callers cannot act on the result.
	 */
	public static void checkId(OdDbObjectId id) {
		
		if (!id.isValid() || id.isNull() || id.isErased()) {
			System.out.println("invalid !");
		}
		
	}
	
}
