package net.talveren.android.pf.greeapp57201a;

import java.lang.reflect.Method;

import com.parse.Parse;

import net.talveren.asdk.core.logging.LoggerFacade;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * The application as each test starts it (robolectric.properties). Robolectric starts an application for every test
 * in one process, so what the end of a process ends is ended after each test: Parse, which starts once a process,
 * and the log polling's timer of a session not logged out.
 */
public class TestGreeApplication extends GreeApplication implements TestLifecycleApplication {
    /**
     * Nothing to prepare: each test starts its own application.
     */
    @Override
    public void beforeTest(Method method) {}

    @Override
    public void prepareTest(Object test) {}

    @Override
    public void afterTest(Method method) {
        // Stopped first, so a session's timer does not run on into the next test.
        LoggerFacade.stopPolling();
        // its queue of commands never started: the host does not grant the network state's permission; Parse makes
        // the queue on a thread of its own under this lock, so held, none comes between dropping it and the end
        synchronized (ReflectionHelpers.getStaticField(Parse.class, "MUTEX")) {
            ReflectionHelpers.setStaticField(Parse.class, "eventuallyQueue", null);
            ReflectionHelpers.callStaticMethod(Parse.class, "destroy");
        }
    }
}
