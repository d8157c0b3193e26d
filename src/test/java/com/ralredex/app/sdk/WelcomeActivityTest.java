/*
 * Robolectric tests of the welcome screen and of requestLink. With storage granted, the screen
 * starts GameActivity in a new task and finishes. Without it, the screen asks for both storage
 * permissions and, if they are denied, shows a toast and finishes. requestLink is granted only for
 * the package the market linked, and is denied when no market provider is installed.
 */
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

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WelcomeActivityTest {
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    @Test
    public void withPermissionStartsTheGameInANewTaskAndFinishes() throws Exception {
        MarketArchiveProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);

        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        CountDownLatch done = new CountDownLatch(1);
        // The countdown runs only after tasks queued earlier on the single TaskRunner thread.
        // Waiting on it therefore assumes that the welcome screen's background work was queued
        // there first.
        TaskRunner.getInstance().execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));

        Intent started = shadowOf(welcome).getNextStartedActivity();
        assertEquals("com.ralredex.app.sdk.GameActivity", started.getComponent().getClassName());
        // Masks the other flags so that only the new-task bit is compared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void withoutPermissionAsksForStorageAndADenialFinishes() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);

        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        // The reply below must pass back the same request code.
        assertEquals(293, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // -1 is PackageManager.PERMISSION_DENIED, given for both permissions.
        welcome.onRequestPermissionsResult(293, STORAGE, new int[]{-1, -1});
        // The toast text must match exactly.
        assertEquals("请授予存储权限才能正常玩游戏~", ShadowToast.getTextOfLatestToast());
        assertTrue(welcome.isFinishing());
    }

    /**
     * requestLink answers synchronously, so the one-element array already holds the answer when it
     * returns. An array is used because the anonymous class can only capture effectively final
     * locals.
     */
    private static String answer(String packageName) {
        String[] answer = new String[1];
        LinkManager.requestLink(packageName, new LinkResultCallback() {
            public void onDenied() {
                answer[0] = "denied";
            }

            public void onGranted() {
                answer[0] = "granted";
            }
        });
        return answer[0];
    }

    @Test
    public void requestLinkIsGrantedOnlyForTheLinkedGame() {
        MarketArchiveProvider.install();

        assertEquals("granted", answer("com.ralredex.app.sdk"));
        assertEquals("denied", answer("com.other.game"));
    }

    @Test
    public void requestLinkIsDeniedWithoutTheMarket() {
        // Creates the application without installing the provider, so the link request has no
        // provider to answer it.
        RuntimeEnvironment.getApplication();

        assertEquals("denied", answer("com.ralredex.app.sdk"));
    }
}
