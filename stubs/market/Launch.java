// The host's part, run by the README's start command: the market app is on the device, the game
// starts, the user grants storage, and the welcome screen hands over to the game; then the market
// makes a save-game archive of it across the game's binder.
package market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.ralredex.app.sdk.WelcomeActivity;
import com.ralredex.app.sdk.archive.TaskRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Launch {
    @Test
    public void start() throws Exception {
        MarketArchiveProvider market = MarketArchiveProvider.install();
        System.out.println("market: linked " + market.linkedPackage + " with binder " + market.gameBinder);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        CountDownLatch done = new CountDownLatch(1);
        TaskRunner.getInstance().execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        Intent started = shadowOf(welcome).getNextStartedActivity();
        System.out.println("welcome: started " + started.getComponent().getClassName() + ", finished " + welcome.isFinishing());

        System.out.println("isGameActive: " + market.isGameActive());
        File files = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/files");
        for(String name: new String[]{"slot1.sav", "slot2.sav", "cache/tmp.bin"}) {
            new File(files, name).getParentFile().mkdirs();
            Files.write(new File(files, name).toPath(), ("save " + name).getBytes());
        }
        String[] collected = market.collectFiles(true, new String[]{"Android/data/%s/files"}, new String[]{"/cache"});
        System.out.println("collectFiles: " + Arrays.toString(collected));
        File zip = new File(app.getCacheDir(), "archive.zip");
        System.out.println("zipFiles: " + market.zipFiles(true, zip.getPath(), collected));
        MarketArchiveProvider.Archive archive = MarketArchiveProvider.readArchive(zip, true);
        System.out.println("archive: header " + archive.header + " bytes, entries " + archive.entries);
    }
}
