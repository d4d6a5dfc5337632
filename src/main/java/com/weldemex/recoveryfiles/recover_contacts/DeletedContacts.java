/*
 * Lists raw contacts whose DELETED flag is set, lets the user filter them by display name, and
 * clears the flag for one contact or for all of them. onCreate binds the views and starts
 * DeletedContactsLoader, which reads the rows behind a progress dialog and hands the list to
 * ContactAdapter. loadContacts repeats the same read synchronously after a restore or refresh.
 * Each ContactInfo keeps the raw contact _ID in its name field, the display name in its phone
 * field, and the first email, or "", in its email field. The contacts field holds the full list
 * that search filters from.
 */
package com.weldemex.recoveryfiles.recover_contacts;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import backup.Restore.messages.recovery.sms.demo.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.weldemex.recoveryfiles.recover_contacts.model.ContactInfo;

import java.util.ArrayList;

public class DeletedContacts extends AppCompatActivity {
    //UI References
    EditText searchBox;
    ListView contactList;
    TextView tapHint;
    InterstitialAd interstitialAd;

    ContactAdapter adapter;
    /**
     * restoreAll increases this for each update that changed rows; nothing resets it.
     */
    int restoredCount = 0;

    //List of deleted contacts

    ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
    Handler handler = new Handler();

    AdView adView;
    DeletedContactsLoader loader;

