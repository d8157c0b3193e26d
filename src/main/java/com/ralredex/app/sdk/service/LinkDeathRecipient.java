/*
 * Runs when the remote IGameLink process dies: it unregisters itself from that binder and clears
 * the owner's stored callback, so GameSdkImpl never keeps a dead link.
 */
package com.ralredex.app.sdk.service;

import android.os.IBinder;

import com.ralredex.app.sdk.IGameLink;

final class LinkDeathRecipient implements IBinder.DeathRecipient {
    private IGameLink callback;
    private GameSdkImpl owner;

    LinkDeathRecipient(GameSdkImpl owner, IGameLink callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void binderDied() {
        this.callback.asBinder().unlinkToDeath(this, 0);
        // Clears the field even if setLinkFunction has already stored a newer link.
        this.owner.callback = null;
    }
}
