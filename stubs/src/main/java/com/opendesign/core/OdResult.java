/* Stand-in for the SDK enum OdResult: the result codes that the stand-in reports. */
package com.opendesign.core;

public enum OdResult {
    eOk,
    eNullObjectId,
    eWasErased,
    eNotOpenForWrite,
    eNotInDatabase,
    eAlreadyInDb,
    eDuplicateRecordName,
    eInvalidInput,
    eFileNotFound,
    eNotThatKindOfClass,
    eInvalidExtents,
    eNotApplicable,
    eInvalidLicense
}
