/*
 * Shows the files of one recovered folder in a grid. The folder is picked by a position taken from
 * the intent extra or from saved state. Tapping a cell toggles it in or out of the static
 * selectedPositions list, which ToggleSelectListener shares. The restore button then hands the
 * folder position and that list to RestoreFilesTask. Back and the up arrow finish the screen and
 * offer an interstitial that onCreate preloads.
 */
package com.weldemex.recoveryfiles;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import backup.Restore.messages.recovery.sms.demo.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class FilesActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so the inner listener and onClick use the same list. onCreate replaces it, so a new
     * screen starts with nothing selected.
     */
    static ArrayList<Integer> selectedPositions;
    /**
     * Read from the "ActivateRate" preference each time the screen resumes.
     */
    Boolean activateRate;
    AdView adView;
    GridView gridView;
    InterstitialAd interstitialAd;
    /**
     * Folder index for FilesAdapter; -1 when the starting intent carries no extras.
     */
    int position;
    private Button restoreButton;
    private LinearLayout backImagesLayout;

    private void showBannerAd() {
        this.adView.setVisibility(View.VISIBLE);
        this.adView.loadAd(new AdRequest.Builder().build());
    }

    private void initViews() {
        this.gridView = (GridView) findViewById(R.id.gvRestoreImage);
        this.restoreButton = (Button) findViewById(R.id.ivRestore);
        this.restoreButton.setOnClickListener(this);
        this.backImagesLayout = (LinearLayout) findViewById(R.id.llBackImages);
        this.backImagesLayout.setOnClickListener(this);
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
        finish();
        showInterstitialAd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRestore:
                // With nothing selected, a toast is shown and no task starts.
                if (selectedPositions.isEmpty()) {
                    Toast.makeText(getBaseContext(), "Please select files to restore !", Toast.LENGTH_LONG).show();
                    return;
                }
                // Sets the "ActivateRate" preference before the restore task runs; onResume reads
                // it back into activateRate.
                PreferenceUtils.setPreference("ActivateRate", true, getBaseContext());
                // The task gets the static list itself, along with this activity and the folder
                // position.
                new RestoreFilesTask(getBaseContext(), this.position, selectedPositions, this).execute(new Void[0]);
                return;
            case R.id.llBackImages:
                onBackPressed();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);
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
        // Must run before the grid can take taps, because ToggleSelectListener dereferences this
        // list.
        selectedPositions = new ArrayList<>();
        initViews();
        this.gridView.setAdapter(new FilesAdapter(this, this.position));
        this.gridView.setOnItemClickListener(new ToggleSelectListener());
        if (savedInstanceState != null) {
            // Restored as the Serializable Integer that onSaveInstanceState saves.
            this.position = ((Integer) savedInstanceState.getSerializable("position")).intValue();
        } else {
            Bundle extras = getIntent().getExtras();
            // If extras exist but lack "position", Bundle.getInt returns 0, so the first folder is
            // used.
            this.position = extras == null ? -1 : extras.getInt("position");
        }
        // Rebuilt now that position holds the value from saved state or the intent, replacing the
        // adapter set earlier.
        this.gridView.setAdapter(new FilesAdapter(this, this.position));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Boxed as an Integer so the Serializable read in onCreate can cast it back.
        outState.putSerializable("position", Integer.valueOf(this.position));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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

    class ToggleSelectListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> ParentView, View ChildView, int Position, long id) {
            // Boxing with Integer.valueOf makes remove call remove(Object). For a list [5, 3],
            // tapping cell 3 removes the value 3 rather than the item at index 3.
            if (FilesActivity.selectedPositions.contains(Integer.valueOf(Position))) {
                FilesActivity.selectedPositions.remove(Integer.valueOf(Position));
                // The cell background shows the selection state, switching between the normal and
                // the selected drawables.
                ChildView.setBackgroundResource(R.drawable.gridviewitem);
                return;
            }
            FilesActivity.selectedPositions.add(Integer.valueOf(Position));
            ChildView.setBackgroundResource(R.drawable.gridviewitemselected);
        }
    }
}