    /**
     * Called only when isNetworkAvailable reports a connection; otherwise onCreate hides the
     * banner.
     */
    private void loadBannerAd() {
        adView.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    /**
     * Selects the row by raw contact _ID and sets DELETED to 0. A nonzero update count shows a
     * toast and reloads the list. Clearing the search box then fires SearchWatcher with empty
     * text, which rebuilds the adapter from contacts using every row that has a display name.
     */
    public void restoreContact(String id) {

        Log.i("ID", "::" + id);

        String selection = ContactsContract.Data._ID + "=" + id;

        ContentValues cv = new ContentValues();
        cv.put(ContactsContract.RawContacts.DELETED, "0");
        int flag = getContentResolver().update(ContactsContract.RawContacts.CONTENT_URI, cv, selection, null);
        if (flag > 0) {
            Toast.makeText(this, "Restored Successfully...", Toast.LENGTH_LONG).show();
            contacts.clear();
            loadContacts();
        }
        searchBox.setText("");
    }

    /**
     * Shows the interstitial loaded earlier if it is ready, then replaces it with a new one and
     * starts loading that, so the next call has an ad to show.
     */
    public void loadInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getApplicationContext().getString(R.string.interstitial_stylish_text_typing));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    /**
     * True only for an active network that is connected or connecting; a null active network gives
     * false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public void bindViews() {
        searchBox = (EditText) findViewById(R.id.etSearch);
        contactList = (ListView) findViewById(R.id.lvDeletedContacts);
        tapHint = (TextView) findViewById(R.id.tvTap);
    }

    /**
     * On API 23 and up without READ_CONTACTS, requests it with code 100 and returns, leaving the
     * list unchanged. Otherwise the query runs on the calling thread and a new adapter replaces
     * the old one.
     */
    public void loadContacts() {

        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.READ_CONTACTS};
                requestPermissions(permissions, 100);
                return;
            }
        }
        contacts = queryDeletedContacts();
        adapter = new ContactAdapter(contacts);
        contactList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Performs the same read as DeletedContactsLoader.doInBackground, but on the calling thread
     * and without progress; each row costs a second query for its email.
     */
    public ArrayList<ContactInfo> queryDeletedContacts() {

        ArrayList<ContactInfo> retrieved = new ArrayList<ContactInfo>();
        ContentValues cv = new ContentValues();
        // Using the bare column name as the selection makes DELETED itself the where condition, so
        // only rows with a nonzero flag are returned.
        String selection = ContactsContract.RawContacts.DELETED;
        cv.put(selection, "0");
        ContentResolver contentResolver = getContentResolver();
        Cursor allContacts = contentResolver.query(
                ContactsContract.RawContacts.CONTENT_URI, null,
                selection, null, null);

        if (allContacts.getCount() > 0) {
            allContacts.moveToFirst();
            do {
                ContactInfo contact = new ContactInfo();
                String id = allContacts.getString(allContacts
                        .getColumnIndex(ContactsContract.Data._ID));

                contact.setName(id);

                // Email is taken from the first email row of the RawContactsEntity rows, or set
                // to "" when there is none.
                Cursor curEmail = contentResolver.query(
                        ContactsContract.RawContactsEntity.CONTENT_URI,
                        null, ContactsContract.Data._ID + " = " + id + " AND "
                                + ContactsContract.Data.MIMETYPE + " = ?",
                        new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE}, null);

                if (curEmail != null && curEmail.moveToFirst()) {
                    contact.setEmail(curEmail.getString(curEmail
                            .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
                } else {
                    contact.setEmail("");
                }
                curEmail.close();

                String name = allContacts
                        .getString(allContacts
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                contact.setPhone(name);
                retrieved.add(contact);
                contacts.add(contact);
            } while (allContacts.moveToNext());
        }
        allContacts.close();
        // A non-empty result enables search and slides in the tap hint; an empty one disables
        // search and shows the no-contact hint.
        if (retrieved != null && retrieved.size() > 0) {
            final Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchBox.setEnabled(true);
                    searchBox.setHint(getResources().getString(R.string.search_contact));
                    searchBox.setHintTextColor(getResources().getColor(R.color.gray3));
                    tapHint.setVisibility(View.VISIBLE);
                    tapHint.startAnimation(slideUp);
                }
            });
            return retrieved;
        }
        searchBox.setEnabled(false);
        searchBox.setHint(getResources().getString(R.string.no_contact));
        return retrieved;
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, then may show the preloaded interstitial.
        finish();
        loadInterstitialAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_deleted_contacts);


        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        adView = (AdView) findViewById(R.id.adView);
        if (isNetworkAvailable()){
            loadBannerAd();
        }else {
            adView.setVisibility(View.GONE);
        }

        // The interstitial is requested here so it can be ready by the time the user leaves the
        // screen.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getApplicationContext().getString(R.string.interstitial_stylish_text_typing));

        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest1);

        // bindViews must come before loader.execute(), because the loader's onPostExecute uses
        // searchBox, tapHint and contactList. The listeners below are attached before that
        // callback can run, since it is posted to this same UI thread.
        bindViews();
        loader = new DeletedContactsLoader();
        loader.execute();
        contactList.setOnItemClickListener(new ItemClickListener());
        searchBox.addTextChangedListener(new SearchWatcher());
    }

    /**
     * The loading dialog belongs to this screen, so it closes with it; the loader's later dismiss
     * then does nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        loader.progressDialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.deleted_contacts, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the screen but does not return early: the checks below still run and the
        // call ends in super.
        if (item.getItemId() == android.R.id.home) {
            finish();
            loadInterstitialAd();
        }

        int id = item.getItemId();

        if (id == R.id.restore_all) {
            // Restore all acts only when the loaded list has entries, and the menu item is
            // consumed either way.
            if (contacts != null && contacts.size() > 0) {
                restoreAll();
            }
            return true;
        }

        if (id == R.id.refresh) {
            loadContacts();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the flagged rows. For each row whose DELETED string is "1", it updates every row with
     * DELETED=1 to 0, not just the current row. restoredCount grows only when an update changes at
     * least one row.
     */
    public void restoreAll() {
        ContentValues cv = new ContentValues();
        String selection = ContactsContract.RawContacts.DELETED;
        cv.put(selection, "0");
        ContentResolver contentResolver = getContentResolver();
        Cursor allContacts = contentResolver.query(
                ContactsContract.RawContacts.CONTENT_URI, null,
                selection, null, null);

        Log.i("count", allContacts.getCount() + "");
        // When rows were found, the cursor is closed, a toast is shown and the list is reloaded.
        if (allContacts.getCount() > 0) {
            allContacts.moveToFirst();
            do {
                String flag = allContacts.getString(allContacts
                        .getColumnIndex(selection));
                if (flag.equals("1")) {
                    int i = contentResolver.update(
                            ContactsContract.RawContacts.CONTENT_URI, cv,
                            ContactsContract.RawContacts.DELETED
                                    + "=1", null);
                    if (i > 0) {
                        restoredCount++;
                    }
                }

            } while (allContacts.moveToNext());
            allContacts.close();
            Toast.makeText(this, "All Contacts Restored...", Toast.LENGTH_LONG)
                    .show();
            contacts.clear();
            loadContacts();
        }
        // The hint slides down and HintFadeListener hides it when the animation ends; search is
        // then disabled with the no-contact hint.
        Animation slideDown = AnimationUtils.loadAnimation(this,
                R.anim.slide_down);
        tapHint.startAnimation(slideDown);
        slideDown.setAnimationListener(new HintFadeListener());
        searchBox.setHint(getResources().getString(R.string.no_contact));
        searchBox.setEnabled(false);
    }









    //region AsyncTask


    public class DeletedContactsLoader extends AsyncTask<Void, Void, Void> {

        /**
         * resolver and cursor are set in onPreExecute on the UI thread and read in doInBackground,
         * so the query runs before the dialog appears and the cursor is closed on the worker
         * thread.
         */
        private ContentResolver resolver;
        private Cursor cursor;
        private ProgressDialog progressDialog;

        /**
         * loadedContacts collects this run's rows and becomes the activity's contacts list in
         * onPostExecute; progress counts the ticks made by ProgressTickRunnable.
         */
        final ArrayList<ContactInfo> loadedContacts = new ArrayList<ContactInfo>();
        int progress = 0;

        @Override
        protected Void doInBackground(Void... params) {

            String selection = ContactsContract.RawContacts.DELETED;
            ContentValues cv = new ContentValues();
            cv.put(selection, "0");
            if (cursor.getCount() > 0) {
                progressDialog.setMax(cursor.getCount());
                progress = 0;
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ContactInfo contact = new ContactInfo();
                    String id = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Data._ID));

                    contact.setName(id);

                    Cursor curEmail = resolver.query(
                            ContactsContract.RawContactsEntity.CONTENT_URI,
                            null, ContactsContract.Data._ID + " = " + id + " AND "
                                    + ContactsContract.Data.MIMETYPE + " = ?",
                            new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE}, null);

                    if (curEmail != null && curEmail.moveToFirst()) {
                        String email = curEmail
                                .getString(curEmail
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        contact.setEmail(email);
                    } else {
                        contact.setEmail("");
                    }
                    curEmail.close();

                    String name = cursor
                            .getString(cursor
                                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    contact.setPhone(name);
                    loadedContacts.add(contact);
                    contacts.add(contact);
                    // Each row starts a new thread that sets the dialog progress and then
                    // increments the shared counter, both under the task's lock.
                    new Thread(new ProgressTickRunnable()).start();
                } while (cursor.moveToNext());
            }
            cursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            final Animation slideUp = AnimationUtils.loadAnimation(DeletedContacts.this,
                    R.anim.slide_up);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadedContacts != null && loadedContacts.size() > 0) {
                        searchBox.setEnabled(true);
                        searchBox.setHint(getResources().getString(R.string.search_contact));
                        searchBox.setHintTextColor(getResources().getColor(R.color.gray3));
                        tapHint.setVisibility(View.VISIBLE);
                        tapHint.startAnimation(slideUp);
                    } else {
                        searchBox.setEnabled(false);
                        searchBox.setHint(getResources().getString(R.string.no_contact));
                    }
                }
            });

            // From here on, contacts and the adapter share loadedContacts, so search filters this
            // run's rows. onPostExecute already runs on the UI thread, so runOnUiThread executes
            // both runnables immediately, in order.
            contacts = loadedContacts;
            adapter = new ContactAdapter(contacts);
            runOnUiThread(new ListRefreshRunnable());
            // The dialog is dismissed last, so it stays over the screen until the new adapter is
            // set.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so only onPostExecute or onDestroy closes it.
            progressDialog = new ProgressDialog(DeletedContacts.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Loading Deleted Contacts");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            resolver = getContentResolver();
            cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                    null, ContactsContract.RawContacts.DELETED, null, null);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }

        /**
         * Ticks take the lock in turn, and each sets the value held before its increment. With 3
         * rows and a maximum of 3, the dialog shows 0, 1, then 2, while progress ends at 3.
         */
        class ProgressTickRunnable implements Runnable {
            public void run() {
                synchronized (DeletedContactsLoader.this) {
                    progressDialog.setProgress(Integer.parseInt(String.valueOf(progress)));
                    progress++;
                }
            }
        }

        class ListRefreshRunnable implements Runnable {
            public void run() {
                contactList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

    }

    //endregion









    //region ContactAdapter

    public class ContactAdapter extends BaseAdapter {

        TextView nameView;
        TextView numberView;
        ArrayList<ContactInfo> items = new ArrayList<ContactInfo>();

        /**
         * Keeps the given list by reference; no copy is made.
         */
        public ContactAdapter(ArrayList<ContactInfo> incoming) {
            items = incoming;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, not the contact _ID, which travels in the row's tag instead.
            return position;
        }


        /**
         * Reuses convertView when one is given. The first line shows the display name and the
         * second the email, which is hidden when null or empty so rows without email take one
         * line. The tag holds the raw contact _ID that ItemClickListener passes to restoreContact.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactInfo contact = new ContactInfo();
            contact = items.get(position);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contact_row, null);
            }

            nameView = (TextView) convertView.findViewById(R.id.tvName);
            numberView = (TextView) convertView.findViewById(R.id.tvNumber);
            nameView.setText(contact.getPhone());
            if (contact.getEmail() == null || contact.getEmail().equals("")) {
                numberView.setVisibility(View.GONE);
            } else {
                numberView.setText(contact.getEmail());
                numberView.setVisibility(View.VISIBLE);
            }
            convertView.setTag(contact.getName());
            return convertView;
        }
    }

    //endregion










    //region Listeners

    //region Search and Animation Listeners

    class SearchWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Rebuilds the filtered list from contacts on every change, not from the previous result,
         * so deleting characters widens the list again. Matching is a case-insensitive substring
         * test on the display name: "an" matches "Dana". Names shorter than the query are skipped
         * without a search, and null names never match.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int textlength = s.length();
            ArrayList<ContactInfo> tempArrayList = new ArrayList<ContactInfo>();
            for (ContactInfo contact : contacts) {
                if (contact.getPhone() != null) {
                    if (textlength <= contact.getPhone().length()) {
                        if (contact.getPhone().toLowerCase().contains(
                                s.toString().toLowerCase())) {
                            tempArrayList.add(contact);
                        }
                    }
                }

            }
            adapter = new ContactAdapter(tempArrayList);
            contactList.setAdapter(adapter);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * Sets the tap hint to GONE once restoreAll's slide-down animation ends.
     */
    class HintFadeListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            tapHint.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }

    //endregion

    //region List Item Click Listener

    class ItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * view.getTag() is the _ID set in getView, so the tapped row's raw contact is restored and
         * the list reloaded.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            restoreContact(view.getTag().toString());
        }
    }

    //endregion

    //endregion

}
