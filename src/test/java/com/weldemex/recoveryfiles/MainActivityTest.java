/*
 * Drives MainActivity under Robolectric. It covers the permission request made at start-up, the
 * buttons that open the other screens and the rating page, the exit dialog, the banner that hides
 * when offline, the reactions to refused permissions, and which picker result is kept. Permission
 * requests appear as started activities, so each test clears or consumes them before reading the
 * intents that taps start. MainActivity.selectedUri is static, so it is reset before it is
 * checked.
 */
package com.weldemex.recoveryfiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import backup.Restore.messages.recovery.sms.demo.R;

import com.weldemex.recoveryfiles.recover_contacts.DeletedContacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 1: the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Used both in the grant list and in the read-storage request checks below.
     */
    private static final String READ_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads the screen the tap
     * just opened. Callers first clear the permission request queued at start-up.
     */
    private static String tapOpens(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainScreenAsksPermissionsAndOpensEachPart() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(300, request.requestCode);
        assertEquals(6, request.requestedPermissions.length);
        // Drops the queued permission request intent so the taps below read their own intents.
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        assertEquals(DeletedContacts.class.getName(), tapOpens(activity, R.id.ivRecoverContacts));
        assertEquals(FirstActivity.class.getName(), tapOpens(activity, R.id.ivRecoverFiles));
        assertEquals(Acitivty_Privacy.class.getName(), tapOpens(activity, R.id.share_relative));
        // The rate button starts a view intent for the store listing built from this package's
        // name.
        activity.findViewById(R.id.rate_relative).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), rate.getDataString());

        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit App", shadowOf(exit).getTitle());
        assertFalse(activity.isFinishing());
        // The positive click reaches the activity through the main looper, so the looper is idled
        // before the test checks that the activity finishes.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineHidesBannerAndGrantedPermissionsAreNotAsked() {
        // With no active network, the activity hides the banner.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity"))
                .setActiveNetworkInfo(null);
        // When all six requested permissions are already granted, start-up requests none.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                READ_STORAGE, "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    /**
     * Answers the pending permission request as the system does.
     */
    private static void answer(MainActivity activity, String[] names, int... results) {
        // Takes the request intent that requestPermissions queued. The names and result codes put
        // in the reply are what the platform turns into onRequestPermissionsResult; -1 means
        // denied and 0 means granted.
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void refusedPermissionsPointToSettingsOnlyWithoutRationale() {
        String[] contacts = {"android.permission.READ_CONTACTS"};
        // A denial while the system would still show a rationale gives no hint to open settings.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(contacts[0], true);
        answer(Robolectric.buildActivity(MainActivity.class).setup().get(), contacts, -1);
        assertNull(ShadowToast.getLatestToast());

        // With no rationale, a grant shows nothing, while a denial points the user to settings.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(contacts[0], false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        answer(activity, contacts, 0);
        assertNull(ShadowToast.getLatestToast());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        answer(activity, contacts, -1);
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());

        // Denying read storage under request code 4 makes the activity ask for that one permission
        // again under code 1, and denying that reply starts yet another request.
        activity.onRequestPermissionsResult(4, new String[]{READ_STORAGE}, new int[]{-1});
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{READ_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answer(activity, new String[]{READ_STORAGE}, -1);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void pickedUriIsKeptOnlyForRequestTwo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        Uri picked = Uri.parse("content://picked/1");
        // selectedUri is static, so it is cleared first. It must stay null after the result for
        // request code 3 and hold the picked URI only after the result for code 2.
        MainActivity.selectedUri = null;

        for (int requestCode : new int[]{3, 2}) {
            assertNull(MainActivity.selectedUri);
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT), requestCode);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(picked));
        }
        assertSame(picked, MainActivity.selectedUri);
    }
}
