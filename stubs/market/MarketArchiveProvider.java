// Stand-in for the market app, another program on the device: its archive provider at the
// authority that NormalArchiveSDKApp.linkProvider names. It keeps the game that links and
// answers method_request_link for it.
package market;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.ralredex.app.sdk.link.LinkManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

public class MarketArchiveProvider extends ContentProvider {
    public String linkedPackage;
    public IBinder gameBinder;

    // puts the market on the device before the game starts, then starts the game (a LazyApplication run)
    public static MarketArchiveProvider install() {
        MarketArchiveProvider market = new MarketArchiveProvider();
        ProviderInfo info = new ProviderInfo();
        info.authority = LinkManager.AUTHORITY;
        market.attachInfo(RuntimeEnvironment.systemContext, info);
        ShadowContentResolver.registerProviderInternal(LinkManager.AUTHORITY, market);
        RuntimeEnvironment.getApplication();
        return market;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if("method_link".equals(method)) {
            this.linkedPackage = extras.getString("package");
            this.gameBinder = extras.getBinder("binder");
        }
        else if("method_request_link".equals(method)) {
            result.putBoolean("granted", extras.getString("package").equals(this.linkedPackage));
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
