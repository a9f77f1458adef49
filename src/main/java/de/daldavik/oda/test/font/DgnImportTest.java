/*
 * Imports a DGN drawing into a new database through the DGN import module and shows it on an
 * OpenGL graphics device inside a Swing panel. loadDgn sets up the libraries once per process,
 * fills the importer's property dictionary and runs the import. On success it hands the resulting
 * database to RenderDatabase, which builds the device and its views. The GL callbacks act only
 * once that device exists: display forces a full redraw and reshape resizes the device, and before
 * then they only log.
 */
package de.daldavik.oda.test.font;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.opendesign.core.Globals;
import com.opendesign.core.MemoryManager;
import com.opendesign.core.MemoryTransaction;
import com.opendesign.core.OdAbstractViewPE;
import com.opendesign.core.OdGsDCRect;
import com.opendesign.core.OdGsDevice;
import com.opendesign.core.OdGsModule;
import com.opendesign.core.OdGsView;
import com.opendesign.core.OdRxDictionary;
import com.opendesign.core.OdRxModule;
import com.opendesign.core.OdRxVariantValue;
import com.opendesign.td.ExHostAppServices;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDgnImport;
import com.opendesign.td.OdDgnImportModule;
import com.opendesign.td.OdGiContextForDbDatabase;
import com.opendesign.td.TD_Db;

import de.daldavik.oda.core.system.CustomSystemServices;
import de.daldavik.oda.core.system.TD_DbUtil;

import java.util.Objects;

import javax.swing.JOptionPane;

public class DgnImportTest  extends javax.swing.JPanel  implements GLEventListener {
	
/**
 * Created lazily by getExHostAppServices and shared by all instances; loadDgn uses the separate
 * hostApp instead.
 */
private static ExHostAppServices exHostAppServices;	
/**
 * Stays null until RenderDatabase has run, which is what display and reshape check.
 */
public OdGsDevice                                                              m_pDevice  = null;
OdDbDatabase odDbDatabase = null;
OdGsModule odGsModule = null;
private static CustomSystemServices systemServices = null;

private static ExHostAppServices hostApp = null;

MemoryTransaction				m_rootTransaction;

public OdDbDatabase getDatabase()
{
	return (odDbDatabase);
}

public static ExHostAppServices getExHostAppServices()
{				
  // Only the first call starts a memory transaction and fetches the services; later calls return
  // the cached object.
  if(Objects.isNull(DgnImportTest.exHostAppServices)) {				            	         
  	MemoryManager memoryManager = MemoryManager.GetMemoryManager(); 
  	memoryManager.StartTransaction();
	DgnImportTest.exHostAppServices = TD_DbUtil.getInstance().getExHostAppServices();
  }		 
  return DgnImportTest.exHostAppServices;
}

/**
 * Imports a DGN file into a new database and renders it; returns false, rendering nothing, when the
 * import fails.
 */
boolean loadDgn() {

	
	//initialize system and host services (hence memory manager static et cetera)
	m_rootTransaction = MemoryManager.GetMemoryManager().StartTransaction();
	// Library initialization happens only once per process; the host services made then serve every
	// instance.
	if(null == systemServices)
	{
		systemServices = new CustomSystemServices();
		hostApp = new ExHostAppServices();
		hostApp.disableOutput(true);
		TD_Db.odInitialize(systemServices);
	}
	
	// Cleared first so that a failed import leaves no database from an earlier call.
	odDbDatabase = null;
	
	OdRxModule module = Globals.odrxDynamicLinker().loadApp("TD_DgnImport.tx", false);
	// Wraps the loaded module's native pointer as the DGN import module type; by SWIG convention,
	// false means this wrapper does not own the native object.
	OdDgnImportModule mdl = new OdDgnImportModule(OdRxModule.getCPtr(module), false);
	OdDgnImport importer = mdl.create();
	OdRxDictionary Properties = importer.properties();
	
	
	// The importer reads these keys when _import runs, and on success the new database is read
	// back under "Database".
	Properties.putAt("Services", hostApp);
	Properties.putAt("DgnPath", OdRxVariantValue.createObject("d:\\users\\jdoe\\Oda\\Drawings\\dgn_gestellraum\\gestellraum.dgn"));
	Properties.putAt("XRefImportMode", OdRxVariantValue.createObject((byte)2));
	Properties.putAt("ImportActiveModelToModelSpace", OdRxVariantValue.createObject(true));
	Properties.putAt("ImportPaperSpaceModels", OdRxVariantValue.createObject(true));
	Properties.putAt("RecomputeDimensionsAfterImport", OdRxVariantValue.createObject(false));
	Properties.putAt("ImportViewIndex", OdRxVariantValue.createObject((byte)0));
	Properties.putAt("3dShapeImportMode", OdRxVariantValue.createObject((byte)1));
	Properties.putAt("shxFontsPath", OdRxVariantValue.createObject(""));
		
	OdDgnImport.ImportResult res = importer._import();
	if(res == OdDgnImport.ImportResult.success) {
		odDbDatabase = OdDbDatabase.cast(Properties.getAt("Database"));
	}
	else
	{
		 JOptionPane.showMessageDialog(this, "Failed to import DGN");
		 return (false);
	}
	
	// Returns true once the import has succeeded, whatever rendering reports.
	LoadDatabase();
	
	return (true);
}//end loadDgn

public boolean LoadDatabase()
{
	return RenderDatabase(); 
}

/**
 * Loads the OpenGL module once and caches it, but creates a new device on every call. It attaches
 * a drawing context for the current database, builds views for the active layout and zooms the
 * first view to the drawing extents.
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
	// Entry 0 of the palette serves as the background colour; the device is given all 256 entries.
	m_pDevice.setBackgroundColor( CurPalette[0] );
	m_pDevice.setLogicalPalette( CurPalette, 256 );

	
	OdGiContextForDbDatabase Ctx1 = OdGiContextForDbDatabase.createObject();
	Ctx1.enableGsModel(true);
	Ctx1.setDatabase(odDbDatabase);
	m_pDevice.setUserGiContext(Ctx1);

	//# Create viewports for paperspace viewports
	m_pDevice = TD_Db.setupActiveLayoutViews(m_pDevice, Ctx1);

	boolean bModelSpace = odDbDatabase.getTILEMODE();
	// In paper space every view gets a border; in model space view 0 is left without one.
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
			// Invalidating first makes update regenerate the whole drawing; any exception is
			// logged and swallowed.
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
 * With three views, bModel true borders views 0 to 2 and false borders views 1 and 2; a device
 * with a single view gets no border at all.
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
	        pView.setViewportBorderProperties( 0L, 1 );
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
		  // x spans 0 to width and y runs from height down to 0, so an 800 by 600 window gives
		  // 0..800 and 600..0.
		  m_pDevice.onSize(new OdGsDCRect(0, width, height, 0));
		}
		catch(Exception err) {
			System.out.println("reshape exception occured");
		}
		m_pDevice.update();				
	}
	System.out.println("reshape() stop");
}


public void dispose(GLAutoDrawable drawable) {
	System.out.println("dispose() called");
}


}//end class
