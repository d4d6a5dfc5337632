/*
 * Lists recovered folders in a grid through FoldersAdapter. It clears the shared FileStore
 * selections on create. Tapping a folder opens FilesActivity with that folder's grid position as
 * the "position" extra. A banner is shown when online, and an interstitial is preloaded for when
 * the user leaves by back or the up arrow.
 */
package com.weldemex.recoveryfiles;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import backup.Restore.messages.recovery.sms.demo.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class RecoveredFoldersActivity extends AppCompatActivity {
    /**
     * Loaded from the "ActivateRate" preference on every resume; FilesActivity sets that
     * preference before a restore.
     */
    Boolean activateRate;
    AdView adView;
    InterstitialAd interstitialAd;
    private GridView folderGrid;

    private void initGridView() {
        this.folderGrid = (GridView) findViewById(R.id.gridView1);
    }

    private void showBannerAd() {
        this.adView.setVisibility(View.VISIBLE);
        this.adView.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitialAd() {
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
        this.interstitialAd = new InterstitialAd(getApplicationContext());
        this.interstitialAd.setAdUnitId(getApplicationContext().getString(R.string.interstitial_stylish_text_typing));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // The screen always closes on back, with an interstitial offered right after.
        finish();
        showInterstitialAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovered_folders);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        this.adView = (AdView) findViewById(R.id.adView);
        if (isNetworkAvailable()) {
            showBannerAd();
        } else {
            this.adView.setVisibility(View.GONE);
        }
        this.interstitialAd = new InterstitialAd(getApplicationContext());
        this.interstitialAd.setAdUnitId(getApplicationContext().getString(R.string.interstitial_stylish_text_typing));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        initGridView();
        // Column width is half the display width minus 50 pixels. A 1080-pixel-wide display gives
        // 490-pixel columns.
        this.folderGrid.setColumnWidth(getWindowManager().getDefaultDisplay().getWidth() / 2 - 50);
        this.folderGrid.setAdapter(new FoldersAdapter(this));
        // Both FileStore collections are emptied each time this screen is created, so no selection
        // carries over from an earlier visit.
        FileStore.selectedFiles.clear();
        FileStore.selectedKeys.clear();
        this.folderGrid.setOnItemClickListener(new FolderClickListener());
        // System.gc only asks the runtime to collect; it gives no guarantee that memory is freed.
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back and shows an interstitial.
        if (item.getItemId() == android.R.id.home) {
            finish();
            showInterstitialAd();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.activateRate = PreferenceUtils.getPreference("ActivateRate", this);
    }

    class FolderClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> ParentView, View ChildView, int Position, long id) {
            Intent intent = new Intent(RecoveredFoldersActivity.this, FilesActivity.class);
            // The "position" key and the int type match what FilesActivity reads with getInt.
            intent.putExtra("position", Position);
            RecoveredFoldersActivity.this.startActivity(intent);
        }
    }
}
