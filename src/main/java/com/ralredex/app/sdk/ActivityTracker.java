/*
 * Tracks which activities are currently resumed and relays every activity lifecycle event to the
 * callbacks kept by NormalArchiveSDKApp. The application registers this tracker as its only
 * framework-level lifecycle listener, so all other listeners receive events through the loops
 * here. The resumed list backs the app's background check, which the service side uses to report
 * whether the game is active.
 */
package com.ralredex.app.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
	/**
	 * Gains an entry on each resume and loses one on each pause, so it is empty exactly when no
	 * activity is in the foreground.
	 */
	private List<Activity> resumedActivities = new ArrayList<>();

	/**
	 * False here makes NormalArchiveSDKApp.isAppInBackground return true.
	 */
	public final boolean hasResumedActivity() {
		return !this.resumedActivities.isEmpty();
	}

	public final void onActivityCreated(Activity activity, Bundle bundle) {
		try {
			// Each forwarding loop shares one try block, so a callback that throws stops delivery
			// to the rest of the list for that event but never reaches the framework.
			for(Application.ActivityLifecycleCallbacks callbacks : NormalArchiveSDKApp.instance.getExtraCallbacks()) {
				callbacks.onActivityCreated(activity, bundle);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void onActivityDestroyed(Activity activity) {
		try {
			for(Application.ActivityLifecycleCallbacks callbacks : NormalArchiveSDKApp.instance.getExtraCallbacks()) {
				callbacks.onActivityDestroyed(activity);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void onActivityPaused(Activity activity) {
		// Removes one matching occurrence before forwarding, so listeners already see the updated
		// foreground state.
		this.resumedActivities.remove(activity);
		try {
			for(Application.ActivityLifecycleCallbacks callbacks : NormalArchiveSDKApp.instance.getExtraCallbacks()) {
				callbacks.onActivityPaused(activity);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void onActivityResumed(Activity activity) {
		// Added before forwarding, so a listener asking hasResumedActivity during this event gets
		// true.
		this.resumedActivities.add(activity);
		try {
			for(Application.ActivityLifecycleCallbacks callbacks : NormalArchiveSDKApp.instance.getExtraCallbacks()) {
				callbacks.onActivityResumed(activity);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
		try {
			for(Application.ActivityLifecycleCallbacks callbacks : NormalArchiveSDKApp.instance.getExtraCallbacks()) {
				callbacks.onActivitySaveInstanceState(activity, bundle);
			}
		}
		catch(Exception e) {
		        e.printStackTrace();
		}
	}

	public final void onActivityStarted(Activity activity) {
		try {
			for(Application.ActivityLifecycleCallbacks callbacks : NormalArchiveSDKApp.instance.getExtraCallbacks()) {
				callbacks.onActivityStarted(activity);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void onActivityStopped(Activity activity) {
		try {
			for(Application.ActivityLifecycleCallbacks callbacks : NormalArchiveSDKApp.instance.getExtraCallbacks()) {
				callbacks.onActivityStopped(activity);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
