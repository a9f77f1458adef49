/*
 * Prints the Java class of every entity on a given layer, scanning first the model-space block
 * record and then the paper-space one. Each record is looked up by name, and its entities are
 * opened for read one by one through the record's iterator.
 */
package de.daldavik.oda.test.util;

import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbObjectIterator;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.db.util.OdDbBlockTableRecordUtil;

public class OdaHighlightUtil {

	private OdaHighlightUtil() {
		
	}
	
	public static void findObjectsOnHighlightedLayer(OdDbDatabase database, String layername) {
		// Looks the record up by its reserved name through the helper, opened for read only.
		OdDbBlockTableRecord record = OdDbBlockTableRecordUtil.getOdDbBlockTableRecordByName(database, "*Model_Space", OpenMode.kForRead);
		
		OdDbObjectIterator iter = record.newIterator();
		
		iter.start();
		while (!iter.done()) {
			
			OdDbEntity entity = iter.entity(OpenMode.kForRead);
			
			// Layer names are compared with exact, case-sensitive String.equals, so a name
			// differing only in case does not match.
			if (entity.layer().equals(layername)) 
				System.out.println("Highlighted object on Modelspace! Class : " + entity.getClass().toString());
			
			iter.step();
		}
		
		// The same scan as above repeated for paper space.
		record = OdDbBlockTableRecordUtil.getOdDbBlockTableRecordByName(database, "*Paper_Space", OpenMode.kForRead);
		
		// A separate iterator is needed because the first one has already reached its end.
		OdDbObjectIterator iter2 = record.newIterator();
		
		iter2.start();
		while (!iter2.done()) {
			
			OdDbEntity entity = iter2.entity(OpenMode.kForRead);
			
			if (entity.layer().equals(layername)) 
				System.out.println("Highlighted object on Paperspace! Class : " + entity.getClass().toString());
			
			iter2.step();
		}
		
	}
	
}
