/*
 * Tests the screen that lists accounts and starts a contacts sync for the one tapped. setUp
 * registers two accounts of the same type and marks only one as syncable for the contacts
 * authority, so the screen must show just that one. Each sync test decides where the async task's
 * background work runs: inline, or collected in a list and run later. The order of the checks
 * follows the task: the request and the dialog appear right after the tap, and the toast appears
 * only after the main looper is idled.
 */
package com.weldemex.recoveryfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import backup.Restore.messages.recovery.sms.demo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 6: sync contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchronizeAccountActivityTest {

    /**
     * The account setUp marks syncable; the tests expect it to be the only row listed and the only
     * one whose sync status records a request.
     */
    private final Account syncable = new Account("me@example.com", "com.example");

    @Before
    public void setUp() {
        // Same account type but marked not syncable for contacts, so it must be filtered out; the
        // count of 1 checked in the first test depends on this.
        Account other = new Account("other@example.com", "com.example");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(syncable);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(other);
        ContentResolver.setIsSyncable(syncable, ContactsContract.AUTHORITY, 1);
        ContentResolver.setIsSyncable(other, ContactsContract.AUTHORITY, 0);
    }

    @Test
    public void tapRequestsContactsSyncForThatAccount() {
        // Runs background work on the calling thread, so the sync request is made during the item
        // click itself.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Granted here because the screen lists nothing without it, as the last test checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        SynchronizeAccountActivity activity = Robolectric.buildActivity(SynchronizeAccountActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lvAccountList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("me@example.com", list.getAdapter().getItem(0));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        // A count of exactly 1 shows that one tap issued one contacts sync request for this
        // account.
        assertEquals(1, ShadowContentResolver.getStatus(syncable, ContactsContract.AUTHORITY).syncRequests);
        assertEquals("Synchronizing", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        // Runs the work queued on the main looper, where the task's completion step shows the
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Contacts Synchronization Successfull...", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.llBackForSynchronizeAccount).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatingDuringSyncClosesTheDialog() {
        // Background work is collected instead of run, so the sync is still pending when the
        // activity is recreated.
        List<Runnable> background = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        ActivityController<SynchronizeAccountActivity> controller = Robolectric.buildActivity(SynchronizeAccountActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.lvAccountList);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Dialog syncing = ShadowDialog.getLatestDialog();

        // Recreating destroys the first instance; the dialog it opened must not stay showing.
        controller.recreate();
        assertFalse(syncing.isShowing());
        // The collected work runs only after recreation, and the success toast must still appear.
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Contacts Synchronization Successfull...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAccountsPermissionListsNothing() {
        // setUp grants no permission, so GET_ACCOUNTS is missing and the list is never given an
        // adapter.
        SynchronizeAccountActivity activity = Robolectric.buildActivity(SynchronizeAccountActivity.class).setup().get();

        assertNull(((ListView) activity.findViewById(R.id.lvAccountList)).getAdapter());
    }
}
