// The host's part, run by the README's start command: the market app is on the device, the game
// starts, the user grants storage, and the welcome screen hands over to the game.
package market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralredex.app.sdk.WelcomeActivity;
import com.ralredex.app.sdk.archive.TaskRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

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
    }
}
