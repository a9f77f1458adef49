/*
 * Checks that an OdaLayerData node reports changes to its hidden state as item events and links
 * its children back to itself. Hiding a node deselects it and showing it selects it. One event
 * goes out for each real change, to each distinct listener.
 */
package de.daldavik.oda.core.db.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class OdaLayerDataTest {

    @Test
    void hiddenChangesFireOnceToEachListenerAndChildrenKnowTheirParent() {
        OdaLayerData parent = new OdaLayerData(null, "walls", false);
        OdaLayerData child = new OdaLayerData(null, "doors", false);
        List<Integer> states = new ArrayList<>();
        ItemListener listener = event -> states.add(event.getStateChange());
        parent.addItemListener(listener);
        // The same listener is added twice, yet each change arrives only once, so a duplicate
        // registration counts once.
        parent.addItemListener(listener);

        parent.setHidden(true);
        // Setting the same value again is no change and fires nothing. So true, true, false gives
        // exactly DESELECTED, then SELECTED.
        parent.setHidden(true);
        parent.setHidden(false);
        parent.addChild(child);

        assertEquals(List.of(ItemEvent.DESELECTED, ItemEvent.SELECTED), states);
        // Once shown again, the node lists itself as its one selected object.
        assertArrayEquals(new Object[] {parent}, parent.getSelectedObjects());
        assertSame(parent, child.getParentOdaLayerData());
        assertArrayEquals(new OdaLayerData[] {child}, parent.getChilds());
    }
}
