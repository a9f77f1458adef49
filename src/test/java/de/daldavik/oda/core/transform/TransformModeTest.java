/*
 * Checks the shared TransformMode: translation, rotation and copy are exclusive, so setting one
 * clears the others. The start flag is kept apart from them, and stop clears every flag.
 */
package de.daldavik.oda.core.transform;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TransformModeTest {

    @Test
    void eachModeClearsTheOthersAndLeavesTheStartFlag() {
        TransformMode mode = TransformMode.getInstance();
        mode.start();
        mode.setTranslation(true);
        // Copy, set after translation, clears translation.
        mode.setCopy(true);

        assertTrue(mode.isCopy());
        assertFalse(mode.isTranslation() || mode.isRotation());
        assertTrue(mode.isStart());

        mode.setRotation(false);
        // stop clears copy and start alike.
        mode.stop();
        assertFalse(mode.isCopy() || mode.isTranslation() || mode.isRotation() || mode.isStart());
    }
}
