/*
 * Starts the file scan. It shows a banner when a network is up, gets candidate folder paths from
 * FolderFinder, and hands them to a FolderScanTask that also gets this activity and the
 * application context.
 */
package com.weldemex.recoveryfiles;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import backup.Restore.messages.recovery.sms.demo.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class FirstActivity extends Activity {
    AdView adView;
    ArrayList<String> folderPaths;
    FolderScanTask scanTask;

    private void showBannerAd() {
        this.adView.setVisibility(View.VISIBLE);
        this.adView.loadAd(new AdRequest.Builder().build());
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network, true when it is connected or connecting.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        this.adView = (AdView) findViewById(R.id.adView);
        if (isOnline()) {
            showBannerAd();
        } else {
            this.adView.setVisibility(View.GONE);
        }
        this.folderPaths = FolderFinder.findFolders(this);
        // A null result skips the scan entirely, so no task is created and scanTask stays null.
        if (this.folderPaths != null) {
            this.scanTask = new FolderScanTask(this.folderPaths, this, getApplicationContext());
            this.scanTask.execute(new Void[0]);
        }
    }
}
