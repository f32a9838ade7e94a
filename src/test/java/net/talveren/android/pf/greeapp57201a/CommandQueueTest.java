package net.talveren.android.pf.greeapp57201a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Runs in surefire's engine-commands execution, where the engine stand-in hands SHD_COMMANDS to the first frame. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingSoundPool.class)
public class CommandQueueTest {

    /**
     * The engine's commands for this frame start music on channel 0 at volume 250.
     */
    @Test
    public void aFrameRunsTheEnginesCommandsAndStepsOverCodesItDoesNotDispatch() throws Exception {
        Main main = MainTest.start().get();
        MainTest.firstFrame(main);

        main.mRenderer.onDrawFrame(null); // SHD_COMMANDS: play track 0 (entry 2), codes 1 and 7, volume 250

        MediaPlayer bgm = main.mSound.audioEngine.channels[0].player;
        assertTrue(bgm.isPlaying());
        // 250 on the engine's volume scale reads back as 0.25, so the scale runs to 1000.
        assertEquals(0.25f, Shadows.shadowOf(bgm).getLeftVolume(), 0.001f);
    }
}
