/*
 * Drives GameSdkImpl through the market stub, which calls the game's binder with transact, so
 * argument marshalling is tested along with each operation. Files are written under Robolectric's
 * external storage directory, which stands for the sdcard. The stub is installed before every
 * test, which also starts the application.
 */
package com.ralredex.app.sdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Environment;

import market.MarketArchiveProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GameSdkImplTest {
    /**
     * The app's external files directory, relative to the sdcard. It is what the root template
     * "Android/data/%s/files" must expand to for collectFiles to find files here.
     */
    private static final String FILES = "Android/data/com.ralredex.app.sdk/files";
    private MarketArchiveProvider market;
    private File sdcard;

    @Before
    public void setUp() {
        this.market = MarketArchiveProvider.install();
        this.sdcard = Environment.getExternalStorageDirectory();
    }

    /**
     * Creates any parent directories and returns the absolute path of the written file.
     */
    private String save(String path, String content) throws Exception {
        File file = new File(this.sdcard, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        return file.getPath();
    }

    @Test
    public void linkIsKeptUntilTheMarketBinderDies() {
        GameSdkImpl sdk = (GameSdkImpl) this.market.gameBinder;
        // The link arrives through the setLinkFunction call that install runs by idling the main
        // looper.
        assertSame(this.market.link, sdk.callback.asBinder());

        // die calls the death recipient that the SDK registered with linkToDeath, and the SDK
        // responds by dropping its callback.
        this.market.link.die();
        assertNull(sdk.callback);
    }

    @Test
    public void isGameActiveAnswersWhetherAnActivityIsResumed() throws Exception {
        // No activity has been resumed yet.
        assertFalse(this.market.isGameActive());
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(this.market.isGameActive());
    }

    @Test
    public void collectFilesWalksRootsUnderSdcardSkippingExcludedParts() throws Exception {
        String kept = this.save(FILES + "/slot/1.sav", "a");
        this.save(FILES + "/cache/tmp", "b");
        String absolute = this.save("other/2.sav", "c");

        // With onSdcard true, the root is taken relative to the sdcard, with %s filled in by the
        // game's package. A path containing "/cache" is dropped, and other/2.sav lies outside the
        // root. Only 1.sav is left.
        String[] files = this.market.collectFiles(true, new String[]{"Android/data/%s/files"}, new String[]{"/cache"});
        assertArrayEquals(new String[]{kept}, files);
        // With onSdcard false, the root is an absolute path used as given, and here it is a single
        // file.
        assertArrayEquals(new String[]{absolute}, this.market.collectFiles(false, new String[]{absolute}, new String[0]));
    }

    @Test
    public void zipFilesOnSdcardEncodesAndCountsBytes() throws Exception {
        String[] files = {this.save(FILES + "/1.sav", "abc"), this.save(FILES + "/2.sav", "defgh")};
        File zip = new File(this.sdcard, "archive.zip");

        assertTrue(this.market.zipFiles(true, zip.getPath(), files));
        byte[] raw = Files.readAllBytes(zip.toPath());
        // Bytes 4 and 5, just after the header, are not the zip signature "PK", which shows that
        // the archive is encoded on disk.
        assertFalse(raw[4] == 'P' && raw[5] == 'K');
        MarketArchiveProvider.Archive archive = MarketArchiveProvider.readArchive(zip, true);
        // The header counts content bytes: "abc" plus "defgh" gives 3 + 5 = 8.
        assertEquals(8, archive.header);
        // With onSdcard true, entry names are the sdcard-relative path with "sdcard/" in front.
        assertEquals(Arrays.asList("sdcard/" + FILES + "/1.sav", "sdcard/" + FILES + "/2.sav"), archive.entries);
    }

    @Test
    public void zipFilesOffSdcardDropsThePrefixSkipsMissingFilesAndFailsOnUnreadableOnes() throws Exception {
        String[] files = {this.save(FILES + "/1.sav", "abc"), new File(this.sdcard, "gone.sav").getPath()};
        File zip = new File(this.sdcard, "archive.zip");

        // The missing gone.sav is skipped rather than failing the whole zip.
        assertTrue(this.market.zipFiles(false, zip.getPath(), files));
        MarketArchiveProvider.Archive archive = MarketArchiveProvider.readArchive(zip, false);
        // Without onSdcard, the header is 0 and entry names carry no "sdcard/" prefix.
        assertEquals(0, archive.header);
        assertEquals(Arrays.asList(FILES + "/1.sav"), archive.entries);

        // opens, but reading fails (EIO), even as root
        assertFalse(this.market.zipFiles(false, zip.getPath(), new String[]{files[0], "/proc/self/mem"}));
    }

    @Test
    public void exitGameExitsWithMinusOne() throws Exception {
        // The security manager turns System.exit into a SecurityException, which comes back
        // through the in-process transact. Allowing every other permission lets the previous
        // manager be put back in finally.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            this.market.exitGame();
            fail();
        } catch(SecurityException e) {
            assertEquals("exit -1", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
