/*
 * Shows a menu screen whose three images open the contact recovery, file recovery and account sync
 * screens, and whose back area closes it. On creation it builds one interstitial ad and requests
 * its first load. The ad's listener requests a new ad whenever one closes.
 */
package com.weldemex.recoveryfiles;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import backup.Restore.messages.recovery.sms.demo.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.weldemex.recoveryfiles.recover_contacts.DeletedContacts;

import java.util.ArrayList;
import java.util.List;

public class SelectContactOrFilesToRecoverActivity extends AppCompatActivity implements View.OnClickListener {

    List<String> contactNames;
    private ImageView recoverContactsView, recoverFilesView, syncContactsView;
    private LinearLayout backButtonLayout;
    private InterstitialAd interstitialAd;
    private boolean adShown = false;
    Handler uiHandler = new Handler();

    /**
     * Each of the four clickable views routes to onClick, which tells them apart by id.
     */
    private void bindViews() {
        recoverContactsView = (ImageView) findViewById(R.id.ivRecoverContacts);
        recoverContactsView.setOnClickListener(this);

        recoverFilesView = (ImageView) findViewById(R.id.ivRecoverFiles);
        recoverFilesView.setOnClickListener(this);

        syncContactsView = (ImageView) findViewById(R.id.ivSyncContacts);
        syncContactsView.setOnClickListener(this);

        backButtonLayout = (LinearLayout) findViewById(R.id.llBackForRecoverySelection);
        backButtonLayout.setOnClickListener(this);
    }

    /**
     * The ad unit id comes from the interstitial_full_screen string resource. The listener
     * attached here requests a fresh ad each time an ad is closed, so one instance serves
     * repeated showings.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd mInterAd = new InterstitialAd(this);
        mInterAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterAd.setAdListener(new AdReloadListener());
        return mInterAd;
    }

    /**
     * Only onAdClosed() has behaviour. a() and b() are left empty on purpose.
     */
    class AdReloadListener extends AdListener {

        @Override
        public void a() {
        }

        @Override
        public void b() {
        }

        @Override
        public void onAdClosed() {
            // Load the next interstitialAd.
            requestAd();
        }
    }

    /**
     * Builds a default request each time. AdReloadListener.onAdClosed also calls it, so every
     * close starts the next load.
     */
    private void requestAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        // Three ids pick a target screen and fall through to the single startActivity below. The
        // back id and any other id return first, so no screen is started for them.
        switch (v.getId()) {
            case R.id.ivRecoverContacts:
                mIntent = new Intent(SelectContactOrFilesToRecoverActivity.this, DeletedContacts.class);
                break;
            case R.id.ivRecoverFiles:
                mIntent = new Intent(SelectContactOrFilesToRecoverActivity.this, FirstActivity.class);
                break;
            case R.id.ivSyncContacts:
                mIntent = new Intent(SelectContactOrFilesToRecoverActivity.this, SynchronizeAccountActivity.class);
                break;
            case R.id.llBackForRecoverySelection:
                onBackPressed();
                return;
            default:
                return;
        }
        // Reached only from the three screen cases, so mIntent is always assigned here.
        startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact_or_files_to_recover);
        bindViews();

        contactNames = new ArrayList<>();

        // createInterstitialAd must run before requestAd, which dereferences interstitialAd; in
        // the reverse order the field would still be null.
        interstitialAd = createInterstitialAd();
        requestAd();
    }

    @Override
    protected void onResume() {
        // Only defers to the superclass; nothing is reloaded when the user returns to this screen.
        super.onResume();
    }
}
