/*
 * Checks the two web screens. The privacy page shows policy HTML loaded as data and closes from
 * the home button or from back. The web page screen loads an empty URL, keeps http and https links
 * inside its WebView, hands any other scheme to the system as a view intent, and shows load errors
 * as toasts.
 */
package com.weldemex.recoveryfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import backup.Restore.messages.recovery.sms.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 8 and 9: the privacy page and the web page screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Test
    public void privacyPageShowsBundledPolicy() {
        Acitivty_Privacy activity = Robolectric.buildActivity(Acitivty_Privacy.class).setup().get();

        WebView page = (WebView) activity.findViewById(R.id.webview_tool);
        // The policy comes from bundled HTML loaded as data, not from a URL.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h1>Privacy Policy</h1>"));
        assertTrue(page.getSettings().getJavaScriptEnabled());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        // A second instance is needed because the first one is already finishing.
        Acitivty_Privacy again = Robolectric.buildActivity(Acitivty_Privacy.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void webPageKeepsWebLinksAndHandsOthersOn() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView page = (WebView) activity.findViewById(R.id.wvPrivacyPolicy);
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertEquals("", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());

        // Returning false keeps http and https pages in the WebView, and no intent is started.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://example.com/"));
        assertFalse(client.shouldOverrideUrlLoading(page, "http://example.com/"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Any other scheme returns true and is handed on as a view intent carrying the same URL.
        assertTrue(client.shouldOverrideUrlLoading(page, "mailto:me@example.com"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("mailto:me@example.com", view.getDataString());

        // The error description itself becomes the toast text.
        client.onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", "https://example.com/");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
