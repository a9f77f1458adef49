/*
 * Swing file-chooser filter that lists directories plus files whose names end with a set
 * extension, shown under a set description.
 */
package de.daldavik.oda.test.OdaDwgAppSwigJava;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ExtFilter extends FileFilter
{
    private String Extension = "";
    private String Description = "";

    void setExtension(final String newExt)
    {
        this.Extension = newExt;
    }

    void setDescription(final String newDesc)
    {
        this.Description = newDesc;
    }

    @Override
    public boolean accept(File file)
    {
        if (file.isDirectory())
        {
            return true;
        }

        // Case-sensitive suffix test with no dot required: with extension "dwg", "a.dwg" and
        // "adwg" match but "a.DWG" does not.
        return file.getName().endsWith(this.Extension);
    }

    @Override
    public String getDescription()
    {
        return this.Description;
    }

    String getExtension()
    {
        return this.Extension;
    }

}
