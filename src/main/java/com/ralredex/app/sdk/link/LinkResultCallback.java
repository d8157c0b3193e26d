/*
 * LinkManager.requestLink calls exactly one of these per request, on the caller's thread.
 */
package com.ralredex.app.sdk.link;

public interface LinkResultCallback {
    void onDenied();

    void onGranted();
}
