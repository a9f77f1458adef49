/*
 * Runs a Swing desktop window that opens a DWG file or imports a DGN file into a drawing database,
 * shows it in a tree tab and an OpenGL tab, and exports it to SVG or DWF. The static initializer
 * loads the native wrapper libraries before any SDK call. Initialize opens a root memory
 * transaction, initializes the SDK with custom system services, and then builds the GUI; closing
 * the window stops that transaction and then uninitializes the SDK. Menu commands go through
 * actionPerformed, and the load and export handlers share the current database, the host services,
 * the renderer and the tabbed pane. Each export runs inside its own memory transaction.
 */
package de.daldavik.oda.test.OdaDwgAppSwigJava;

import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.awt.GLCanvas;
import com.opendesign.core.DW_FORMAT;
import com.opendesign.core.DwExportParams;
import com.opendesign.core.DwfExportModule;
import com.opendesign.core.DwfPageData;
import com.opendesign.core.DwfPageDataArray;
import com.opendesign.core.DwfVersion;
import com.opendesign.core.FileAccessMode;
import com.opendesign.core.FileCreationDisposition;
import com.opendesign.core.FileShareMode;
import com.opendesign.core.Globals;
import com.opendesign.core.MemoryManager;
import com.opendesign.core.MemoryTransaction;
import com.opendesign.core.OdAbstractViewPE;
import com.opendesign.core.OdDwfExport;
import com.opendesign.core.OdGsDCRect;
import com.opendesign.core.OdGsDevice;
import com.opendesign.core.OdGsModule;
import com.opendesign.core.OdRxDictionary;
import com.opendesign.core.OdRxModule;
import com.opendesign.core.OdRxVariantValue;
import com.opendesign.core.OdStreamBuf;
import com.opendesign.core.RxSystemServicesImpl;
import com.opendesign.td.ExHostAppServices;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDgnImport;
import com.opendesign.td.OdDgnImportModule;
import com.opendesign.td.OdGiContextForDbDatabase;
import com.opendesign.td.OpenMode;
import com.opendesign.td.TD_Db;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The frame is its own menu listener; actionPerformed dispatches on the action command strings set
 * in createMenuBar.
 */
public class OdaDwgAppSwigJava extends JFrame implements ActionListener, ItemListener {
    
    /**
     * Created once in InitOdaSdk and passed to TD_Db.odInitialize; SVGExport also uses it to
     * create its output stream.
     */
    private CustomServices m_systemServices;
    /**
     * Finds and reads DWG files and is handed to the DGN importer as its Services property; its
     * output is disabled when it is created.
     */
    private ExHostAppServices m_hostApp;
    /**
     * Started before the SDK is initialized and stopped in windowClosing before the SDK is
     * uninitialized.
     */
    private MemoryTransaction m_rootTransaction;
    /**
     * Database that is shown and exported; it stays null until the first successful load, and
     * LoadDatabase replaces it only with a non-null result.
     */
    private OdDbDatabase m_db;
    
    // Loads the native libraries behind the SWIG wrappers; exits if they are missing
    private static void LoadOdaJavaWrappers()
    {
        // Core is loaded before Dwg; if either fails the process ends with status 1, so no
        // instance ever runs without its native code.
        try {
            System.loadLibrary("TeighaJavaCore");
            System.loadLibrary("TeighaJavaDwg");
        } catch (UnsatisfiedLinkError e) {
            System.out.println("Native code library failed to load. See the chapter on Dynamic Linking Problems in the SWIG Java documentation for help.\n" + e);
            e.printStackTrace();
            System.exit(1);
        }
    }
    
    static {
        // Runs when the class is initialized, before main and before any wrapper call made by an
        // instance.
        LoadOdaJavaWrappers();
    }
    
