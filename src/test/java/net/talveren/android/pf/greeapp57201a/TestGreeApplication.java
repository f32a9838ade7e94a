package net.talveren.android.pf.greeapp57201a;

import java.lang.reflect.Method;

import com.parse.Parse;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * The application as each test starts it (robolectric.properties). Robolectric starts an application for every test
 * in one process, and Parse starts once a process, so Parse is ended after each test, as the process ends it.
 */
public class TestGreeApplication extends GreeApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {}

    @Override
    public void prepareTest(Object test) {}

    @Override
    public void afterTest(Method method) {
        // its queue of commands never started: the host does not grant the network state's permission
        ReflectionHelpers.setStaticField(Parse.class, "eventuallyQueue", null);
        ReflectionHelpers.callStaticMethod(Parse.class, "destroy");
    }
}
