package net.talveren.asdk.core;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import net.talveren.asdk.core.auth.AuthService;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.platform.PlatformServer;

/**
 * What the SDK tests share: the platform stand-in, a user in place of the login's AuthService,
 * and waiting for work that finishes on other threads and the main looper.
 */
public abstract class PlatformTest {
  protected static PlatformServer platform;

  @BeforeClass
  public static void startPlatform() throws Exception {
    platform = PlatformServer.startForSdk();
  }

  @AfterClass
  public static void stopPlatform() {
    platform.stop();
  }

  public static void signIn(boolean authorized) {
    // Every method of this AuthService that returns boolean answers `authorized`; every other
    // method returns null.
    ServiceLocator.register(AuthService.class, Proxy.newProxyInstance(
        AuthService.class.getClassLoader(), new Class<?>[] {AuthService.class},
        (proxy, method, args) -> method.getReturnType() == boolean.class ? authorized : null));
  }

  /** Signs in as the stand-in's account: its access token kept where the login keeps it. */
  public static void signInAsAccount() {
    platform.accounts.accessTokens.add("access-account");
    // commit writes at once, so the token is stored before anything reads it.
    Core.getInstance().getContext().getSharedPreferences("Gree", Context.MODE_PRIVATE).edit()
        .putString("token", "access-account").commit();
  }

  public static void await(BooleanSupplier done) throws InterruptedException {
    // Ten seconds at most; each round runs whatever was posted to the main looper, then sleeps 10
    // ms so worker threads can move.
    long end = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      shadowOf(getMainLooper()).idle();
      Thread.sleep(10);
    }
  }
}