    public static void main(String[] args) {
        // The frame is built and shown on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                createAndShowGUI();
            }
        });
    }
    
    private static void createAndShowGUI() {
        OdaDwgAppSwigJava viewer = new OdaDwgAppSwigJava();
        viewer.setTitle("OdaDwgAppSwigJava");
        // Initialize also makes the frame visible, through InitGui.
        viewer.Initialize();
    }
    
    private void Initialize() {
        // The root transaction opens before the SDK starts, and the GUI is built last, once the
        // SDK is ready.
        InitRootTransaction();
        InitOdaSdk();
        InitGui();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                // Teardown stops the root transaction first, then uninitializes the SDK, then
                // exits.
                UnInitRootTransaction();
                UnInitOdaSdk();
                System.exit(0);
            }
        });
    }
    
    private void InitGui() {
        // The pane starts with two placeholder tabs, which UpdatePanels later replaces.
        getContentPane().add(createTabbedPane());
        setJMenuBar(createMenuBar());
        setSize(450, 260);
        setVisible(true);
    }
    
    public JMenuBar createMenuBar() {
        JMenuBar menuBar;
        JMenu menu;
        JMenuItem menuItem;
        
        //Create the menu bar.
        menuBar = new JMenuBar();
        
        //Build the first menu.
        menu = new JMenu("File");
        menu.setMnemonic(KeyEvent.VK_A);
        menu.getAccessibleContext().setAccessibleDescription(
                "The only menu in this program that has menu items");
        menuBar.add(menu);
        
        // The action command string, not the label, selects the handler in actionPerformed, so the
        // two must match for every item.
        menuItem = new JMenuItem("Open Dwg",
                                 KeyEvent.VK_T);
        menuItem.getAccessibleContext().setAccessibleDescription(
                "Open dwg file to display");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("FileOpenDwg");
        menu.add(menuItem);
        
        menuItem = new JMenuItem("Import DGN",
                                 KeyEvent.VK_T);
        menuItem.getAccessibleContext().setAccessibleDescription(
                "Import DGN file");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("ImportDGN");
        menu.add(menuItem);
        
        menuItem = new JMenuItem("Export SVG",
                                 KeyEvent.VK_T);
        menuItem.getAccessibleContext().setAccessibleDescription(
                "Export SVG file");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("SVGExport");
        menu.add(menuItem);
        
        menuItem = new JMenuItem("Export Dwf",
                                 KeyEvent.VK_T);
        menuItem.getAccessibleContext().setAccessibleDescription(
                "Export Dwf file");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("DWFExport");
        menu.add(menuItem);
        
        menuItem = new JMenuItem("Exit",
                                 KeyEvent.VK_T);
        menuItem.getAccessibleContext().setAccessibleDescription(
                "Exit viewer");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("FileExit");
        menu.add(menuItem);
        
        return menuBar;
    }
    
    public JTabbedPane createTabbedPane() {
        // The pane is created lazily; if this runs again, the placeholders are appended to the
        // existing pane rather than replacing its tabs.
        if( null == m_tabbedPanel ) {
            m_tabbedPanel = new JTabbedPane();
        }
        // Placeholder tabs until a database is loaded
        JPanel jPanel1 = new JPanel();
        jPanel1.setLayout(new GridLayout(1,1));
        JLabel jlbDisplay1 = new JLabel("Tree view");
        jlbDisplay1.setHorizontalAlignment(JLabel.CENTER);
        jPanel1.add(jlbDisplay1);
        // Tab order matters: UpdateTreeViewPanel and UpdateGraphViewPanel each remove index 0,
        // which relies on the tree tab coming first and the graph tab second.
        m_tabbedPanel.addTab("Tree view", jPanel1);
        
        JPanel jPanel2 = new JPanel();
        jPanel2.setLayout(new GridLayout(1,1));
        JLabel jlbDisplay2 = new JLabel("Graph view");
        jlbDisplay2.setHorizontalAlignment(JLabel.CENTER);
        jPanel2.add(jlbDisplay2);
        m_tabbedPanel.addTab("Graph view", jPanel2);
        
        return m_tabbedPanel;
    }
    
    private void InitRootTransaction()
    {
        // Kept in a field so UnInitRootTransaction stops exactly this transaction.
        m_rootTransaction = MemoryManager.GetMemoryManager().StartTransaction();
    }
    
    private void UnInitRootTransaction()
    {
        MemoryManager.GetMemoryManager().StopTransaction(m_rootTransaction);
    }
    
    private void InitOdaSdk()
    {
        // The null check stops a second call from creating new services or initializing the SDK
        // twice.
        if( null == m_systemServices )
        {
            m_systemServices = new CustomServices();
            m_hostApp = new ExHostAppServices();
            m_hostApp.disableOutput(true);
            // The services object must exist before odInitialize, which receives it.
            TD_Db.odInitialize(m_systemServices);
        }
    }
    
    private void UnInitOdaSdk()
    {
        TD_Db.odUninitialize();
    }
    
    private void FileOpenDwg()
    {
        // Null means the chooser was cancelled, and nothing changes.
        File file =	GetSelectedFile("dwg");
        if( null == file )
            return;
        try
        {
            // getCanonicalPath can throw an IOException; it lands in the catch below, and its
            // message is shown to the user.
            OdDbDatabase db = LoadDwg(file.getCanonicalPath());
            LoadDatabase(db);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(OdaDwgAppSwigJava.this, e.getMessage());
        }
    }
    
    private void FileOpenDgn()
    {
        File file = GetSelectedFile("dgn");
        if( null == file )
            return;
        try
        {
            // Same flow as FileOpenDwg, except that the import builds a new database instead of
            // reading one.
            OdDbDatabase db = ImportDgn(file.getCanonicalPath());
            LoadDatabase(db);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(OdaDwgAppSwigJava.this, e.getMessage());
        }
    }
    
    /**
     * A failed load (null) keeps the current database, so its drawing and the export commands stay.
     */
    private void LoadDatabase(OdDbDatabase db)
    {
        if( null == db )
            return;
        m_db = db;
        // The renderer gets the database first. The tabs are rebuilt only when SetDatabase returns
        // true, while the repaint and the message happen in every case.
        if( getRender().SetDatabase(db) )
            UpdatePanels();
        ForceWindowUpdate();
        JOptionPane.showMessageDialog(OdaDwgAppSwigJava.this, "Database loaded");
    }
    
    private OdDbDatabase ImportDgn(String filepath)
    {
        OdDbDatabase db = null;
        // The import module is loaded by name on each import. The SWIG wrapper is built around its
        // native pointer, with false as the ownership flag.
        OdRxModule module = Globals.odrxDynamicLinker().loadApp("TD_DgnImport", false);
        OdDgnImportModule pModule = new OdDgnImportModule(OdRxModule.getCPtr(module), false);
        OdDgnImport importer = pModule.create();
        // The importer is configured only through its property dictionary, and all keys are set
        // before _import runs.
        OdRxDictionary Properties = importer.properties();
        Properties.putAt ("Services", m_hostApp); // ExHostAppServices class
        Properties.putAt ("DgnPath", OdRxVariantValue.createObject(filepath));
        Properties.putAt ("XRefImportMode", OdRxVariantValue.createObject((byte)2));
        Properties.putAt ("ImportActiveModelToModelSpace", OdRxVariantValue.createObject(true));
        Properties.putAt ("ImportPaperSpaceModels", OdRxVariantValue.createObject(true));
        Properties.putAt ("RecomputeDimensionsAfterImport", OdRxVariantValue.createObject(false));
        Properties.putAt ("ImportViewIndex", OdRxVariantValue.createObject((byte)0));
        Properties.putAt ("3dShapeImportMode", OdRxVariantValue.createObject((byte)1));
        Properties.putAt ("shxFontsPath", OdRxVariantValue.createObject(""));
        // On failure the user is told, and null is returned, which LoadDatabase ignores. On
        // success the new database is read back from the Database property.
        OdDgnImport.ImportResult res = importer._import();
        if( !(OdDgnImport.ImportResult.success == res) ) {
            JOptionPane.showMessageDialog(OdaDwgAppSwigJava.this, "Failed to import DGN");
        } else {
            db = OdDbDatabase.cast(Properties.getAt("Database"));
        }
        return db;
    }
    
    private OdDbDatabase LoadDwg(String filepath) {
        OdDbDatabase db = null;
        // readFile runs only if findFile returns a non-empty result; otherwise null comes back,
        // and LoadDatabase keeps the current database.
        if( !m_hostApp.findFile(filepath).isEmpty() ) {
            db = m_hostApp.readFile(filepath);
        }
        return db;
    }
    
    private void SVGExport() {
        // Delegates to the static form, with this frame as dialog owner plus the shared database
        // and services.
        SVGExport(this, m_db, m_systemServices);
    }
    
    /**
     * Exports db as SVG to a file the user picks; OdaTestViewer exports through it too.
     */
    public static void SVGExport(Component owner, OdDbDatabase db, RxSystemServicesImpl systemServices) {
        // A null database is reported before any transaction starts, so nothing needs to be
        // stopped.
        if (null == db) {
            JOptionPane.showMessageDialog(owner, "Please open dwg file before export to svg.");
            return;
        }
        
        MemoryManager mMan = MemoryManager.GetMemoryManager();
        // All objects created below live in this transaction, and finally stops it on every path,
        // including cancel and errors.
        MemoryTransaction mTr = mMan.StartTransaction();
        try {
            // The module is loaded before the save dialog, so a missing module is reported without
            // asking for a file.
            OdGsModule pModule = OdGsModule.cast(Globals.odrxDynamicLinker().loadModule("TD_SvgExport"));
            if (null == pModule) {
                throw new Exception("TD_SvgExport.tx is missing");
            }
            
            // Create the file chooser
            JFileChooser fc = new JFileChooser();
            
            // Turning off the all-files filter leaves the SVG filter as the only choice.
            fc.setAcceptAllFileFilterUsed(false);
            ExtFilter filter = new ExtFilter();
            filter.setExtension("svg");
            filter.setDescription("SVG files (*.svg)");
            fc.setFileFilter(filter);
            // Cancelling returns from inside the try, so finally still stops the transaction.
            int returnVal = fc.showSaveDialog( null );
            if( returnVal != JFileChooser.APPROVE_OPTION )
                return;
            File svgFile = fc.getSelectedFile();
            
            String dstFileName = svgFile.getCanonicalPath();
            
            OdGsDevice dev = pModule.createDevice();
            // The stream is created at the chosen path and handed to the device as its Output
            // property.
            OdStreamBuf file = systemServices.createFile(dstFileName, FileAccessMode.kFileWrite, FileShareMode.kShareDenyNo, FileCreationDisposition.kCreateAlways);
            
            OdRxDictionary Properties = dev.properties();
            Properties.putAt("Output", file); //RxDictionary.IsA:OdStreamBuf
            
            dev.setLogicalPalette(Globals.odcmAcadLightPalette(), 256);
            
            OdGiContextForDbDatabase pDwgContext = OdGiContextForDbDatabase.createObject();
            pDwgContext.setDatabase(db);
            // Plot generation is set on the context before the context is bound to the device's
            // layout views.
            pDwgContext.setPlotGeneration(true);
            
            // The returned wrapper, not dev, receives onSize and update below.
            OdGsDevice wrapper = TD_Db.setupActiveLayoutViews( dev, pDwgContext );
            
            
            // This changes the shared database itself, so the TILEMODE setting stays after the
            // export. The active viewport is read after the switch.
            db.setTILEMODE(true);
            OdDbObjectId id = db.activeViewportId();
            if( null != id )
            {
                // Opened for write because zoomExtents changes the viewport's view.
                OdDbObject pVp = id.safeOpenObject(OpenMode.kForWrite);
                OdAbstractViewPE pAVP = OdAbstractViewPE.cast(pVp);
                pAVP.zoomExtents(pVp);
            }
            
            // The device is sized before update runs, and update produces the output into the
            // stream.
            wrapper.onSize(new OdGsDCRect(0, 1024, 768, 0));
            wrapper.update();
            JOptionPane.showMessageDialog(owner, "Export to svg successful");
            
        } catch (Exception err) {
            JOptionPane.showMessageDialog(owner, err.getMessage());
        } finally {
            mMan.StopTransaction(mTr);
        }
    }
    
    private void DWFExport() {
        // Delegates to the static form, with this frame as dialog owner.
        DWFExport(this, m_db);
    }
    
    /**
     * Exports db as DWF in the format the user picks; OdaTestViewer exports through it too.
     */
    public static void DWFExport(Component owner, OdDbDatabase db) {
        if (null == db) {
            JOptionPane.showMessageDialog(owner, "Please open dwg file before export to dwf.");
            return;
        }
        
        // As in SVGExport, this transaction brackets all the work and is stopped in finally.
        MemoryTransaction mTr = MemoryManager.GetMemoryManager().StartTransaction();
        try {
            OdRxModule mod = Globals.odrxDynamicLinker().loadApp("TD_Dwf7Export");
            if (null == mod)
                throw new Exception("Failed to load Dwf export module");
            
            // Wraps the native module pointer, again with false as the SWIG ownership flag.
            DwfExportModule dwf_mod = new DwfExportModule(OdRxModule.getCPtr(mod), false);
            
            JFileChooser fc = new JFileChooser();
            fc.setAcceptAllFileFilterUsed(false);
            // These strings double as keys: the switch below matches the chosen filter's
            // description, so any edit here must also be made in the case labels.
            String[] Descriptions = {
                "Binary DWF v6.0 (*.dwf)", "Zipped Stream DWF v6.0 (*.dwf)", "Compressed DWF v5.5 (*.dwf)",
                "Binary DWF v5.5 (*.dwf)", "Ascii DWF v5.5 (*.dwf)", "Compressed DWF v4.2 (*.dwf)",
                "Binary DWF v4.2 (*.dwf)", "Ascii DWF v4.2 (*.dwf)", "XPS (*.dwfx)" };
            // Covers all descriptions. The last one is the XPS entry and gets the dwfx extension;
            // the others get dwf.
            for( int i = 0; i < Descriptions.length; ++i )
            {
                ExtFilter filter = new ExtFilter();
                if( i < Descriptions.length - 1 )
                    filter.setExtension("dwf");
                else
                    filter.setExtension("dwfx");
                filter.setDescription(Descriptions[i]);
                fc.addChoosableFileFilter(filter);
            }
            // Unlike SVGExport, a cancel is thrown as an exception, so the outer catch shows
            // Operation canceled and finally still stops the transaction.
            if( fc.showSaveDialog(null) != JFileChooser.APPROVE_OPTION )
                throw new Exception( "Operation canceled");
            File file = fc.getSelectedFile();
            String dstFileName;
            DwExportParams Params = new DwExportParams();
            try {
                dstFileName = file.getCanonicalPath();
                OdGiContextForDbDatabase pCtx = OdGiContextForDbDatabase.createObject();
                pCtx.setDatabase(db);
                
                // The database is read back from the context, so the params and the context refer
                // to the same database.
                Params.setDatabase(pCtx.database());
                
                Params.setDwfFileName(dstFileName);
                
                long[] refColors = Globals.odcmAcadLightPalette();
                // The first palette entry is the background for both the context and the export.
                long background = refColors[0];
                pCtx.setPaletteBackground(refColors[0]);
                Params.setPalette(refColors);
                Params.setBackground(background);
                Params.setInkedArea(false);
                Params.setColorMapOptimize(false);
                Params.setExportInvisibleText(true);
                
                DwfPageData pageData = new DwfPageData();
                DwfPageDataArray pdArray = new DwfPageDataArray();
                
                // The filter's description picks the format. For example, Binary DWF v5.5 sets
                // uncompressed binary and version 5.5 and adds no page.
                String switcher = fc.getFileFilter().getDescription();
                switch (switcher)
                {
                    case "Binary DWF v6.0 (*.dwf)":
                        Params.setFormat(DW_FORMAT.DW_UNCOMPRESSED_BINARY);
                        Params.setVersion(DwfVersion.nDwf_v60);
                        // Only the two v6.0 cases and XPS add a page for the active layout; the
                        // older formats leave pdArray empty.
                        String stry = db.findActiveLayout(true);
                        pageData.setSLayout(stry);
                        stry = pageData.getSLayout();
                        pdArray.add(pageData);
                        break;
                    case "Zipped Stream DWF v6.0 (*.dwf)":
                        Params.setFormat(DW_FORMAT.DW_ASCII);
                        Params.setVersion(DwfVersion.nDwf_v60);
                        pageData.setSLayout(db.findActiveLayout(true));
                        pdArray.add(pageData);
                        break;
                    case "Compressed DWF v5.5 (*.dwf)":
                        Params.setFormat(DW_FORMAT.DW_COMPRESSED_BINARY);
                        Params.setVersion(DwfVersion.nDwf_v55);
                        break;
                    case "Binary DWF v5.5 (*.dwf)":
                        Params.setFormat(DW_FORMAT.DW_UNCOMPRESSED_BINARY);
                        Params.setVersion(DwfVersion.nDwf_v55);
                        break;
                    case "Ascii DWF v5.5 (*.dwf)":
                        Params.setFormat(DW_FORMAT.DW_ASCII);
                        Params.setVersion(DwfVersion.nDwf_v55);
                        break;
                    case "Compressed DWF v4.2 (*.dwf)":
                        Params.setFormat(DW_FORMAT.DW_COMPRESSED_BINARY);
                        Params.setVersion(DwfVersion.nDwf_v42);
                        break;
                    case "Binary DWF v4.2 (*.dwf)":
                        Params.setFormat(DW_FORMAT.DW_UNCOMPRESSED_BINARY);
                        Params.setVersion(DwfVersion.nDwf_v42);
                        break;
                    case "Ascii DWF v4.2 (*.dwf)":
                        Params.setFormat(DW_FORMAT.DW_ASCII);
                        Params.setVersion(DwfVersion.nDwf_v42);
                        break;
                    case "XPS (*.dwfx)":
                        Params.setFormat(DW_FORMAT.DW_XPS);
                        Params.setVersion(DwfVersion.swigToEnum(602));
                        pageData.setSLayout(db.findActiveLayout(true));
                        pdArray.add(pageData);
                        break;
                    // Reached only if a filter description has no matching case.
                    default:
                        throw new Exception("Undefined export type format");
                }
                // Set in every case, including the empty array for the older formats.
                Params.setPageData(pdArray);
            } catch (Exception err) {
                throw err;
            }
            
            // The exporter is created only after Params is complete and the file name has been
            // resolved.
            OdDwfExport dwf_exporter = dwf_mod.create();
            dwf_exporter.exportDwf(Params);
            JOptionPane.showMessageDialog(owner, "Export to dwf successful");
        } catch (Exception err) {
            JOptionPane.showMessageDialog(owner, err.getMessage());
        } finally {
            MemoryManager.GetMemoryManager().StopTransaction(mTr);
        }
    }
    
    /**
     * Returns the chosen file, or null on cancel. Unlike the exports, this chooser keeps the
     * all-files filter next to the extension filter.
     */
    private File GetSelectedFile( String fileType )
    {
        // Create the file chooser
        JFileChooser fc = new JFileChooser();
        ExtFilter filter = new ExtFilter();
        filter.setExtension(fileType);
        fc.setFileFilter(filter);
        // With a null parent, the dialog is not tied to this frame.
        int returnVal = fc.showOpenDialog( null );
        if( returnVal != JFileChooser.APPROVE_OPTION )
            return null;
        return fc.getSelectedFile();
    }
    
    /**
     * The tree tab is rebuilt first and the graph tab second; each step depends on the tab order
     * the previous one leaves.
     */
    private void UpdatePanels() {
        UpdateTreeViewPanel();
        UpdateGraphViewPanel();
    }
    
    private void UpdateTreeViewPanel() {
        // Trace: from placeholders [Tree view, Graph view], removing index 0 and appending gives
        // [Graph view, Tree View]. The graph step then removes Graph view and appends, giving
        // [Tree View, Graphic View]. A later load cycles the same way.
        m_tabbedPanel.remove(0);
        JPanel jplPanel1 = new JPanel();
        jplPanel1.setLayout(new GridLayout(1,1));
        // The root node carries the database's class name, and TreeFiller adds entries below it,
        // starting from the database's own object id.
        DefaultMutableTreeNode rootN = new DefaultMutableTreeNode(m_db.isA().name());
        TreeFiller tf = new TreeFiller(m_db, rootN);
        tf.addObject2Tree(m_db.objectId(), rootN);
        JTree tree = new JTree(rootN);
        jplPanel1.add( tree );
        // The tree panel sits in a scroll pane so a large tree can scroll.
        JScrollPane jScrPanel1 = new JScrollPane( jplPanel1 );
        m_tabbedPanel.addTab("Tree View", jScrPanel1);
    }
    
    private void UpdateGraphViewPanel() {
        m_tabbedPanel.remove(0);
        JPanel jplPanel2 = new JPanel();
        m_tabbedPanel.addTab("Graphic View", jplPanel2);
        jplPanel2.setLayout(new GridLayout(1,1));
        // The canvas draws through the shared renderer, the same instance that received the
        // database in LoadDatabase.
        jplPanel2.add(createGLCanvas());
    }
    
    private GLCanvas createGLCanvas()
    {
        GLProfile glProfile = GLProfile.get(GLProfile.GL2);
        GLCapabilities capabilities = new GLCapabilities(glProfile);
        // Requests a GL2 profile with double buffering for the drawing canvas.
        capabilities.setDoubleBuffered(true);
        GLCanvas glcanvas = new GLCanvas(capabilities);
        glcanvas.addGLEventListener(getRender());
        
        return glcanvas;
    }
    
    private void ForceWindowUpdate()
    {
        // Only schedules a repaint of the frame; the drawing itself comes from the GL canvas
        // listener.
        this.repaint();
    }
    
    /**
     * Created lazily by getRender and kept for the frame's whole life, so every canvas and every
     * SetDatabase call share one listener.
     */
    private GLEventListenerImpl m_render = null;
    /**
     * Set by createTabbedPane during InitGui; the panel update methods assume it already exists.
     */
    private JTabbedPane m_tabbedPanel = null;

    private GLEventListenerImpl getRender()
    {
        if( null == m_render )
            m_render = new GLEventListenerImpl();
        return m_render;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        // Dispatches on the command strings from createMenuBar; any other command is ignored.
        String s = event.getActionCommand();
        switch(s) {
            case "FileOpenDwg":
                FileOpenDwg();
                break;
            case "ImportDGN":
                FileOpenDgn();
                break;
            case "SVGExport":
                SVGExport();
                break;
            case "DWFExport":
                DWFExport();
                break;
            case "FileExit":
                System.exit(0);
                break;
            default:
                break;
        }
    }
    
    /**
     * Required by ItemListener; the shown code never registers this frame for item events, so the
     * body is empty.
     */
    @Override
    public void itemStateChanged(ItemEvent e)
    {
    }
}
