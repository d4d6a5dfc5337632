/*
 * Tests the deleted-contacts screen against a ContactsProvider registered for the contacts
 * authority, an in-memory SQLite store of raw contacts and their entity rows. Helpers seed raw
 * contacts carrying a deleted flag, with a name entity and an optional email entity. After a tap
 * or a menu action, the tests read the flags back from the provider to check what was restored.
 * The cases cover listing and restoring, refresh, case-insensitive search, the empty state,
 * recreation during loading, and the permission request when READ_CONTACTS is denied.
 */
package com.weldemex.recoveryfiles.recover_contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backup.Restore.messages.recovery.sms.demo.R;

import com.android.providers.contacts.ContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 5: recover deleted contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class DeletedContactsTest {

    /**
     * Every insert and query by the helpers goes through this resolver to the same provider the
     * activity reads.
     */
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Background work runs inline by default; the recreation test replaces this with a
        // collecting executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registering the provider here makes the activity and the helpers share one set of
        // tables.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Granted for every test; the last test denies it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /**
     * Inserts the raw contact, then uses the last segment of the returned Uri, the new row id (1
     * for the first insert, since _id autoincrements), to attach a name entity and, when given, an
     * email entity.
     */
    private void contact(String name, int deleted, String email) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("deleted", deleted);
        String id = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values).getLastPathSegment();
        entity(id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name);
        if (email != null) {
            entity(id, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, email);
        }
    }

    /**
     * Entity rows reuse the raw contact's id in _id; mimetype tells a name row from an email row,
     * and data1 holds the value.
     */
    private void entity(String id, String mimetype, String data) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("mimetype", mimetype);
        values.put("data1", data);
        resolver.insert(ContactsContract.RawContactsEntity.CONTENT_URI, values);
    }

    private List<String> deletedNames() {
        List<String> names = new ArrayList<String>();
        // The bare column "deleted" as selection keeps rows whose flag is nonzero; ordering by _id
        // gives insertion order.
        try (Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, null, "deleted", null, "_id")) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("display_name")));
            }
        }
        return names;
    }

    /**
     * Idling after setup lets the posted end of the load run before the test inspects the list.
     */
    private DeletedContacts launch() {
        DeletedContacts activity = Robolectric.buildActivity(DeletedContacts.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Builds a fresh row view; a hidden field reads as null, so tests can tell "no email" apart
     * from empty text.
     */
    private static String row(ListView list, int position, int textId) {
        View row = list.getAdapter().getView(position, null, list);
        TextView text = row.findViewById(textId);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    private static void tap(ListView list, int position) {
        // The position is also passed as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void menu(DeletedContacts activity, int id) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void listsDeletedContactsAndRestoresThem() {
        contact("Alice", 1, "alice@example.com");
        contact("Bob", 0, null);
        contact("Carol", 1, null);
        contact("Dave", 1, null);

        DeletedContacts activity = launch();
        // The progress dialog's max equals the deleted count: Alice, Carol and Dave make 3, and
        // Bob is skipped.
        assertEquals(3, ((ProgressDialog) ShadowDialog.getLatestDialog()).getMax());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ListView list = (ListView) activity.findViewById(R.id.lvDeletedContacts);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Alice", row(list, 0, R.id.tvName));
        assertEquals("alice@example.com", row(list, 0, R.id.tvNumber));
        // Carol has no email, so her second line is hidden.
        assertNull(row(list, 1, R.id.tvNumber));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvTap).getVisibility());

        // Position 1 is Carol, so only Alice and Dave stay flagged and the list drops to 2 rows.
        tap(list, 1);
        assertEquals(Arrays.asList("Alice", "Dave"), deletedNames());
        assertEquals(2, list.getAdapter().getCount());

        // Restore all clears every flag; an empty list also disables search.
        menu(activity, R.id.restore_all);
        assertEquals(Arrays.asList(), deletedNames());
        assertEquals(0, list.getAdapter().getCount());
        EditText search = (EditText) activity.findViewById(R.id.etSearch);
        assertFalse(search.isEnabled());

        contact("Erin", 1, null);
        // Refresh reloads from the provider, picking up Erin and enabling search again.
        menu(activity, R.id.refresh);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(search.isEnabled());
    }

    @Test
    public void recreatingWhileLoadingClosesTheDialogAndLoadsAgain() {
        List<Runnable> background = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        contact("Alice", 1, null);
        ActivityController<DeletedContacts> controller = Robolectric.buildActivity(DeletedContacts.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();

        controller.recreate();
        assertFalse(loading.isShowing());
        // Runs all the loading work collected before and after the recreate, then idles, so the
        // new instance shows Alice.
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ((ListView) controller.get().findViewById(R.id.lvDeletedContacts)).getAdapter().getCount());
    }

    @Test
    public void searchFiltersByNameIgnoringCase() {
        contact("Alice", 1, null);
        contact("Al", 1, null);
        contact("Bob", 1, null);
        DeletedContacts activity = launch();
        EditText search = (EditText) activity.findViewById(R.id.etSearch);
        ListView list = (ListView) activity.findViewById(R.id.lvDeletedContacts);

        // "LIC" matches only "Alice"; "al" matches both "Alice" and "Al"; empty text shows all 3.
        search.setText("LIC");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Alice", row(list, 0, R.id.tvName));
        search.setText("al");
        assertEquals(2, list.getAdapter().getCount());
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void noDeletedContactDisablesSearch() {
        // Bob is not deleted, so nothing is listed.
        contact("Bob", 0, null);

        DeletedContacts activity = launch();

        EditText search = (EditText) activity.findViewById(R.id.etSearch);
        assertFalse(search.isEnabled());
        assertEquals(activity.getString(R.string.no_contact), search.getHint().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tvTap).getVisibility());
        assertEquals(0, ((ListView) activity.findViewById(R.id.lvDeletedContacts)).getAdapter().getCount());
    }

    @Test
    public void withoutContactsPermissionRefreshAsksForIt() {
        // Denying it overrides the grant made in setUp.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        contact("Alice", 1, null);
        DeletedContacts activity = launch();

        menu(activity, R.id.refresh);

        // Refresh without the permission requests READ_CONTACTS with request code 100.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
