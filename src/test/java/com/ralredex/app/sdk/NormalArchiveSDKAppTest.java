/*
 * Robolectric tests of the application class. One checks that startup hands the game's binder to
 * the market provider. The other checks that lifecycle callbacks are forwarded and that
 * isAppInBackground is tracked. Lazy application loading lets a test install the market provider
 * before the application is created.
 */
package com.ralredex.app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ralredex.app.sdk.service.GameSdkImpl;

import market.MarketArchiveProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NormalArchiveSDKAppTest {
    @Test
    public void appStartHandsItsBinderToTheMarket() {
        // Registers the provider before the application is created, so the link call made at
        // startup reaches it.
        MarketArchiveProvider market = MarketArchiveProvider.install();

        assertEquals("com.ralredex.app.sdk", market.linkedPackage);
        assertTrue(market.gameBinder instanceof GameSdkImpl);
    }

    @Test
    public void gameCallbacksGetEventsUntilUnregistered() {
        NormalArchiveSDKApp app = (NormalArchiveSDKApp) RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        // A dynamic proxy records the name of every callback invoked. equals is answered by
        // identity so that unregistering can match the proxy. Without that, "equals" would also be
        // recorded as an event.
        Application.ActivityLifecycleCallbacks callbacks = (Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{Application.ActivityLifecycleCallbacks.class},
                (proxy, method, args) -> {
                    if(method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    events.add(method.getName());
                    return null;
                });
        app.registerActivityLifecycleCallbacks(callbacks);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // setup runs create, start and resume, so the app counts as being in the foreground.
        assertFalse(app.isAppInBackground());
        // Once the activity is stopped, the app counts as being in the background.
        controller.pause().saveInstanceState(new Bundle()).stop();
        assertTrue(app.isAppInBackground());
        // Unregistering before destroy is why the expected list ends at onActivityStopped, with no
        // destroy event.
        app.unregisterActivityLifecycleCallbacks(callbacks);
        controller.destroy();

        assertEquals(Arrays.asList("onActivityCreated", "onActivityStarted", "onActivityResumed",
                "onActivityPaused", "onActivitySaveInstanceState", "onActivityStopped"), events);
    }
}
