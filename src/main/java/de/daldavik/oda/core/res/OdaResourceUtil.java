/*
 * Reads strings by key from a resource bundle named "oda" that sits in this class's own package.
 * The bundle's base name is worked out from the class name once, when the class is first loaded.
 */
package de.daldavik.oda.core.res;

import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class to read strings from the oda resource bundle of this package.
 */
public class OdaResourceUtil {

    private static final String BASE_NAME = getPackagePath(OdaResourceUtil.class.getName()) + "/oda";
    /**
     * The bundle is loaded during class initialisation, so a missing bundle makes the first use of
     * this class fail.
     */
    private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(BASE_NAME);
     
    /**
     * Throws MissingResourceException when the key is not in the bundle.
     */
    public static final String getString(String resourceKey) {
        return RESOURCE.getString(resourceKey);
    }
    
    /**
     * Turns every dot into a slash and drops the last segment, so
     * "de.daldavik.oda.core.res.OdaResourceUtil" becomes "de/daldavik/oda/core/res". A null name
     * or a name without a dot gives an empty string.
     */
    private static String getPackagePath(String className) {
        String strRet = "";
        if (className != null) {
            Matcher matcher = Pattern.compile("\\.").matcher(className);
            if (matcher.find()) {
                String path = matcher.replaceAll("\\/");      
                strRet = path.substring(0, path.lastIndexOf("/"));
            }
        }
        return strRet;
    }

}
