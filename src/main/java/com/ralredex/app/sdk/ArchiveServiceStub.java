package com.ralredex.app.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

// the binder the market app calls to make save-game archives of the game
public abstract class ArchiveServiceStub extends Binder implements IInterface {
    public static final String DESCRIPTOR = "com.ralredex.app.sdk.ArchiveServiceStub";

    public ArchiveServiceStub() {
        super();
        this.attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public abstract void setLinkFunction(String packageName, IGameLink link);

    public abstract boolean isGameActive(String packageName);

    public abstract boolean zipFiles(String packageName, boolean onSdcard, String zipPath, String[] files);

    public abstract String[] collectFiles(String packageName, boolean onSdcard, String[] roots, String[] excludes);

    public abstract void exitGame(String packageName);
}
