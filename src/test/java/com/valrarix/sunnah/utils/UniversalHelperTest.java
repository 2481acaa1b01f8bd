/*
 * Checks that rounding 0.76677 to two places rounds up to 0.77.
 */
package com.valrarix.sunnah.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UniversalHelperTest {

    @Test
    public void roundsToTheAskedDecimalPlaces() {
        assertEquals(0.77, UniversalHelper.round(0.76677, 2), 0);
    }
}
