/*
 * Asks the market's content provider, on the calling thread, whether a package is linked, and
 * reports the answer through exactly one callback. It also applies a reversible one-byte XOR to
 * archive buffers.
 */
package com.ralredex.app.sdk.link;

import android.net.Uri;
import android.os.Bundle;

import com.ralredex.app.sdk.setup.SdkInitializer;

public final class LinkManager {
    // the market app's archive provider; NormalArchiveSDKApp.linkProvider hands it the SDK binder
    public static final String AUTHORITY = "com.lion.market.archive_normal.provider.NormalArchiveGameProvider";
    private static final int KEY = 0x5A;

    // asks the market app whether this game may use its archives
    public static void requestLink(String packageName, LinkResultCallback callback) {
        // Starts as false, so any path that fails before the provider answers counts as a denial.
        boolean granted = false;
        try {
            Uri uri = new Uri.Builder().scheme("content").authority(AUTHORITY).build();
            Bundle bundle = new Bundle();
            bundle.putString("package", packageName);
            // A missing provider, a null context or a failing call throws or returns null. Either
            // way the result is a denial, never an exception for the caller.
            Bundle result = SdkInitializer.getContext().getContentResolver().call(uri, "method_request_link", null, bundle);
            granted = result != null && result.getBoolean("granted");
        } catch(Exception e) {
            e.printStackTrace();
        }

        if(granted) {
            callback.onGranted();
        }
        else {
            callback.onDenied();
        }
    }

    // encodes the archive buffer in place; encoding it again gives it back
    public static void encode(byte[] buf) {
        for(int i=0; i < buf.length; ++i) {
            // XOR with the same key is its own inverse: for any byte, (b ^ KEY) ^ KEY equals b.
            // That is why calling encode twice restores the buffer.
            buf[i] = ((byte) (buf[i] ^ KEY));
        }
    }
}
