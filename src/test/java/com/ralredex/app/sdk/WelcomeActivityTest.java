package com.ralredex.app.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralredex.app.sdk.archive.TaskRunner;
import com.ralredex.app.sdk.link.LinkManager;
import com.ralredex.app.sdk.link.LinkResultCallback;

import market.MarketArchiveProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WelcomeActivityTest {
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private static void awaitTaskRunner() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskRunner.getInstance().execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void withPermissionStartsTheGameInANewTaskAndFinishes() throws Exception {
        MarketArchiveProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);

        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        awaitTaskRunner();

        Intent started = shadowOf(welcome).getNextStartedActivity();
        assertEquals("com.ralredex.app.sdk.GameActivity", started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void withoutPermissionAsksForStorageAndADenialFinishes() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);

        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        assertEquals(293, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        welcome.onRequestPermissionsResult(293, STORAGE, new int[]{-1, -1});
        assertEquals("请授予存储权限才能正常玩游戏~", ShadowToast.getTextOfLatestToast());
        assertTrue(welcome.isFinishing());
    }

    private static List<String> answers(String... packages) {
        List<String> answers = new ArrayList<>();
        for(String packageName: packages) {
            LinkManager.requestLink(packageName, new LinkResultCallback() {
                public void onDenied() {
                    answers.add("denied");
                }

                public void onGranted() {
                    answers.add("granted");
                }
            });
        }
        return answers;
    }

    @Test
    public void requestLinkIsGrantedOnlyForTheLinkedGame() {
        MarketArchiveProvider.install();

        assertEquals(Arrays.asList("granted", "denied"), answers("com.ralredex.app.sdk", "com.other.game"));
    }

    @Test
    public void requestLinkIsDeniedWithoutTheMarket() {
        RuntimeEnvironment.getApplication();

        assertEquals(Arrays.asList("denied"), answers("com.ralredex.app.sdk"));
    }
}
