/*
 * Application entry point that publishes itself as a static instance, links the SDK binder to a
 * content provider while the base context is attached, and owns the activity tracker. It routes
 * lifecycle listener registration so the framework only ever holds the tracker, while every other
 * listener lands in a list that the tracker replays events to.
 */
package com.ralredex.app.sdk;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ralredex.app.sdk.archive.ArchiveZipper;
import com.ralredex.app.sdk.link.LinkManager;
import com.ralredex.app.sdk.service.GameSdkImpl;
import com.ralredex.app.sdk.setup.SdkInitializer;

import java.util.ArrayList;
import java.util.List;

public class NormalArchiveSDKApp extends Application {
	/**
	 * Set in the constructor, before attachBaseContext runs, so SDK code can reach the application
	 * early.
	 */
	public static NormalArchiveSDKApp instance;

	private ActivityTracker activityTracker = new ActivityTracker();
	private GameSdkImpl gameSdk = new GameSdkImpl();

	// callbacks registered by the game; ActivityTracker forwards lifecycle events to them
	private List<Application.ActivityLifecycleCallbacks> extraCallbacks = new ArrayList<>();

	public NormalArchiveSDKApp() {
		instance = this;
	}

	public final List<Application.ActivityLifecycleCallbacks> getExtraCallbacks() {
		return this.extraCallbacks;
	}

	// hands the SDK binder to the archive provider of the market app
	public final void linkProvider(Context context) {
		try {
			Uri uri = new Uri.Builder().scheme("content").authority(LinkManager.AUTHORITY).build();
			Bundle bundle = new Bundle();
			bundle.putString("package", context.getPackageName());
			ArchiveZipper.putBinderCompat(bundle, "binder", this.gameSdk.asBinder());
			// Any failure, such as the provider not being installed, is only printed, so startup
			// continues unlinked.
			context.getContentResolver().call(uri, "method_link", null, bundle);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void attachBaseContext(Context context) {
		// Runs before super.attachBaseContext, which is why the passed context is used here
		// instead of this.
		SdkInitializer.initialize(context);
		this.linkProvider(context);
		super.attachBaseContext(context);
	}

	public final boolean isAppInBackground() {
		return !this.activityTracker.hasResumedActivity();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.registerActivityLifecycleCallbacks(this.activityTracker);
	}

	@Override
	public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
		// Only the tracker reaches the framework; everything else is held locally and gets events
		// replayed through it.
		if(callbacks instanceof ActivityTracker) {
			super.registerActivityLifecycleCallbacks(callbacks);
			return;
		}

		this.extraCallbacks.add(callbacks);
	}

	@Override
	public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
		// Removing from both places covers a listener wherever it was registered.
		this.extraCallbacks.remove(callbacks);
		super.unregisterActivityLifecycleCallbacks(callbacks);
	}
}
