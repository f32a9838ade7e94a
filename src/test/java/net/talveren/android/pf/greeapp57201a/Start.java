package net.talveren.android.pf.greeapp57201a;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.game.GameServer;
import standin.notice.NoticeServer;
import standin.platform.PlatformServer;

/**
 * The start (README, "Start"): Main under Robolectric with the engine stand-in and the stand-in servers. It does the
 * GL thread's part, which Robolectric does not run, makes a few of the engine's own calls on that thread's turn and
 * prints what the screen shows; the engine stand-in prints its lines to stdout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingSoundPool.class)
public class Start {

    public static void main(String[] args) {
        // Runs this class outside a test task; each failure's trace is printed and the exit code
        // is 0 only if all passed.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Before the application starts (it starts the platform SDK): the servers, each with its setting. */
    @BeforeClass
    public static void servers() throws Exception {
        // Servers start before Main, since the application starts the platform SDK and reads these
        // settings when it does.
        PlatformServer.startForSdk();
        // Loaded before NvGetKey, which is native; the game server encrypts with the key it
        // returns.
        System.loadLibrary("shd_lib"); // the game server stand-in encrypts under the engine's key
        System.setProperty("game.server", new GameServer(new String(HttpIf.NvGetKey())).url());
        NoticeServer notice = new NoticeServer().put("top_and_en.php", "<p>Welcome back!</p>");
        System.setProperty("notice.url", notice.baseUrl());
    }

    @Test
    public void start() throws Exception {
        Main main = MainTest.start().get();
        screen("Main created, its assets checked", main);

        // Robolectric runs no GL thread, so the renderer's callbacks are called here by hand: a
        // 480 by 800 surface, then six frames.
        main.mRenderer.onSurfaceCreated(null, null);
        main.mRenderer.onSurfaceChanged(null, 480, 800);
        for (int frame = 1; frame <= 6; frame++) {
            main.mRenderer.onDrawFrame(null);
            // Made after the engine's first frames, once it has started.
            if (frame == 2) { // the engine's own calls: a sound, the top notice and the server's date
                Main.SeInit(8);
                Main.SeLoad(1, 2, 0, 0, 1);
                AndroidUty.NoticeOpen(false, 1, null, false);
                HttpSender.HttpGetServerDate(1);
            }
            // Gives the servers' threads time to answer; idling then delivers what they posted to
            // the main looper.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        screen("after 6 frames", main);
    }

    private static void screen(String when, Main main) {
        System.out.println("---- screen, " + when + ":");
        print(main.findViewById(android.R.id.content), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("  dialog " + dialog.getClass().getSimpleName() + ":");
                print(dialog.getWindow().getDecorView(), "    ");
            }
        }
    }

    /** One line per view shown: its type, id, and text or page. */
    private static void print(View view, String indent) {
        // A view not shown is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        // Only positive ids are looked up; views without a resource id get no name.
        if (view.getId() > 0) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof WebView) {
            line += " " + shadowOf((WebView) view).getLastLoadedUrl();
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
