/*
 * Hosts a two-tab screen that swaps a call log fragment and a contacts fragment into one
 * container, with image icons that mark the chosen tab. Taps on the icons go through onClick to
 * selectTab, which records selectedTab, rebuilds the fragment through showFragment and swaps the
 * icon images. A fragment is shown only after the contact and call log permissions are held.
 * checkPermissions asks for them at start, onRequestPermissionsResult stores the granted flag in
 * PrefsManager and shows the tab, and onResume shows it again while that flag is set. Leaving by
 * back reports RESULT_OK to the caller.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.AdHelper;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.keypad.CallLogFragment;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.keypad.ContactsFragment;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ImageUtils;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.PrefsManager;
import media.mixer.app.myphotocontactdialer.R;

public class Call_LogHistory extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both fragment fields hold the instance most recently built by showFragment; every tab switch
     * replaces them with new objects.
     */
    CallLogFragment callLogFragment;
    ContactsFragment contactsFragment;
    AdHelper helper;
    ImageView callLogImage;
    ImageView contactsImage;
    ImageView keypadImage;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    /**
     * Tab to show once permissions allow: 0 for the call log, 1 for contacts. It starts at 0, so
     * the call log appears first, and checkPermissions, onRequestPermissionsResult and onResume
     * all read it.
     */
    int selectedTab = 0;
    PrefsManager permissionManager;

    private void selectTab(String tabNo) {

        // Tab numbers arrive as strings. Any value other than "0" or "1" leaves the tab, the
        // fragment and the icons unchanged.
        if (tabNo.equals("0")) {
            selectedTab = 0;
            showFragment(0);
            callLogImage.setImageResource(R.drawable.log_selected);
            contactsImage.setImageResource(R.drawable.contact_deselected1);
        } else if (tabNo.equals("1")) {
            selectedTab = 1;
            showFragment(1);
            callLogImage.setImageResource(R.drawable.log_deselected);
            contactsImage.setImageResource(R.drawable.contact_selected);
        }
    }

    /**
     * Each call builds a fresh fragment in place of the one shown, even when that tab is already
     * showing, with no back-stack entry. Values other than 0 and 1 do nothing.
     */
    private void showFragment(int caller) {
        switch (caller) {
            case 0:
                callLogFragment = new CallLogFragment();
                Bundle licBundle = new Bundle();
                callLogFragment.setArguments(licBundle);
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.layoutToReplace,
                        callLogFragment);
                transaction.commit();
                callLogImage.setImageResource(R.drawable.log_selected);
                break;

            case 1:
                contactsFragment = new ContactsFragment();
                Bundle subBundel = new Bundle();
                contactsFragment.setArguments(subBundel);
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.layoutToReplace,
                        contactsFragment);
                transaction.commit();
                break;
        }
    }

    private void initViews() {
        callLogImage = findViewById(R.id.img_call_log);
        contactsImage = findViewById(R.id.img_contacts);
        keypadImage = findViewById(R.id.img_keypad);

        callLogImage.setOnClickListener(this);
        contactsImage.setOnClickListener(this);
        // The keypad icon gets this listener too, but onClick has no case for its id, so tapping
        // it does nothing on this screen.
        keypadImage.setOnClickListener(this);


        // These starting icons mark the keypad as selected. onCreate switches the call log icon to
        // selected after the permission check.
        callLogImage.setImageResource(R.drawable.log_deselected);
        contactsImage.setImageResource(R.drawable.contact_deselected1);
        keypadImage.setImageResource(R.drawable.dialpad_selected);
        // fragmentManager must be set here, before checkPermissions runs, because checkPermissions
        // may call showFragment.
        fragmentManager = getSupportFragmentManager();
    }

    public void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 214 is the request code answered in onRequestPermissionsResult
            String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG};
            // ImageUtils decides which of these still need asking. The answer arrives later
            // through onRequestPermissionsResult.
            ImageUtils.requestPermissionsIfNeeded(this, PERMISSIONS, 214);
            // This reads the stored flag, not the live permission state, so on a first run the
            // fragment waits for the permission answer. Below Android M no request is made and the
            // tab is shown at once.
            if (!permissionManager.isContactPermission()) {
                return;
            }
        }
        showFragment(selectedTab);

    }

    @Override
    public void onBackPressed() {
        // Skips super, so back always leaves the screen. The activity finishes with RESULT_OK
        // and sets the static flag read by StartBtnActivity.
        StartBtnActivity.isReturning=true;
        setResult(RESULT_OK);
        finish();
        return;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_call_log:
                selectTab("0");
                break;
            case R.id.img_contacts:
                selectTab("1");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call__log_history);
        helper = new AdHelper(this);
        permissionManager = PrefsManager.getInstance(this);

        // Any exception from view setup or the permission step is printed and swallowed, so the
        // activity stays open even if no fragment gets shown.
        try {

            initViews();
            checkPermissions();
            callLogImage.setImageResource(R.drawable.log_selected);

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 214) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // Each permission starts as granted and is overwritten only by the entries the system
            // returned, so one absent from the arrays counts as granted. For example, permissions
            // {READ_CONTACTS, READ_CALL_LOG} with results {GRANTED, DENIED} leave READ_CALL_LOG
            // denied, and the toast is shown.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_CALL_LOG, PackageManager.PERMISSION_GRANTED);

            // Relies on permissions and grantResults having the same length, as the framework
            // delivers them.
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            if (perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                // The stored flag lets onResume and checkPermissions show the tab on later visits
                // without waiting for a new answer.
                permissionManager.setContactPermission(true);
                try {
                    showFragment(selectedTab);
                } catch (Exception exception) {
                    Log.i("Photo Dialer", "");
                }
            } else {
                Toast.makeText(this, "Some Permission is Denied.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the tab again only once the stored permission flag is set, as DialMainActivity does.
        if (permissionManager.isContactPermission()) {
            showFragment(selectedTab);
        }
    }
}
