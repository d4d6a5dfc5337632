/*
 * Lists device accounts that are syncable for the contacts provider, and asks the system to sync
 * an account's contacts when its row is tapped. A tap runs a SyncTask. Before starting, the task
 * requests the sync and shows a progress dialog. It then waits a fixed three seconds off the main
 * thread and dismisses the dialog with a toast. The name list and syncableAccounts are filled
 * together, so a row position is also an index into syncableAccounts.
 */
package com.weldemex.recoveryfiles;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import backup.Restore.messages.recovery.sms.demo.R;

import java.util.ArrayList;

public class SynchronizeAccountActivity extends AppCompatActivity implements View.OnClickListener {

    private ListView accountList;
    private LinearLayout backButtonLayout;
    private ArrayList<String> accountNames;
    private Account accounts[];
    /**
     * Parallel to accountNames: entry i is the account behind list row i.
     */
    private ArrayList<Account> syncableAccounts;
    /**
     * The most recently started task, which onDestroy reads to close its dialog. It is null until
     * the first tap.
     */
    private SyncTask syncTask;

    private void bindViews() {
        accountList = (ListView) findViewById(R.id.lvAccountList);

        backButtonLayout = (LinearLayout) findViewById(R.id.llBackForSynchronizeAccount);
        backButtonLayout.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.llBackForSynchronizeAccount:
                onBackPressed();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synchronize_account);
        bindViews();

        accountNames = new ArrayList<String>();
        syncableAccounts = new ArrayList<Account>();

        AccountManager manager = AccountManager.get(this);
        /*Check Permission is present or Not*/
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            accounts = manager.getAccounts();
            accountNames.clear();
            for (Account account : accounts) {
                // getIsSyncable returns a positive value for syncable, 0 for not syncable and a
                // negative value when unknown, so only accounts confirmed as syncable are kept.
                if (ContentResolver.getIsSyncable(account, "com.android.contacts") > 0) {
                    /*Get name of the account*/
                    String name = account.toString().substring(account.toString().indexOf("=") + 1, account.toString().indexOf(","));
                    // Account.toString() has the form Account {name=N, type=T}, so the slice
                    // between the first '=' and the first ',' is N. For "Account {name=abc,
                    // type=xyz}" it yields "abc".
                    accountNames.add(name);
                    syncableAccounts.add(account);
                }
            }
            // Set only inside the permission branch; without GET_ACCOUNTS the list has no adapter
            // and shows nothing.
            accountList.setAdapter(new AccountsAdapter(accountNames, this));
            accountList.setOnItemClickListener(new AccountClickListener());
        }
    }

    /**
     * The sync dialog belongs to this screen, so it closes with it; the task's later dismiss then
     * does nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (syncTask != null) {
            syncTask.progressDialog.dismiss();
        }
    }

    class AccountClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each tap starts a new task and overwrites syncTask, so onDestroy sees only the most
            // recent one.
            syncTask = new SyncTask(position);
            syncTask.execute();
        }
    }

    public class SyncTask extends AsyncTask {
        /**
         * Created in onPreExecute, which runs on the UI thread inside execute(), so it is set by
         * the time onDestroy or onPostExecute reads it.
         */
        ProgressDialog progressDialog;
        /**
         * Row position from the click, used as an index into syncableAccounts.
         */
        int accountIndex;

        public SyncTask(int index) {
            accountIndex = index;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // A fixed wait of 3000 ms; the task does not check the sync itself.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            Toast.makeText(SynchronizeAccountActivity.this, "Contacts Synchronization Successfull...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Bundle bundle = new Bundle();
            bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            // requestSync only schedules the sync and returns; SYNC_EXTRAS_MANUAL marks it as
            // started by the user.
            ContentResolver.requestSync(syncableAccounts.get(accountIndex), "com.android.contacts", bundle);
            progressDialog = new ProgressDialog(SynchronizeAccountActivity.this);
            progressDialog.setMessage("Please Wait");
            progressDialog.setTitle("Synchronizing");
            progressDialog.show();
        }
    }
}
