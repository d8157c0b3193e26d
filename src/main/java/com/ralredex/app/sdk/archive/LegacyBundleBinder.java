/*
 * Calls Bundle's putIBinder through reflection. Any failure, including a missing method, is
 * printed, and the binder is left out of the bundle.
 */
package com.ralredex.app.sdk.archive;

import android.os.Bundle;
import android.os.IBinder;

// below API 18 Bundle has no public putBinder, only the hidden putIBinder
final class LegacyBundleBinder {
    static void putBinder(Bundle bundle, String key, IBinder binder) {
        try {
            Bundle.class.getMethod("putIBinder", String.class, IBinder.class).invoke(bundle, key, binder);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
