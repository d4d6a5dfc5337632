/*
 * Home screen. Four tappable layouts open contact recovery, file recovery, the bundled HTML
 * screen, and this app's store page. On API 23 and above, onCreate calls checkPermissions, which
 * asks for any of six permissions not yet granted under request code 300.
 * onRequestPermissionsResult handles code 300 and also codes 1 and 4, which re-ask for storage
 * read access. Back opens a confirm dialog before closing. selectedUri is a static slot filled
 * from activity results with request code 2.
 */
package com.weldemex.recoveryfiles;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import backup.Restore.messages.recovery.sms.demo.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.weldemex.recoveryfiles.recover_contacts.DeletedContacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so other classes can read it without a reference to this activity; only
     * onActivityResult assigns it.
     */
    public static Uri selectedUri;
    AdView adView;
    RelativeLayout shareLayout;
    RelativeLayout rateLayout;
    private RelativeLayout recoverContactsLayout;
    private RelativeLayout recoverFilesLayout;

    private void showBannerAd() {
        this.adView.setVisibility(View.VISIBLE);
        this.adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns true only when all six permissions are already granted. Otherwise it requests just
     * the missing ones and returns false. For example, if only the two contacts permissions are
     * missing, a two-element array is requested. onCreate does not use the return value.
     */
    private boolean checkPermissions() {
        // Any result but granted adds the permission to the request list.
        int permissionWE = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        int permissionRE = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        int permissionRC = ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS");
        int permissionWC = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_CONTACTS");
        int permissionRPS = ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE");
        int permissionACL = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION");
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionWE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (permissionRE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        if (permissionRC != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.READ_CONTACTS");
        }
        if (permissionWC != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.WRITE_CONTACTS");
        }
        if (permissionRPS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.READ_PHONE_STATE");
        }
        if (permissionACL != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.ACCESS_COARSE_LOCATION");
        }
        if (listPermissionsNeeded.isEmpty()) {
            return true;
        }
        // Request code 300 is matched by the case 300 branch in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 300);
        return false;
    }

    private void initViews() {
        this.recoverContactsLayout = (RelativeLayout) findViewById(R.id.ivRecoverContacts);
        this.recoverContactsLayout.setOnClickListener(this);
        this.recoverFilesLayout = (RelativeLayout) findViewById(R.id.ivRecoverFiles);
        this.recoverFilesLayout.setOnClickListener(this);

        this.shareLayout = (RelativeLayout) findViewById(R.id.share_relative);
        this.rateLayout = (RelativeLayout) findViewById(R.id.rate_relative);
        this.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share layout opens Acitivty_Privacy, the screen that shows the bundled HTML
                // page.
                startActivity(new Intent(getApplicationContext(), Acitivty_Privacy.class));
            }
        });
        this.rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A VIEW intent for the store details URL, built from this app's package name, so
                // it follows the package without edits.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 stores the returned data's URI.
        if (resultCode == RESULT_OK && requestCode == 2) {
            selectedUri = data.getData();
        }
    }

    @Override
    public void onBackPressed() {
        // Yes finishes the activity. No has a null listener, so the dialog just closes and the app
        // stays open.
        new AlertDialog.Builder(this).setIcon(R.mipmap.ic_launcher).setTitle("Exit App").setMessage("Are you sure you want to close this App?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setNegativeButton("No", null).show();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ivRecoverContacts:
                intent = new Intent(this, DeletedContacts.class);
                startActivity(intent);
                return;
            case R.id.ivRecoverFiles:
                intent = new Intent(this, FirstActivity.class);
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runtime permission prompts exist only from API 23. Below that, no permission request is
        // made here.
        if (Build.VERSION.SDK_INT >= 23) {
            checkPermissions();
        }
        this.adView = (AdView) findViewById(R.id.adView);
        if (isNetworkAvailable()) {
            showBannerAd();
        } else {
            this.adView.setVisibility(View.GONE);
        }
        // initViews must run after setContentView, because it looks up the layouts by ID.
        initViews();
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Codes 1 and 4 behave the same. If the first result was denied and read storage
                // is still not granted, read storage is asked for again under code 1.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                    return;
                }
                return;
            case 4:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                    return;
                }
                return;
            case 300:
                // Missing entries default to granted, so only permissions actually returned
                // can mark a failure.
                Map<String, Integer> perms = new HashMap<>();
                perms.put("android.permission.READ_CONTACTS", PackageManager.PERMISSION_GRANTED);
                perms.put("android.permission.WRITE_CONTACTS", PackageManager.PERMISSION_GRANTED);
                perms.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
                perms.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
                // An empty result array ends handling early, before the defaults could be
                // compared.
                if (grantResults.length <= 0) {
                    return;
                }
                // Returned results overwrite the defaults, and extra entries such as phone state
                // are added too. For example, if READ_CONTACTS comes back denied, its entry
                // becomes PERMISSION_DENIED and the check below fails.
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // Only the four storage and contacts permissions decide success; phone state and
                // coarse location are not checked.
                if (perms.get("android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED && perms.get("android.permission.WRITE_CONTACTS") == PackageManager.PERMISSION_GRANTED && perms.get("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && perms.get("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    Log.d("SplashActivity", "Camera & Storage permission granted");
                    return;
                }
                Log.d("SplashActivity", "Some permissions are not granted ask again ");
                // shouldShowRequestPermissionRationale is false for permissions that are granted
                // or denied with "don't ask again". So the toast appears only when none of the
                // four can be asked about again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_CONTACTS") || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_CONTACTS") || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                    return;
                }
                Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                return;
            default:
                return;
        }
    }
}
