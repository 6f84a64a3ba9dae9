package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureInfoTest {

    /** A sixtieth of a second as the camera reports it, 16,666,667 ns, reads 1/60 on the watermark. */
    @Test
    public void aSixtiethOfASecondReadsOneSixtieth() {
        CaptureInfo info = new CaptureInfo("", 0L, 0, 0f, 16666667L / 1e9, 0, "", 0f);
        assertEquals("1/60", info.exposureSummary());
    }
}
