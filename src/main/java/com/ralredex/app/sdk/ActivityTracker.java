package com.ralredex.app.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
	private List resumedActivities = new ArrayList();

	public final boolean hasResumedActivity() {
		return !this.resumedActivities.isEmpty();
	}

	public final void onActivityCreated(Activity activity, Bundle bundle) {
		try {
			Iterator iterator = NormalArchiveSDKApp.instance.getExtraCallbacks().iterator();
			while(iterator.hasNext()) {
				Application.ActivityLifecycleCallbacks callbacks = (Application.ActivityLifecycleCallbacks)iterator.next();
				callbacks.onActivityCreated(activity, bundle);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void onActivityDestroyed(Activity activity) {
		try {
			Iterator iterator = NormalArchiveSDKApp.instance.getExtraCallbacks().iterator();
			while(iterator.hasNext()) {
				Application.ActivityLifecycleCallbacks callbacks = (Application.ActivityLifecycleCallbacks)iterator.next();
				callbacks.onActivityDestroyed(activity);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void onActivityPaused(Activity activity) {
		this.resumedActivities.remove(activity);
		try {
			Iterator iterator = NormalArchiveSDKApp.instance.getExtraCallbacks().iterator();
			while(iterator.hasNext()) {
				Application.ActivityLifecycleCallbacks callbacks = (Application.ActivityLifecycleCallbacks)iterator.next();
				callbacks.onActivityPaused(activity);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void onActivityResumed(Activity activity) {
		this.resumedActivities.add(activity);
		try {
			Iterator iterator = NormalArchiveSDKApp.instance.getExtraCallbacks().iterator();
			while(iterator.hasNext()) {
				Application.ActivityLifecycleCallbacks callbacks = (Application.ActivityLifecycleCallbacks)iterator.next();
				callbacks.onActivityResumed(activity);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
		try {
			Iterator iterator = NormalArchiveSDKApp.instance.getExtraCallbacks().iterator();
			while(iterator.hasNext()) {
				Application.ActivityLifecycleCallbacks callbacks = (Application.ActivityLifecycleCallbacks)iterator.next();
				callbacks.onActivitySaveInstanceState(activity, bundle);
			}
		}
		catch(Exception e) {
		        e.printStackTrace();
		}
	}

	public final void onActivityStarted(Activity activity) {
		try {
			Iterator iterator = NormalArchiveSDKApp.instance.getExtraCallbacks().iterator();
			while(iterator.hasNext()) {
				Application.ActivityLifecycleCallbacks callbacks = (Application.ActivityLifecycleCallbacks)iterator.next();
				callbacks.onActivityStarted(activity);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void onActivityStopped(Activity activity) {
		try {
			Iterator iterator = NormalArchiveSDKApp.instance.getExtraCallbacks().iterator();
			while(iterator.hasNext()) {
				Application.ActivityLifecycleCallbacks callbacks = (Application.ActivityLifecycleCallbacks)iterator.next();
				callbacks.onActivityStopped(activity);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
