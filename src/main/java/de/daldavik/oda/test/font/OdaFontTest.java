/*
 * Shows every installed font family as a line of text in a new, empty drawing database and renders
 * it on an OpenGL device inside a Swing panel. showFonts reads and sorts the font family names and
 * adds one text style per name. It then places, for each name, an annotative text in its own block
 * and inserts that block. Finally it builds a device with views for the database. The GL callbacks
 * act only once that device exists.
 */
package de.daldavik.oda.test.font;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.opendesign.core.Globals;
import com.opendesign.core.MemoryManager;
import com.opendesign.core.OdAbstractViewPE;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGsDCRect;
import com.opendesign.core.OdGsDevice;
import com.opendesign.core.OdGsModule;
import com.opendesign.core.OdGsView;
import com.opendesign.td.ExHostAppServices;
import com.opendesign.td.OdDbAnnotativeObjectPE;
import com.opendesign.td.OdDbBlockTable;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbGroup;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbText;
import com.opendesign.td.OdDbTextStyleTable;
import com.opendesign.td.OdDbTextStyleTableRecord;
import com.opendesign.td.OdGiContextForDbDatabase;
import com.opendesign.td.OpenMode;
import com.opendesign.td.TD_Db;
import com.opendesign.td.TextHorzMode;
import com.opendesign.td.TextVertMode;

import de.daldavik.oda.core.db.OdaSystemServices;
import de.daldavik.oda.core.db.util.OdDbBlockReferenceUtil;
import de.daldavik.oda.core.db.util.OdDbBlockTableRecordUtil;
import de.daldavik.oda.core.db.util.OdaLayerUtil;
import de.daldavik.oda.core.system.TD_DbUtil;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.JOptionPane;
import javax.vecmath.Point3d;

public class OdaFontTest extends javax.swing.JPanel  implements GLEventListener {
	
/**
 * Created lazily by getExHostAppServices and shared by all instances.
 */
private static ExHostAppServices exHostAppServices;	
public OdGsDevice                                                              m_pDevice  = null;
OdDbDatabase odDbDatabase = null;
OdGsModule odGsModule = null;

public OdDbDatabase getDatabase()
{
	return (odDbDatabase);
}

public static ExHostAppServices getExHostAppServices()
{				
  if(Objects.isNull(OdaFontTest.exHostAppServices)) {				            	         
  	MemoryManager memoryManager = MemoryManager.GetMemoryManager(); 
  	memoryManager.StartTransaction();
	OdaFontTest.exHostAppServices = TD_DbUtil.getInstance().getExHostAppServices();
  }		 
  return(OdaFontTest.exHostAppServices);
}

boolean showFonts() {
	
	// Called only for its side effect: it makes sure the host services, and on first use a memory
	// transaction, exist before the database is created.
	OdaFontTest.getExHostAppServices(); //create ExHostAppServices if needed
	odDbDatabase = OdaSystemServices.createEmptyOdDbDatabase();
	OdGePoint3d position = new OdGePoint3d(1.0, 1.0, 1.0);
	OdGePoint3d ap = new OdGePoint3d(1.0, 1.0, 1.0);
	double height = 0.8;
	TextHorzMode hMode = TextHorzMode.kTextCenter;
	TextVertMode vMode = TextVertMode.kTextBase;
	
	OdDbObjectId layer = OdaLayerUtil.addLayer(odDbDatabase, "saaas", "CONTINOUS");
	String [] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	
	// Sorting makes both the style names and the grid order alphabetical.
	Arrays.sort(fonts);
	
	for(int i=0; i<fonts.length; i++) {
		// Each text looks its style up again by name below.
		addStyle(odDbDatabase, fonts[i], 0.0, 1.0, 0.2, fonts[i], false, false, 2, 16);
	}			
		
	for (int i=0; i<fonts.length; i++) {
		// Looks the style up by the same name addStyle gave it; the table is reopened for write on
		// each pass.
		OdDbTextStyleTable styles = OdDbTextStyleTable.cast(odDbDatabase.getTextStyleTableId().safeOpenObject(OpenMode.kForWrite));
		OdDbObjectId textStyleId = styles.getAt(fonts[i]); 
		System.out.println("\t" + fonts[i]);
	    
	    // i / 5 is integer division, so n is i/5 rounded down and each run of five fonts moves 4
	    // units right: i = 7 gives n = 1 and x = 8.
	    int n = (int) Math.ceil(i / 5);
	    position.setX((1+ n) *4);
	    // y equals i below 25 and wraps after that: i = 27 gives n = 5, x = 24 and y = 2.
	    if(i >= 25)
			position.setY(i % 25);	    
	    else	    	
	    	position.setY(i);
	    
		// The same position and alignment point objects are reused for every text, with only x and
		// y changed between passes.
		addTextEnt(position, ap, fonts[i], height, hMode, vMode, layer, textStyleId, null);
	}	
	
  LoadDatabase();
	
  return (true);
}//end showFonts

/**
 * Adds the style to the table before setting its size, scale and font, then returns its id; the
 * font is set only for a non-empty name.
 */
public OdDbObjectId addStyle (OdDbDatabase db, String styleName, double textSize, double xScale, double priorSize, String windowsFontName, boolean bold, boolean italic, int charset, int pitchAndFamily)
{
	OdDbTextStyleTable styles = OdDbTextStyleTable.cast(odDbDatabase.getTextStyleTableId().safeOpenObject(OpenMode.kForWrite));
	OdDbTextStyleTableRecord style = OdDbTextStyleTableRecord.createObject();
	style.setName(styleName);
	style.setIsShapeFile(false);

	OdDbObjectId styleId = styles.add(style);
	style.setTextSize(textSize);
	style.setXScale(xScale);
	if(!windowsFontName.isEmpty())
	 style.setFont(windowsFontName, bold, italic, charset, pitchAndFamily);
	
	
	return(styleId);
}

