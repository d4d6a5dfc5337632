package com.weldemex.recoveryfiles;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import backup.Restore.messages.recovery.sms.demo.R;

/**
 * Shows a page in a WebView with JavaScript enabled.
 */
public class WebActivity extends AppCompatActivity {

    private WebView webView;

    /**
     * Back closes the screen directly rather than stepping back through the WebView history.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.wvPrivacyPolicy);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new PolicyWebViewClient());
        webView.loadUrl("");
    }

    class PolicyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
        }

        /**
         * Any scheme other than http or https, such as mailto:, is handed to another app through
         * ACTION_VIEW, and ignored when no app takes it. Returning false lets the WebView load
         * http(s) pages itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // no app takes this link, so it is ignored
                }
                return true;
            }
            return false;
        }
    }
}
