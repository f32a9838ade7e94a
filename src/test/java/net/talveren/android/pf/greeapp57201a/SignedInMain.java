package net.talveren.android.pf.greeapp57201a;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import android.content.Intent;
import android.webkit.WebView;

import net.talveren.asdk.api.auth.AuthApi;
import net.talveren.asdk.core.PlatformTest;
import net.talveren.asdk.core.auth.SetupActivity;
import net.talveren.asdk.core.ui.ShadowPageWebView;
import net.talveren.asdk.core.util.ContextProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

/**
 * Main started with the engine and platform stand-ins, its first frame drawn, and signed in as the engine signs in:
 * ReqLogin on the GL thread's turn (for a player new to the platform through its setup page, where the player signs
 * in), answered twice (authorized, then the user loaded).
 */
@Config(shadows = {LoadingSoundPool.class, ShadowPageWebView.class})
public abstract class SignedInMain extends PlatformTest {
    protected Main main;
    protected EngineLog engine;

    @Before
    public void startAndSignIn() throws Exception {
        // AuthApi keeps its service in a static field, which would otherwise point at an earlier
        // test's application.
        Field service = AuthApi.class.getDeclaredField("authService"); // the earlier application's
        service.setAccessible(true);
        service.set(null, null);
        // Caches are static too; left filled, a test's first lookups would not reach the platform.
        NickNameLoader.mUserNames = null; // the caches of an earlier run of the game
        IgnoreChecker.mIgnoredList = null;
        main = MainTest.start().get();
        MainTest.firstFrame(main);
        engine = new EngineLog();
        // An account already set up skips the setup page, so the login is answered without it.
        platform.accounts.setUp = !newUser();
        gl(() -> GreeSdkUty.ReqLogin(2, 1));
        if (newUser()) {
            signInOnTheSetupPage();
        }
        // Both answers carry the same values; the first is authorization, the second the loaded
        // user.
        assertEquals("GreeSdkUty.ResultLogin(1, 1)", engine.next("GreeSdkUty.ResultLogin"));
        assertEquals("GreeSdkUty.ResultLogin(1, 1)", engine.next("GreeSdkUty.ResultLogin"));
    }

    /** Whether the player is new to the platform, whose login then leads through its setup page. */
    protected boolean newUser() {
        return true;
    }

    private void signInOnTheSetupPage() throws Exception {
        // The setup activity is started asynchronously after ReqLogin, so its intent is awaited.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent setup = shadowOf(main).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), setup.getComponent().getClassName());
        Robolectric.buildActivity(SetupActivity.class, setup).setup();
        await(() -> ShadowDialog.getLatestDialog() instanceof SetupActivity.SetupDialog);
        WebView page = ((SetupActivity.SetupDialog) ShadowDialog.getLatestDialog()).getWebView();
        assertEquals(ContextProvider.getSetupUrl(), shadowOf(page).getLastLoadedUrl());
        // Signing in on the page lets the pending login continue to its two answers.
        assertTrue(((ShadowPageWebView) Shadow.extract(page)).click("signin"));
    }

    /** A call of the engine, made on a thread of its own as the renderer's thread makes it; returns its value. */
    static <T> T gl(Callable<T> call) throws Exception {
        // The call runs on its own thread, as the engine's calls do; join waits for it, then the
        // main looper runs what it posted, so a call's UI work is done when gl returns.
        FutureTask<T> task = new FutureTask<T>(call);
        Thread thread = new Thread(task, "GLThread");
        thread.start();
        thread.join();
        shadowOf(getMainLooper()).idle();
        // An exception thrown by the call is rethrown here wrapped in an ExecutionException.
        return task.get();
    }

    static void gl(Runnable call) throws Exception {
        gl(() -> {
            call.run();
            return null;
        });
    }
}
