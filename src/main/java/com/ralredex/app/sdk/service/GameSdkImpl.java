/*
 * Binder service that the application hands to the provider, letting the remote side find and zip
 * this game's files, check whether the game is in the foreground, and end the process. It keeps
 * the remote IGameLink callback, and a LinkDeathRecipient clears it when the remote process dies.
 */
package com.ralredex.app.sdk.service;

import android.os.Environment;

import com.ralredex.app.sdk.ArchiveServiceStub;
import com.ralredex.app.sdk.IGameLink;
import com.ralredex.app.sdk.NormalArchiveSDKApp;
import com.ralredex.app.sdk.archive.ArchiveZipper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class GameSdkImpl extends ArchiveServiceStub {
    /**
     * Package-private so LinkDeathRecipient can set it to null. It is null until linked, after a
     * failed link and after the remote side dies.
     */
    IGameLink callback;

    public GameSdkImpl() {
        super();
    }

    // adds every file below the given one, skipping paths that contain an excluded part
    private void collectRecursive(File file, List list, HashSet excluded) {
        // Exclusion is a plain substring test on the absolute path: excluding "cache" skips both
        // ".../cache/x" and ".../mycache.dat", and a skipped directory hides its whole subtree.
        String path = file.getAbsolutePath();
        int index = 0;

        Iterator iterator = excluded.iterator();
        while(iterator.hasNext()) {
            Object part = iterator.next();
            if(path.contains(((String)part))) {
                return;
            }
        }

        // Paths that do not exist also land here and get listed; the zipper later skips them.
        if(!file.isDirectory()) {
            list.add(path);
            return;
        }

        File[] children = file.listFiles();
        if(children == null) {
            return;
        }

        int length = children.length;
        while(index < length) {
            this.collectRecursive(children[index], list, excluded);
            ++index;
        }
    }

    @Override
    public final void setLinkFunction(String packageName, IGameLink link) {
        this.callback = link;
        try {
            // A null link or an already dead remote throws here, and the callback is cleared.
            this.callback.asBinder().linkToDeath(new LinkDeathRecipient(this, link), 0);
        }
        catch(Exception e) {
            e.printStackTrace();
            this.callback = null;
        }
    }

    @Override
    public final boolean isGameActive(String packageName) {
        try {
            // True only while a resumed activity exists; any exception is reported as inactive.
            return !NormalArchiveSDKApp.instance.isAppInBackground();
        }
        catch(Exception exception) {
            return false;
        }
    }

    @Override
    public final boolean zipFiles(String packageName, boolean onSdcard, String zipPath, String[] files) {
        try {
            ArchiveZipper zipper = new ArchiveZipper();
            // The onSdcard flag also decides both the entry naming and the size header with
            // encoding.
            return zipper.zip(onSdcard, new File(zipPath), Arrays.asList(files));
        }
        catch(Exception e) {
            return false;
        }
    }

    @Override
    public final String[] collectFiles(String packageName, boolean onSdcard, String[] roots, String[] excludes) {
        List<String> result = new ArrayList<>();
        HashSet excluded = new HashSet(Arrays.asList(excludes));

        int count = roots.length;
        int i=0;
        while(i < count) {
            File root;
            String path = roots[i];
            // For example, "Android/data/%s/files" becomes "Android/data/com.example.game/files".
            // It always uses this app's own package, not the packageName argument.
            if(path.contains("%s")) {
                path = String.format(path, NormalArchiveSDKApp.instance.getPackageName());
            }

            if(onSdcard) {
                // With onSdcard, roots are taken relative to external storage; otherwise they are
                // used as given.
                root = new File(Environment.getExternalStorageDirectory(), path);
            }
            else {
                root = new File(path);
            }

            this.collectRecursive(root, result, excluded);
            ++i;
        }

        return result.toArray(new String[0]);
    }

    @Override
    public final void exitGame(String packageName) {
        // Ends the whole process immediately with status -1, skipping normal activity teardown.
        System.exit(-1);
    }
}
