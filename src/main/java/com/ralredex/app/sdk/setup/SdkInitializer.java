/*
 * Holds one static Context, which is null until initialize runs. Until then requestLink's provider
 * call fails and reports a denial.
 */
package com.ralredex.app.sdk.setup;

import android.content.Context;

// keeps the context the SDK starts with; LinkManager reaches the market app through it
public final class SdkInitializer {
    private static Context context;

    public static void initialize(Context context) {
        SdkInitializer.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
