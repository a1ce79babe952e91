/*
 * Checks that getIgnorableConflictIndex marks every listed code, including the largest, and that
 * 2047 is ignorable under the unit conflict selection.
 */
package tornenex.sil.be.core;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tornenex.sil.be.core.impl.cConflict;

public class ConflictTest {
    @Test
    public void largestListedCodeIsIgnorable() {
        boolean[] ignorable = cConflict.getIgnorableConflictIndex(new int[] {3, 5});
        assertTrue(cConflict.isIgnorable(3, ignorable));
        assertTrue(cConflict.isIgnorable(5, ignorable));
        assertTrue(cConflict.isIgnorable(2047,
                cConflict.getIgnorableConflictIndex(cConflict.selectUnitConflicts())));
    }
}
