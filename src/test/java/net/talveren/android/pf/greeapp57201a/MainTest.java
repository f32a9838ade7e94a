/*
 * Drives the Main activity under Robolectric. start() builds the activity, waits on its background
 * asset check and drains the main looper. firstFrame() then replays the GL thread's surface and
 * draw calls so the engine initialises. Engine calls are read back in order through EngineLog.
 * Sound is driven with CommandDispatcher int arrays and the static Se* methods, then checked on
 * the MediaPlayer or the effect channel pool. LoadingSoundPool gives effect loads a nonzero id,
 * and start() resets the static hot_start that tests would otherwise share.
 */
package net.talveren.android.pf.greeapp57201a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingSoundPool.class)
public class MainTest {

    /** Starts Main and waits for its StartupTask to check the assets (state 0 ok, -1 failed). */
    static ActivityController<Main> start() throws InterruptedException {
        // hot_start is static and outlives each test. Zeroing it lets the first surface creation
        // report 0 and the next one 1, as the first test expects.
        Main.hot_start = 0;
        // Every media source reports a 1000 ms duration and no preparation delay, so music players
        // can prepare and start without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main.InitState init = controller.get().mInitWorker;
        // Polls up to 200 times at 50 ms, about 10 s, while state is still 1. The loop ends early
        // once the check sets 0 or -1.
        for (int i = 0; i < 200 && init.state == 1; i++) {
            Thread.sleep(50);
        }
        // Runs whatever the startup task posted back to the main thread, so its result is visible
        // before the caller asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The GL thread's part: the surface and the first frame, which initialises the engine. */
    static void firstFrame(Main main) {
        // The 480 x 800 size is passed on unchanged to onNdkSurfaceChanged, as the first test
        // checks.
        main.mRenderer.onSurfaceCreated(null, null);
        main.mRenderer.onSurfaceChanged(null, 480, 800);
        main.mRenderer.onDrawFrame(null);
        // Draining the looper lets posted UI work, such as closing the progress dialog, run before
        // the caller checks it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static void command(int... data) {
        // dispatchCommand returns how many ints it consumed from offset 0, so each array must be
        // exactly one command. For example, 103, 0, 0, 800, 1 must return 5.
        assertEquals(data.length, CommandDispatcher.dispatchCommand(data, 0));
    }

    @Test
    public void theProgressDialogStaysUntilTheAssetsAreCheckedThenTheEngineStartsAndDrawsFrames() throws Exception {
        Main main = start().get();
        EngineLog engine = new EngineLog();
        assertTrue(main.progressDialog.isShowing());
        // The file is already unpacked while the progress dialog is still showing.
        assertTrue(new File(main.getFilesDir(), "snd.bin").isFile());

        firstFrame(main);
        assertFalse(main.progressDialog.isShowing());
        String files = main.getFilesDir().getPath() + "/";
        // Paths handed to the engine end with a slash. Only the start of shdAdInit's arguments is
        // checked.
        assertTrue(engine.next("Main.shdAdInit").startsWith("Main.shdAdInit(" + files + ", "));
        assertEquals("shdGLRenderer.onNdkSurfaceCreated(" + files + ", 0)", engine.next("shdGLRenderer.onNdkSurfaceCreated"));
        assertEquals("shdGLRenderer.onNdkSurfaceChanged(480, 800)", engine.next("shdGLRenderer.onNdkSurfaceChanged"));
        main.mRenderer.onDrawFrame(null);
        assertTrue(engine.next("shdGLRenderer.onNdkDrawFrame").startsWith("shdGLRenderer.onNdkDrawFrame(1, 0, 0, "));

        // A second onSurfaceCreated is answered with shdAdHotstart, and the surface call ends in 1
        // instead of 0.
        main.mRenderer.onSurfaceCreated(null, null); // the surface made again, the engine hot
        assertEquals("Main.shdAdHotstart()", engine.next("Main.shdAdHotstart"));
        assertEquals("shdGLRenderer.onNdkSurfaceCreated(" + files + ", 1)", engine.next("shdGLRenderer.onNdkSurfaceCreated"));
    }

    @Test
    public void aFailedAssetCheckShowsTheErrorDialogWhoseExitEndsTheGame() throws Exception {
        // A directory under the file's name keeps the check from writing it, so state ends at -1.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "snd.bin").mkdirs(); // the unzip cannot write it
        Main main = start().get();

        assertEquals(-1, main.mInitWorker.state);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Shadows.shadowOf(dialog).getMessage().toString().startsWith("File unzip error!"));
        // After the positive button and a drained looper, the activity is finishing and hot_start
        // is still 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertEquals(0, Main.hot_start);
    }

    @Test
    public void pauseStopsTheMusicAndResumeWithFocusPlaysItAgain() throws Exception {
        ActivityController<Main> controller = start();
        Main main = controller.get();
        // These three commands set up the player that ends up on channel 0. Their arguments are
        // read by CommandDispatcher.
        command(101, 1);
        command(102, 0, 1);
        command(103, 0, 0, 800, 1);
        MediaPlayer bgm = main.mSound.audioEngine.channels[0].player;
        // Playback is checked only after the window has gained focus.
        main.onWindowFocusChanged(true);
        assertTrue(bgm.isPlaying());

        // Pause stops and resume restarts the same MediaPlayer, so the reference taken above stays
        // valid across both.
        controller.pause();
        assertFalse(bgm.isPlaying());

        controller.resume();
        assertTrue(bgm.isPlaying());
    }

