/*
 * Loads the three native Teigha Java libraries and ends the process with an error dialog if any of
 * them cannot be loaded.
 */
package de.daldavik.oda.core;

import de.daldavik.oda.core.res.OdaResourceUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class TeighaJavaLibrariesUtil {
    private final static Logger LOG = Logger.getLogger(TeighaJavaLibrariesUtil.class.getName());

    private TeighaJavaLibrariesUtil() {
    }

    public static void loadLibraries() {
        try {
            // Libraries load in this order; the first failure skips the rest and goes straight to
            // the handler.
            System.loadLibrary("TeighaJavaCore");
            System.loadLibrary("TeighaJavaDwg");
            System.loadLibrary("TeighaJavaDgn");
        } catch (Throwable aThrowable) {
            // Catching Throwable also covers the UnsatisfiedLinkError that System.loadLibrary
            // throws when a library cannot be found.
            LOG.log(Level.INFO, "Native code library failed to load. See the chapter on Dynamic Linking Problems in the SWIG Java documentation for help.");
            LOG.log(Level.SEVERE, aThrowable.getLocalizedMessage(), aThrowable);

            try {
                // The system look and feel is set so the dialog matches the platform; if that
                // fails it is only logged and the dialog is still shown.
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
                LOG.log(Level.SEVERE, null, ex);
            }

            // Title and message are localized strings looked up by fixed resource keys.
            final String title = OdaResourceUtil.getString("df32c2dd-a239-41a5-91fa-9006eb3e1683");
            final String message = OdaResourceUtil.getString("e650a633-453c-4100-a606-26951aadd6f3");

            // The modal dialog blocks until the user closes it; only then does the process exit
            // with status 1.
            JOptionPane.showConfirmDialog(
                    null,
                    message,
                    title,
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE
            );

            System.exit(1);
        }
    }
}
