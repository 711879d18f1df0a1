package com.pelvano.libs.draws.graph;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RotateRectFTest {

    @Test
    public void rectWithACornerOutsideTheRotatedRectIsNotContained() {
        // A 100x100 square turned 45 degrees is a diamond around (50, 50).
        RotateRectF diamond = new RotateRectF(0, 0, 100, 100, 45);

        assertTrue(diamond.contains(40, 40, 60, 60));
        // (0, 50) and (50, 100) lie inside the diamond, the corner (0, 100) lies outside.
        assertFalse(diamond.contains(0, 50, 50, 100));
    }
}
