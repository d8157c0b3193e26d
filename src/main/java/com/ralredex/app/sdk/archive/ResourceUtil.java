/*
 * Finds a string by name at run time in the app's own package. An unknown name gives id 0, and
 * getString then throws.
 */
package com.ralredex.app.sdk.archive;

import android.content.Context;

public final class ResourceUtil {
    // the app's string resource of that name
    public static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
