/*
 * Shows an HTML page bundled as an asset in a WebView under a toolbar. A banner ad is loaded only
 * when a network is up, and an interstitial is preloaded in onCreate. Leaving by the back key or
 * the up arrow finishes the screen and calls showInterstitialAd. That call shows the preloaded ad
 * if it is ready and starts loading a new one. readStream is a static helper that turns the asset
 * stream into the page text.
 */
package com.weldemex.recoveryfiles;

import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import backup.Restore.messages.recovery.sms.demo.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;

public class Acitivty_Privacy extends AppCompatActivity {
    AdView adView;
    InterstitialAd interstitialAd;

    /**
     * Decodes the stream as UTF-8 in 1024-char chunks until read returns -1, then returns the
     * collected text. It does not close the stream; the caller in onCreate does.
     */
    public static String readStream(InputStream stream) throws IOException {
        if (stream == null) {
            return "";
        }
        StringWriter out = new StringWriter();
        char[] buffer = new char[1024];
        Reader in = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        while (true) {
            int charNumber = in.read(buffer);
            if (charNumber == -1) {
                return out.toString();
            }
            // Only the charNumber chars just read are written, so a short final chunk adds no
            // stale buffer data.
            out.write(buffer, 0, charNumber);
        }
    }

    private void showBannerAd() {
        this.adView.setVisibility(View.VISIBLE);
        this.adView.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitialAd() {
        // The ad is shown only if loading has finished. In every case the field is then replaced
        // by a new ad that starts loading, so a later call may find one ready.
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
        this.interstitialAd = new InterstitialAd(getApplicationContext());
        this.interstitialAd.setAdUnitId(getApplicationContext().getString(R.string.interstitial_stylish_text_typing));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isNetworkAvailable() {
        // "connectivity" is the name of the connectivity system service.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, and the method returns false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        finish();
        showInterstitialAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        InputStream stream;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_fragment);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        this.adView = (AdView) findViewById(R.id.adView);
        // Offline, the banner is set to GONE so it takes no room in the layout instead of showing
        // an empty space.
        if (isNetworkAvailable()) {
            showBannerAd();
        } else {
            this.adView.setVisibility(View.GONE);
        }
        // Preloaded here so showInterstitialAd can find an ad ready when the user leaves.
        this.interstitialAd = new InterstitialAd(getApplicationContext());
        this.interstitialAd.setAdUnitId(getApplicationContext().getString(R.string.interstitial_stylish_text_typing));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        WebView webView = (WebView) findViewById(R.id.webview_tool);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);
        AssetManager assetManager = getApplicationContext().getAssets();
        try {
            // The asset is opened whole into memory; on failure stream stays null and readStream
            // returns an empty string.
            stream = assetManager.open("weldemex.html", AssetManager.ACCESS_BUFFER);
        } catch (IOException e2) {
            e2.printStackTrace();
            stream = null;
        }
        try {
            String text = readStream(stream);
            stream.close();
            // The page is loaded as text/html with a null base URL. The "utf-8" label matches the
            // charset readStream decoded with.
            webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is treated the same as the back key.
        if (item.getItemId() == android.R.id.home) {
            finish();
            showInterstitialAd();
        }
        return super.onOptionsItemSelected(item);
    }
}
