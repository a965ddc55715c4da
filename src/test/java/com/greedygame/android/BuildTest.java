/*
 * Checks that init with no ad units reports proceed and then an error message to the listener,
 * with nothing else recorded.
 */
package com.greedygame.android;

import static org.junit.Assert.assertEquals;

import com.greedygame.android.agent.AdOptions;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void initWithoutAdUnitsGivesProceedThenErrorWithoutNativeSide() {
        SdkTestSupport.Recorder recorder = new SdkTestSupport.Recorder();

        SdkTestSupport.init(SdkTestSupport.activity(), new AdOptions(), recorder);

        // No looper is idled, so both events must be delivered during init itself.
        assertEquals(Arrays.asList("proceed", "error:GreedyGame SDK cannot be initialized without adding AdUnits"),
                recorder.events);
    }
}
