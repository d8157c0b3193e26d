/*
 * Launch screen that shows a progress dialog, makes sure storage permission is held, then queues
 * the link request that ends in starting the game. Without the permission, on Android 6.0 and
 * later, it asks for it and closes if refused.
 */
package com.ralredex.app.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.ralredex.app.sdk.archive.TaskRunner;

public class WelcomeActivity extends Activity {
    private ProgressDialog progressDialog;

    private void checkAndStartGame() {
        // The returned directory is not used.
        this.getExternalFilesDir("aaaa");
        TaskRunner.getInstance().execute(new StartGameRunnable(this));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.progressDialog = new ProgressDialog(this);
        // Stays visible until this activity is destroyed, which happens when the callback finishes
        // it.
        this.progressDialog.show();
        PreferenceManager.getDefaultSharedPreferences(this);
        this.getDatabasePath("aaa");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the write permission is checked, though both storage permissions are requested
            // below.
            if(this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                this.checkAndStartGame();
            }
            else {
                this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 293);
            }
        }
        else {
            this.checkAndStartGame();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if(this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked, and only the first result counts, so an empty result
        // array means a refusal. A refusal shows a toast asking for storage permission and then
        // closes the screen.
        if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "请授予存储权限才能正常玩游戏~", Toast.LENGTH_SHORT).show();
            this.finish();
        }
        else {
            this.checkAndStartGame();
        }
    }
}
