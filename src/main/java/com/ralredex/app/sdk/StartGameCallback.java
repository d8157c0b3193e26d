/*
 * Handles the outcome of the link request made when the welcome screen starts the game. Granted
 * and denied both do the same thing: they launch the activity whose class name is stored in the
 * string resource "ralredex_start_game" within this package, then close the welcome screen.
 */
package com.ralredex.app.sdk;

import android.content.Intent;

import com.ralredex.app.sdk.archive.ResourceUtil;
import com.ralredex.app.sdk.link.LinkResultCallback;

final class StartGameCallback implements LinkResultCallback {
    private StartGameRunnable runnable;

    StartGameCallback(StartGameRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public final void onDenied() {
        WelcomeActivity activity = this.runnable.activity;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The target class name comes from resources, so the launched activity can be changed
        // without touching this code.
        intent.setClassName(activity.getPackageName(), ResourceUtil.getString(activity, "ralredex_start_game"));
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public final void onGranted() {
        WelcomeActivity activity = this.runnable.activity;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(activity.getPackageName(), ResourceUtil.getString(activity, "ralredex_start_game"));
        activity.startActivity(intent);
        activity.finish();
    }
}
