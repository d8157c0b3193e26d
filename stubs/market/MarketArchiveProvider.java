// Stand-in for the market app, another program on the device: its archive provider at the
// authority that NormalArchiveSDKApp.linkProvider names. It keeps the game that links, links back
// with its own IGameLink, answers method_request_link, calls the game's archive binder through
// transact as the market does from its own process, and reads an archive back.
package market;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralredex.app.sdk.ArchiveServiceStub;
import com.ralredex.app.sdk.IGameLink;
import com.ralredex.app.sdk.link.LinkManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MarketArchiveProvider extends ContentProvider {
    public String linkedPackage;
    public IBinder gameBinder;
    public final GameLink link = new GameLink();

    // the market's callback binder; it keeps the death recipient the game gives it and can be made to die
    public static class GameLink extends Binder implements IGameLink {
        private DeathRecipient recipient;

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * android.os.Binder's linkToDeath does nothing for a local binder, because a local binder
         * cannot die on its own. This stub keeps the recipient instead, so that die can call
         * binderDied, which a real local Binder never does.
         */
        @Override
        public void linkToDeath(DeathRecipient recipient, int flags) {
            this.recipient = recipient;
        }

        @Override
        public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
            this.recipient = null;
            return true;
        }

        public void die() {
            this.recipient.binderDied();
        }
    }

    public static class Archive {
        public int header;
        public final List<String> entries = new ArrayList<>();
    }

    // puts the market on the device before the game starts, then starts the game (a LazyApplication run)
    public static MarketArchiveProvider install() {
        MarketArchiveProvider market = new MarketArchiveProvider();
        ProviderInfo info = new ProviderInfo();
        info.authority = LinkManager.AUTHORITY;
        market.attachInfo(RuntimeEnvironment.systemContext, info);
        ShadowContentResolver.registerProviderInternal(LinkManager.AUTHORITY, market);
        RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        return market;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if("method_link".equals(method)) {
            this.linkedPackage = extras.getString("package");
            this.gameBinder = extras.getBinder("binder");
            // links back once the game has started, as another process would
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    this.transact(ArchiveServiceStub.TRANSACTION_setLinkFunction, data -> data.writeStrongBinder(this.link));
                } catch(RemoteException e) {
                    e.printStackTrace();
                }
            });
        }
        else if("method_request_link".equals(method)) {
            result.putBoolean("granted", extras.getString("package").equals(this.linkedPackage));
        }
        return result;
    }

    private Parcel transact(int code, Consumer<Parcel> arguments) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(ArchiveServiceStub.DESCRIPTOR);
        data.writeString(this.linkedPackage);
        arguments.accept(data);
        this.gameBinder.transact(code, data, reply, 0);
        reply.readException();
        return reply;
    }

    public boolean isGameActive() throws RemoteException {
        return this.transact(ArchiveServiceStub.TRANSACTION_isGameActive, data -> {}).readInt() != 0;
    }

    public String[] collectFiles(boolean onSdcard, String[] roots, String[] excludes) throws RemoteException {
        return this.transact(ArchiveServiceStub.TRANSACTION_collectFiles, data -> {
            data.writeInt(onSdcard ? 1 : 0);
            data.writeStringArray(roots);
            data.writeStringArray(excludes);
        }).createStringArray();
    }

    public boolean zipFiles(boolean onSdcard, String zipPath, String[] files) throws RemoteException {
        return this.transact(ArchiveServiceStub.TRANSACTION_zipFiles, data -> {
            data.writeInt(onSdcard ? 1 : 0);
            data.writeString(zipPath);
            data.writeStringArray(files);
        }).readInt() != 0;
    }

    public void exitGame() throws RemoteException {
        this.transact(ArchiveServiceStub.TRANSACTION_exitGame, data -> {});
    }

    // an archive made with onSdcard is encoded; encoding it again gives it back
    public static Archive readArchive(File file, boolean encoded) throws IOException {
        byte[] buf = Files.readAllBytes(file.toPath());
        if(encoded) {
            LinkManager.encode(buf);
        }
        Archive archive = new Archive();
        archive.header = ByteBuffer.wrap(buf).getInt();
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(buf, 4, buf.length - 4));
        for(ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            archive.entries.add(entry.getName());
        }
        return archive;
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
