/*
 * Task queued by WelcomeActivity on TaskRunner; it asks LinkManager for a link for this package
 * and passes a StartGameCallback that reads the activity back from this object.
 */
package com.ralredex.app.sdk;

import com.ralredex.app.sdk.link.LinkManager;

final class StartGameRunnable implements Runnable {
    final WelcomeActivity activity;

    StartGameRunnable(WelcomeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        LinkManager.requestLink(this.activity.getPackageName(), new StartGameCallback(this));
    }
}
