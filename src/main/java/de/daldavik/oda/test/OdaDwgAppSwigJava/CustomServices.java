/*
 * Supplies system services for the test application. Constructing it activates the ODA SDK through
 * Globals.odActivate with user info and signature strings. fileDialog asks for a file path through
 * a Swing save dialog filtered by ExtFilter.
 */
package de.daldavik.oda.test.OdaDwgAppSwigJava;

import com.opendesign.core.Globals;
import com.opendesign.core.RxSystemServicesImpl;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

class CustomServices extends RxSystemServicesImpl
{

    CustomServices()
    {
        super();

        final String sUserInfo = "YOUR_ODA_USER_INFO";
        final String sUserSignature = "YOUR_ODA_USER_SIGNATURE";

        Globals.odActivate(sUserInfo, sUserSignature);

    }

    /**
     * Returns the canonical path of the chosen file, or an empty string when the dialog is not
     * approved or the path cannot be resolved.
     */
    String fileDialog(int flags, final String dialogCaption, final String defExt, String defFilename, final String filter)
    {

        JFileChooser fc = new JFileChooser();
        // Disabling the all-files filter leaves ExtFilter as the only choice, so the dialog lists
        // only directories and names ending in defExt.
        fc.setAcceptAllFileFilterUsed(false);

        ExtFilter filter1 = new ExtFilter();
        filter1.setExtension(defExt);
        filter1.setDescription(filter);
        fc.setFileFilter(filter1);

        fc.setDialogTitle(dialogCaption);
        int returnVal = fc.showSaveDialog(null);

        if (returnVal != JFileChooser.APPROVE_OPTION)
        {
            return "";
        }

        File file = fc.getSelectedFile();
        String res = "";

        try
        {
            res = file.getCanonicalPath();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return res;
    }

}