    @Test
    public void theMusicFadesInFromSilenceAndOutToItsStopStepByStep() throws Exception {
        Main main = start().get();
        command(101, 1);
        command(102, 0, 1);
        command(103, 0, 0, 800, 1);
        MediaPlayer bgm = main.mSound.audioEngine.channels[0].player;

        SignedInMain.gl(() -> { // the frames' commands and updates, on the renderer's thread
            command(106, 1000, 500, 0); // fade in to 500 over 1 s
            for (int i = 0; i < 5; i++) {
                // Five 100 ms steps reach 500 ms, half of the 1000 ms fade.
                main.mSound.audioEngine.updateAll(100);
            }
        });
        assertEquals(0.125f, Shadows.shadowOf(bgm).getLeftVolume(), 0.001f); // half the time: a quarter of the way

        SignedInMain.gl(() -> {
            command(105, 1000, 0); // fade out over 1 s
            // Half of the 1 s fade-out leaves three quarters of 0.125, which is 0.09375.
            main.mSound.audioEngine.updateAll(500);
        });
        assertEquals(0.09375f, Shadows.shadowOf(bgm).getLeftVolume(), 0.001f);
        // The remaining 500 ms finishes the fade-out, and the player ends stopped rather than
        // playing at zero volume.
        SignedInMain.gl(() -> main.mSound.audioEngine.updateAll(500));
        assertFalse(bgm.isPlaying());
    }

    @Test
    public void aPausedEffectKeepsItsTimeUntilResumed() throws Exception {
        Main main = start().get();
        SignedInMain.gl(() -> {
            // SeInit comes before any SeLoad in every effect test here.
            Main.SeInit(8);
            Main.SeLoad(4, 2, 1000, 0, 1); // effect 4 is pack entry 2, 1 s long
            // Tag 7 plays effect 4, 206 pauses the tag and 207 resumes it.
            command(204, 7, 4, 1, 1, 0);
            command(206, 7);
            // Two 1000 ms updates would end a 1 s effect that was running. Because it still plays
            // after 207, paused time is not counted.
            main.mSound.seManager.channelPool.update(1000);
            main.mSound.seManager.channelPool.update(1000);
            command(207, 7);
        });
        assertTrue(SignedInMain.gl(() -> Main.SeIsPlaying(7)));
        SignedInMain.gl(() -> Main.SeUnload(4));
    }

    @Test
    public void aTagPlayedAgainIsPausedResumedAndFadedOnItsPlayingChannel() throws Exception {
        Main main = start().get();
        SoundChannelPool pool = main.mSound.seManager.channelPool;
        SignedInMain.gl(() -> {
            Main.SeInit(8);
            Main.SeLoad(5, 2, 1000, 0, 2); // 1 s long, two at a time
            command(204, 7, 5, 1, 1, 0);
            pool.update(500);
            command(204, 7, 5, 1, 1, 0); // the same tag on the next channel
            pool.update(600); // the first one ends
        });

        // The second play started at 500 ms on another channel. At 1100 ms the first has ended, so
        // pause, resume and stop must find the second channel.
        assertTrue(SignedInMain.gl(() -> Main.SeIsPlaying(7)));
        SignedInMain.gl(() -> command(206, 7));
        assertFalse(SignedInMain.gl(() -> Main.SeIsPlaying(7)));
        SignedInMain.gl(() -> command(207, 7));
        assertTrue(SignedInMain.gl(() -> Main.SeIsPlaying(7)));
        SignedInMain.gl(() -> {
            // 205 on tag 7 leaves it no longer playing by the 250 ms update.
            command(205, 7);
            pool.update(250);
        });
        assertFalse(SignedInMain.gl(() -> Main.SeIsPlaying(7)));
        SignedInMain.gl(() -> Main.SeUnload(5));
    }

    @Test
    public void backMenuCameraKeysAndTouchesReachTheEngineInTheNextFrame() throws Exception {
        Main main = start().get();
        firstFrame(main);
        EngineLog engine = new EngineLog();
        // Back is consumed without finishing the activity. It, the keys and the touch are held
        // until the next frame passes them to the engine.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        main.mView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 340, 0));
        main.mRenderer.onDrawFrame(null);

        assertFalse(main.isFinishing());
        String frame = engine.next("shdGLRenderer.onNdkDrawFrame");
        // The touch at 120, 340 appears among the frame's leading arguments.
        assertTrue(frame, frame.startsWith("shdGLRenderer.onNdkDrawFrame(1, 6, 1, 120, 340, 0, 0, 0, "));
    }

    @Test
    public void theEngineLoadsPlaysStopsAndUnloadsAnEffect() throws Exception {
        start();
        Main.SeInit(8);
        Main.SeLoad(3, 2, 0, 0, 1); // effect 3 is pack entry 2, played once at a time
        command(204, 5, 3, 1, 1, 0);
        assertTrue(Main.SeIsPlaying(5));
        command(204, 6, 3, 1, 1, 0); // over its play count: refused
        assertFalse(Main.SeIsPlaying(6));

        command(205, 5);
        assertFalse(Main.SeIsPlaying(5));
        Main.SeUnload(3);
        // findSlot answers -1 once no cache slot holds the effect.
        assertEquals(-1, SoundCache.findSlot(3));

        // The flag switches the shared voiceLimit between the two GameConstants values.
        Main.SeSetLimit(true);
        assertEquals(GameConstants.minVoices, GameConstants.voiceLimit);
        Main.SeSetLimit(false);
        assertEquals(GameConstants.maxVoices, GameConstants.voiceLimit);
    }
}
