/*
 * Turns incoming binder transactions into calls on five abstract operations that a subclass
 * implements. Every call must start with the interface token and then the caller's package name,
 * followed by that operation's own arguments in a fixed order. The reply always begins with the
 * no-exception marker and then holds the result, if there is one. Codes outside the five
 * consecutive values go to Binder, apart from the interface query.
 */
package com.ralredex.app.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// the binder the market app calls to make save-game archives of the game
public abstract class ArchiveServiceStub extends Binder implements IInterface {
    public static final String DESCRIPTOR = "com.ralredex.app.sdk.ArchiveServiceStub";
    /**
     * These five codes must stay consecutive, because onTransact treats setLinkFunction as the
     * lowest code it handles and exitGame as the highest. A new code placed past exitGame would go
     * to Binder instead.
     */
    public static final int TRANSACTION_setLinkFunction = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_isGameActive = IBinder.FIRST_CALL_TRANSACTION + 1;
    public static final int TRANSACTION_zipFiles = IBinder.FIRST_CALL_TRANSACTION + 2;
    public static final int TRANSACTION_collectFiles = IBinder.FIRST_CALL_TRANSACTION + 3;
    public static final int TRANSACTION_exitGame = IBinder.FIRST_CALL_TRANSACTION + 4;

    public ArchiveServiceStub() {
        super();
        // Registers this object as the local interface for DESCRIPTOR, so queryLocalInterface from
        // the same process returns it directly.
        this.attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Answered before enforceInterface, because this query carries no interface token.
        if(code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        if(code < TRANSACTION_setLinkFunction || code > TRANSACTION_exitGame) {
            return super.onTransact(code, data, reply, flags);
        }

        // Throws SecurityException when the token the caller wrote does not match DESCRIPTOR.
        data.enforceInterface(DESCRIPTOR);
        // The package name is read for every code before the switch, so callers must write it
        // right after the token.
        String packageName = data.readString();
        switch(code) {
            case TRANSACTION_setLinkFunction:
                IBinder link = data.readStrongBinder();
                // IGameLink adds nothing to IInterface's single asBinder method, so a lambda
                // returning the binder is enough. A null binder becomes a null link.
                this.setLinkFunction(packageName, link == null ? null : () -> link);
                break;
            case TRANSACTION_isGameActive:
                boolean active = this.isGameActive(packageName);
                reply.writeNoException();
                reply.writeInt(active ? 1 : 0);
                return true;
            case TRANSACTION_zipFiles:
                // Java evaluates the arguments from left to right, so the caller must write the
                // flag int, then the zip path, then the string array.
                boolean zipped = this.zipFiles(packageName, data.readInt() != 0, data.readString(), data.createStringArray());
                reply.writeNoException();
                reply.writeInt(zipped ? 1 : 0);
                return true;
            case TRANSACTION_collectFiles:
                String[] files = this.collectFiles(packageName, data.readInt() != 0, data.createStringArray(), data.createStringArray());
                reply.writeNoException();
                reply.writeStringArray(files);
                return true;
            // The range check above means only exitGame can reach this branch.
            default:
                this.exitGame(packageName);
        }
        // setLinkFunction and exitGame share this empty reply.
        reply.writeNoException();
        return true;
    }

    public abstract void setLinkFunction(String packageName, IGameLink link);

    public abstract boolean isGameActive(String packageName);

    public abstract boolean zipFiles(String packageName, boolean onSdcard, String zipPath, String[] files);

    public abstract String[] collectFiles(String packageName, boolean onSdcard, String[] roots, String[] excludes);

    public abstract void exitGame(String packageName);
}
