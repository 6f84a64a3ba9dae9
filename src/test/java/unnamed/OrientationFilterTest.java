/*
 * Feeds one filter a sequence of readings and checks the continuous angles it returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The panorama sweep's roll angle keeps counting across the ±180° wrap, both ways. */
public class OrientationFilterTest {
    @Test
    public void aSweepAcrossTheWrapStaysContinuousAndARestartTakesTheReadingAsItIs() {
        OrientationFilter filter = new OrientationFilter();
        assertEquals(170.0, filter.filter(170.0), 1e-9);
        // A reading of -170 after 170 is a 20° step forward, so 190.
        assertEquals(190.0, filter.filter(-170.0), 1e-9);
        assertEquals(200.0, filter.filter(-160.0), 1e-9);
        assertEquals(170.0, filter.filter(170.0), 1e-9);

        filter.primed = false;
        assertEquals(-170.0, filter.filter(-170.0), 1e-9);
        // After priming, a reading of 170 after -170 is a 20° step back, so -190.
        assertEquals(-190.0, filter.filter(170.0), 1e-9);
    }
}
