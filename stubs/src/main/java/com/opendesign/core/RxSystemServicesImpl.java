/* Stand-in for the SDK class RxSystemServicesImpl: the system services, here file creation. */
package com.opendesign.core;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class RxSystemServicesImpl extends OdRxObject {

    /** Opens the file for writing, made anew (the only mode the callers ask for). */
    public OdStreamBuf createFile(String fileName, FileAccessMode accessMode, FileShareMode shareMode,
            FileCreationDisposition creationDisposition) {
        try {
            return new OdStreamBuf(new FileOutputStream(fileName));
        } catch (FileNotFoundException ex) {
            throw new OdError(OdResult.eFileNotFound, ex.getMessage());
        }
    }
}
