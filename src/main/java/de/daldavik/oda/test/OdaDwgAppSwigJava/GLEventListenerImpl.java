package de.daldavik.oda.test.OdaDwgAppSwigJava;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.opendesign.core.Globals;
import com.opendesign.core.OdAbstractViewPE;
import com.opendesign.core.OdGsDCRect;
import com.opendesign.core.OdGsDevice;
import com.opendesign.core.OdGsModule;
import com.opendesign.core.OdGsView;
import com.opendesign.core.OdRxDictionary;
import com.opendesign.core.OdRxVariantValue;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdGiContextForDbDatabase;
import com.opendesign.td.TD_Db;

import javax.swing.JPanel;

class GLEventListenerImpl extends JPanel implements GLEventListener
{

    private OdGsDevice m_pDevice = null;
    private OdDbDatabase m_database = null;

    public boolean SetDatabase(OdDbDatabase db)
    {
        this.m_database = db;
        return true;
    }

    @Override
    public void display(GLAutoDrawable gLDrawable)
    {

        // JOGL has made the drawable's context current for display; the device draws into it.

        // The device exists only after init has run, so display and reshape do nothing before
        // then.
        if (this.m_pDevice == null)
        {
            return;
        }

        this.m_pDevice.update();
    }

    @Override
    public void reshape(GLAutoDrawable gLDrawable, int x, int y, int width, int height)
    {
        if (this.m_pDevice == null)
        {
            return;
        }

        // The rectangle spans the full drawable.
        this.m_pDevice.onSize(new OdGsDCRect(0, width, height, 0));
    }

    @Override
    public void init(GLAutoDrawable gLDrawable)
    {
        OdGsModule pGs = null;

        try
        {
            // If loading fails the error is printed and no device is made, so nothing is drawn.
            pGs = OdGsModule.cast(Globals.odrxDynamicLinker().loadModule("WinOpenGL.txv", false));
        }
        catch (Exception err)
        {
            err.printStackTrace();
            return;
        }

        this.m_pDevice = pGs.createDevice();

        // Set properties
        OdRxDictionary Properties = this.m_pDevice.properties();

        if (Properties != null)
        {
            // Configure OpenGL device for desired update scheme
            if (Properties.has("DoubleBufferEnabled"))
            {
                Properties.putAt("DoubleBufferEnabled", OdRxVariantValue.createObject(true));
            }

            // Discard back faces if the device supports it
            if (Properties.has("DiscardBackFaces"))
            {
                Properties.putAt("DiscardBackFaces", OdRxVariantValue.createObject(true));
            }
        }

        // Entry 0 of the palette is used as background; the palette is passed with 256 entries.
        long[] CurPalette = Globals.odcmAcadLightPalette();
        this.m_pDevice.setBackgroundColor(CurPalette[0]);
        this.m_pDevice.setLogicalPalette(CurPalette, 256);

        //Set up the display context
        OdGiContextForDbDatabase Ctx1 = OdGiContextForDbDatabase.createObject();
        Ctx1.enableGsModel(true);
        // SetDatabase must have been called before init, since the database is used here and for
        // TILEMODE below.
        Ctx1.setDatabase(this.m_database);
        this.m_pDevice.setUserGiContext(Ctx1);
        // The returned device replaces the raw one, so later view access goes through the layout
        // views.
        this.m_pDevice = TD_Db.setupActiveLayoutViews(this.m_pDevice, Ctx1);

        boolean bModelSpace = this.m_database.getTILEMODE();
        // Borders are enabled for paper space viewports when TILEMODE is off.
        SetViewportBorderProperties(this.m_pDevice, !bModelSpace);

        OdGsView pView = this.m_pDevice.viewAt(0);
        OdAbstractViewPE pViewPE = OdAbstractViewPE.cast(pView);
        pViewPE.zoomExtents(pView);
    }

    /**
     * *************************************************************************
     */
    /*      Sets borders properties depending on database OdDbDatabase::getTILEMODE()   */
    /*      value and viewports visibility                                              */
    /**
     * *************************************************************************
     */
    private void SetViewportBorderProperties(OdGsDevice pDevice, boolean bModel)
    {
        int n = pDevice.numViews();

        if (n > 1)
        {
            // The 0 entry is model and the 1 entry is the paper space
            // If TILEMODE is on we show only model space viewports borders
            // otherwise we show only paper space viewports borders
            for (int i = bModel ? 0 : 1; i < n; i++)
            {
                OdGsView pView = pDevice.viewAt(i);
                pView.setViewportBorderVisibility(true);
                pView.setViewportBorderProperties(0L, 1);
            }
        }
    }

    @Override
    public void dispose(GLAutoDrawable drawable)
    {
    }
}
