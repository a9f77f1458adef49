/*
 * Builds a Swing test window that loads the native Teigha libraries and offers a File menu for
 * loading drawings and exporting them. Picking "Show Java Fonts" or "Import DGN" lazily creates a
 * shared renderer and asks it to load a database. On success the window stores that database, adds
 * SVG and DWF export items to the menu, and swaps the first tab for an OpenGL canvas driven by the
 * renderer. The tabbed pane must already exist before a load, because the swap removes tab 0.
 */
package de.daldavik.oda.test.font;

import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.awt.GLCanvas;
import com.opendesign.core.OdError;
import com.opendesign.td.OdDbDatabase;

import de.daldavik.oda.core.system.TD_DbUtil;
import de.daldavik.oda.test.OdaDwgAppSwigJava.OdaDwgAppSwigJava;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public class OdaTestViewer extends JFrame implements ActionListener, ItemListener {

	/**
	 * Shared renderers, created on first use by the getters below and kept for the rest of the
	 * process, so a second load reuses the same instance.
	 */
	public static OdaFontTest fontRenderer = null;
	public static DgnImportTest dgnRenderer = null;
	
    static {
        // Loading the library with specified name
        try {
            // Runs once when the class is first loaded, before main; if any of the libraries is
            // missing, the process ends with status 1 before any window is made.
            System.loadLibrary("TeighaJavaCore");
            System.loadLibrary("TeighaJavaDwg");
            System.loadLibrary("TeighaJavaDgn");
        } catch (UnsatisfiedLinkError e) {
            System.out.println("Native code library failed to load. See the chapter on Dynamic Linking Problems in the SWIG Java documentation for help.\n" + e);
            e.printStackTrace();
            System.exit(1);
        }
    }
    
    /**
     * Lazy creation without locking; in this class it is reached only from menu actions on the
     * Swing event thread.
     */
    public static OdaFontTest getFontRenderer() {
    	if (null == fontRenderer) fontRenderer = new OdaFontTest();
    	return fontRenderer;
    }
    
    public static DgnImportTest getDgnRenderer() {
    	if (null == dgnRenderer) dgnRenderer = new DgnImportTest();
    	return dgnRenderer;
    }
    
    public OdaTestViewer() {
        
    }

    /**
     * Closing the window ends the whole JVM with status 0 instead of just hiding the frame.
     */
    public void Initials() {
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                System.exit(0);
            }
        });
    }

    /**
     * The frame built by createAndShowGUI; UpdateMenu reads the menu bar through this static
     * rather than through the instance it is called on.
     */
    static OdaTestViewer viewer = null;
    static JTree tree;
    static DefaultMutableTreeNode rootN;
    JTabbedPane tabbedPane = null;

    private static void createAndShowGUI() {
        viewer = new OdaTestViewer();

        viewer.setTitle("OdaTestViewer");
        viewer.Initials();
        // The tabbed pane is created here with its placeholder tab, which UpdatePanel2 later
        // removes as tab 0.
        viewer.getContentPane().add(viewer.createTabbedPane());
        viewer.setJMenuBar(viewer.createMenuBar());
        viewer.setSize(450, 260);

        viewer.setVisible(true);
    }

    public static void main(String[] args) {
        
        // The GUI is built on the Swing event dispatch thread, as Swing components require.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
            	
                createAndShowGUI();
            }
        });

    }

    public JMenuBar createMenuBar() {
        //Create the menu bar.
        JMenuBar menuBar = new JMenuBar();

        //Build the first menu.
        JMenu menu = new JMenu("File");
        menu.setMnemonic(KeyEvent.VK_A);
        menu.getAccessibleContext().setAccessibleDescription(
                "The only menu in this program that has menu items");

        menuBar.add(menu);

        //a group of JMenuItems
        JMenuItem menuItem = new JMenuItem("Show Java Fonts",
                KeyEvent.VK_T);
        menuItem.getAccessibleContext().setAccessibleDescription(
                "Shows Java Fonts");
        menuItem.addActionListener(this);
        // Each action command string must match a case in actionPerformed, or the item does
        // nothing.
        menuItem.setActionCommand("showfonts");
        menu.add(menuItem);
        
        menuItem = new JMenuItem("Import DGN",
                KeyEvent.VK_T);
        menuItem.getAccessibleContext().setAccessibleDescription(
                "Import DGN file");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("ImportDGN");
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
    
    /**
     * The pane itself is created only once, but every call appends another "Graph view"
     * placeholder tab.
     */
    public JTabbedPane createTabbedPane() {
        if (null == tabbedPane) {
            tabbedPane = new JTabbedPane();
        }

        JPanel jPanel2 = new JPanel();
        jPanel2.setLayout(new GridLayout(1, 1));

        JLabel jlbDisplay2 = new JLabel("Graph view");
        jlbDisplay2.setHorizontalAlignment(SwingConstants.CENTER);
        jPanel2.add(jlbDisplay2);

        tabbedPane.addTab("Graph view", jPanel2);
        
        return tabbedPane;
    }
    
    OdDbDatabase db;
    
    /**
     * The File menu starts with 3 items and has 5 after the first call, so the count check makes
     * repeated loads add the export items only once.
     */
    public void UpdateMenu() {
        JMenuBar menubar = viewer.getJMenuBar();
        JMenu menu = menubar.getMenu(0);
        if (menu.getItemCount() > 3) return;

        JMenuItem menuItem = new JMenuItem("Export to SVG",
                KeyEvent.VK_T);
        menuItem.getAccessibleContext().setAccessibleDescription(
                "Export to SVG");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("SVGExport");
        // Inserting at 1 and then 2 gives the order Show Java Fonts, Export to SVG, Export to DWF,
        // Import DGN, Exit.
        menu.insert(menuItem, 1);

        menuItem = new JMenuItem("Export to DWF",
                KeyEvent.VK_T);
        menuItem.getAccessibleContext().setAccessibleDescription(
                "Export to DWF");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("DWFExport");
        menu.insert(menuItem, 2);
    }

    /**
     * With the single tab from createTabbedPane, this leaves exactly one "Graphic View" tab
     * holding the new canvas, and each later load replaces it again.
     */
    public void UpdatePanel2(GLEventListener renderer) {
        // replace the first tab
        tabbedPane.remove(0);

        //insert jpanel2 on tabpane
        JPanel jplPanel2 = new JPanel();
        jplPanel2.setLayout(new GridLayout(1, 1));

        //init new OpenGL-GLCanvas to draw dgn
        GLCanvas cnvs = createGLCanvas(renderer);
        jplPanel2.add(cnvs);

        tabbedPane.addTab("Graphic View", jplPanel2);
    }

    public GLCanvas createGLCanvas(GLEventListener renderer) {
        // Requests a GL2 profile with a 16-bit depth buffer, 2 stencil bits and single buffering.
        GLProfile profile = GLProfile.get("GL2");
        GLCapabilities capabilities = new GLCapabilities(profile);
        capabilities.setDepthBits(16);
        capabilities.setStencilBits(2);
        capabilities.setDoubleBuffered(false);
        GLCanvas glcanvas = new GLCanvas(capabilities);
        glcanvas.addGLEventListener(renderer);

        // This preferred size is overridden once the 1x1 GridLayout stretches the canvas to fill
        // its panel.
        glcanvas.setSize(300, 300);

        return glcanvas;
    }

    @Override
    public void itemStateChanged(ItemEvent ie) {
        System.out.println("item state changed");
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Commands not listed below fall through to default and are ignored.
        String cmd = ae.getActionCommand();
        switch (cmd) {
            case "showfonts":
                showJavaFonts();
                break;
            case "ImportDGN":
                importDGN();
                break;
            case "SVGExport":
                // db is set by UpdatePanels before the export items exist, so both exports act on
                // the last database that loaded successfully.
                OdaDwgAppSwigJava.SVGExport(this, db, TD_DbUtil.getSystemServices());
                break;
            case "DWFExport":
                OdaDwgAppSwigJava.DWFExport(this, db);
                break;
            case "FileExit":
            	System.exit(0);
            	break;
            default:
                break;
        }
    }
    
    /**
     * The database is stored before the menu offers the exports that read it.
     */
    private void UpdatePanels(GLEventListener renderer, OdDbDatabase database) {
    	db = database;
        UpdateMenu();
        UpdatePanel2(renderer);
    }
    
    /**
     * Widening the frame by one pixel makes Swing lay it out again so the new canvas is shown;
     * each call adds one pixel, for example 450 to 451 after the first load.
     */
    private void ForceWindowUpdate() {
    	Dimension c_size = this.getSize();
        c_size.width++;
        this.setSize(c_size);
    }
    
    private void showJavaFonts() {
    	
        try {
            // When loading returns false, the panels and menu stay as they were, but the window is
            // still nudged.
            if (getFontRenderer().showFonts()) {
                UpdatePanels(getFontRenderer(), getFontRenderer().getDatabase());
                JOptionPane.showMessageDialog(this, "Database loaded");
            }
            ForceWindowUpdate();
            
        } catch (Exception err) {
            // Any failure here is only printed to the console; the user sees no dialog.
            System.out.println(err.getMessage());
        }
    }
    
    private void importDGN() {
    	
        try {
            if (getDgnRenderer().loadDgn()) {
                UpdatePanels(getDgnRenderer(), getDgnRenderer().getDatabase());
                JOptionPane.showMessageDialog(this, "Database loaded");
            }
            ForceWindowUpdate();
            
        } catch (OdError err) {
            // Only OdError is caught; its full description goes both to the console and to a
            // message dialog, while other exceptions propagate to the event thread.
            System.out.println(err.context().completeDescription());
            JOptionPane.showMessageDialog(this, err.context().completeDescription());
        }
    }

}
