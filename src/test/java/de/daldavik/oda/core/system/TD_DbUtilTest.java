/*
 * Loads the native libraries and checks that the two resource texts used here are present. A
 * direct TD_Db.odInitialize with CustomSystemServices must throw OdError with eInvalidLicense,
 * while TD_DbUtil still holds its CustomSystemServices and host app services. The test then stops
 * the SDK twice, starts it again and checks that the main memory transaction is current
 * afterwards.
 */
package de.daldavik.oda.core.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.opendesign.core.MemoryManager;
import com.opendesign.core.OdError;
import com.opendesign.core.OdResult;
import com.opendesign.td.TD_Db;

import de.daldavik.oda.core.TeighaJavaLibrariesUtil;
import de.daldavik.oda.core.res.OdaResourceUtil;

import org.junit.jupiter.api.Test;

class TD_DbUtilTest {

    @Test
    void theSdkStartsBehindTheRefusedActivationAndStopsAgain() throws Throwable {
        TeighaJavaLibrariesUtil.loadLibraries();
        // The two keys must resolve to text that is not blank.
        assertFalse(OdaResourceUtil.getString("df32c2dd-a239-41a5-91fa-9006eb3e1683").isBlank());
        assertFalse(OdaResourceUtil.getString("e650a633-453c-4100-a606-26951aadd6f3").isBlank());

        OdError refusal = assertThrows(OdError.class, () -> TD_Db.odInitialize(new CustomSystemServices()));
        assertEquals(OdResult.eInvalidLicense, refusal.code());
        // After that refusal, TD_DbUtil still reports its own system services.
        assertInstanceOf(CustomSystemServices.class, TD_DbUtil.getSystemServices());
        assertNotNull(TD_DbUtil.getInstance().getExHostAppServices());

        TD_DbUtil.unInitOdaSdk();
        // Stopping the SDK clears the main memory transaction.
        assertNull(TD_DbUtil.getMainMemoryTransaction());
        // A second stop on a stopped SDK must not throw.
        TD_DbUtil.unInitOdaSdk();
        TD_DbUtil.initOdaSdk();
        // Starting again makes the new main transaction the memory manager's current one.
        assertEquals(TD_DbUtil.getMainMemoryTransaction(), MemoryManager.GetMemoryManager().GetCurrentTransaction());
    }
}