  /**
   * Builds a block named str holding one text and inserts it through OdDbBlockReferenceUtil. It
   * returns the id of the text inside the block, and adds the text to pGroup only when one is
   * given.
   */
  OdDbObjectId addTextEnt(OdGePoint3d position, OdGePoint3d ap, String str, double height, TextHorzMode hMode,  TextVertMode vMode,
          OdDbObjectId layerId, OdDbObjectId styleId, OdDbGroup pGroup)
{
	// each text gets its own block, which is then inserted as a block reference
	OdDbBlockTableRecord blockTableRecord = OdDbBlockTableRecord.createObject();
	OdDbBlockTable blockTable = OdDbBlockTableRecordUtil.getOdDbBlockTable(odDbDatabase, OpenMode.kForWrite);
	blockTableRecord.setName(str);
	blockTable.add(blockTableRecord);
	
	
	OdDbText pText = OdDbText.createObject();
	// Database defaults are applied first so that the explicit settings below override them.
	pText.setDatabaseDefaults(blockTableRecord.database());
	OdDbObjectId textId = blockTableRecord.appendOdDbEntity(pText);
	
	OdDbAnnotativeObjectPE annotation = OdDbAnnotativeObjectPE.cast(pText);
	annotation.setAnnotative(pText, true);
	if(pGroup != null)
		pGroup.append(textId);

	pText.setPosition(position);
	pText.setAlignmentPoint(ap);
	pText.setHeight(height);
	pText.setWidthFactor(1.0);
	// The font name is followed by Ü and ß, showing how each font renders those letters.
	pText.setTextString(str + " Ü ß ");
	pText.setHorizontalMode(hMode);
	pText.setVerticalMode(vMode);

	// A null style or layer id leaves the value from setDatabaseDefaults in place.
	if(!styleId.isNull())
	    pText.setTextStyle(styleId);
	    
	
    if(!layerId.isNull())
		pText.setLayer(layerId, false);
      
 
    OdDbBlockReferenceUtil.addBlockTableRecordAndTransform(
                       odDbDatabase, blockTableRecord, 
                       layerId, true, 
                       new Point3d(1.0, 1.0, 1.0), new Point3d(1.0, 1.0, 1.0), 0.0);

	
	return(textId);	    
}//end addTextEnt
	
public boolean LoadDatabase()
{
	return RenderDatabase(); 
}

/**
 * Caches the OpenGL module across calls but creates a fresh device each time. It gives the device
 * the light palette, a context for odDbDatabase and the active layout's views, then zooms view 0
 * to the extents.
 */
private boolean RenderDatabase()
{
	if(null == odGsModule)
	{
		try {
			odGsModule =  OdGsModule.cast(Globals.odrxDynamicLinker().loadModule("WinOpenGL.txv", false));
		}
		catch(Exception err) {
				JOptionPane.showMessageDialog(null, err.getMessage());
				return(false);
		}
	}
	
	m_pDevice =  odGsModule.createDevice();	
	
	//Setup Logical Palette
	long[] CurPalette = Globals.odcmAcadLightPalette();
	m_pDevice.setBackgroundColor( CurPalette[0] );
	m_pDevice.setLogicalPalette( CurPalette, 256 );

	
	OdGiContextForDbDatabase Ctx1 = OdGiContextForDbDatabase.createObject();
	Ctx1.enableGsModel(true);
	Ctx1.setDatabase(odDbDatabase);
	m_pDevice.setUserGiContext(Ctx1);

	//# Create viewports for paperspace viewports
	m_pDevice = TD_Db.setupActiveLayoutViews(m_pDevice, Ctx1);

	boolean bModelSpace = odDbDatabase.getTILEMODE();
	// TILEMODE true means model space, where view 0 gets no border; in paper space all views get
	// one.
	SetViewportBorderProperties(m_pDevice, !bModelSpace);

	OdGsView pView = m_pDevice.viewAt(0);
	OdAbstractViewPE pViewPE = OdAbstractViewPE.cast(pView);
	pViewPE.zoomExtents(pView); 		
    
	return(true);
}

public void display(GLAutoDrawable gLDrawable) 
{	
	System.out.println("display() called");
	if ( m_pDevice != null)
	{
		try
		{							
			// invalidate followed by update redraws the whole drawing; exceptions are only logged.
			m_pDevice.invalidate();
			System.out.println("m_pDevice.invalidate()");
			m_pDevice.update();
			System.out.println("m_pDevice.update()");						
		}
		 catch(Exception err)	{
			 System.out.println("display exception occured");
		 }
	}
}

/**
 * With four views, bModel false borders views 1 to 3 and true borders views 0 to 3; a single view
 * is never bordered.
 */
public void SetViewportBorderProperties(OdGsDevice pDevice, boolean bModel)
{
	int n = pDevice.numViews();
	if (n > 1)
    {
        //view 0 is skipped unless bModel is set
	     for (int i = (bModel ? 0 : 1); i < n; i++)
	     {
	        OdGsView pView = pDevice.viewAt(i);
	        pView.setViewportBorderVisibility( true);
	        pView.setViewportBorderProperties( 0, 1 );
	     }
	}
}

public void displayChanged(GLAutoDrawable gLDrawable, boolean modeChanged, boolean deviceChanged) 
{	
	System.out.println("displayChanged called");
}


public void init(GLAutoDrawable gLDrawable) 
{
	System.out.println("init() called");
}

public void reshape(GLAutoDrawable gLDrawable, int x, int y, int width, int height) 
{
	System.out.println("reshape() start called: x = " + x + ", y = " + y + ", width = " 
                        + width + ", height = " + height);
	if(m_pDevice != null)
	{
		try {							
		  // x runs 0..width and y from height down to 0, so a 640 by 480 window gives 0..640 and
		  // 480..0.
		  m_pDevice.onSize(new OdGsDCRect(0, width, height, 0));
		}
		catch(Exception err) {
			System.out.println("reshape exception occured");
		}
		// Called even if onSize threw.
		m_pDevice.update();				
	}
	System.out.println("reshape() stop");
}


public void dispose(GLAutoDrawable drawable) {
	System.out.println("dispose() called");
}


}//end class
