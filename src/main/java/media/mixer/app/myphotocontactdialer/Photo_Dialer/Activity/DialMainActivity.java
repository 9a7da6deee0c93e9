/*
 * Runs the main dialer screen, which has three tabs (call log 0, contacts 1, keypad 2) swapped
 * into one fragment container, plus a settings icon. Icon taps and horizontal swipes both end in
 * onClick, which calls selectTab to set currentTab and selectedTab, rebuild the fragment through
 * showFragment and swap the icon images. Touches reach the swipe detector through
 * dispatchTouchEvent, onTouchEvent and the container's touch listener. The keypad is shown at
 * start. Once the contact and call log permissions are granted, onRequestPermissionsResult and
 * onResume rebuild the selected tab, and back closes the screen with RESULT_OK.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.AdHelper;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.keypad.CallLogFragment;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.keypad.ContactsFragment;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.keypad.KeypadFragment;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.PrefsManager;
import media.mixer.app.myphotocontactdialer.R;

public class DialMainActivity extends FragmentActivity implements View.OnClickListener  {
    private GestureDetector gestureDetector;
    /**
     * Set on every recognised horizontal swipe, even one made at the first or last tab.
     */
    private boolean hasSwiped;
    AdHelper helper;
    /**
     * The tab shown, kept within 0 to lastTab. Swipes and taps on an icon both set it.
     */
    int currentTab = 2;
    CallLogFragment callLogFragment;
    ContactsFragment contactsFragment;
    KeypadFragment dialpadFragment;
    ImageView callLogImage;
    ImageView contactsImage;
    ImageView keypadImage;

    ImageView settingsImage;
    PrefsManager permissionManager;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    /**
     * The tab rebuilt after a permission grant and on resume. selectTab keeps it equal to
     * currentTab, while a swipe changes currentTab first.
     */
    int selectedTab = 2;
    /**
     * Highest tab index, which is the limit for left swipes.
     */
    int lastTab = 2;
    /**
     * The settings icon resets this to 0 before calling openSettings, which starts settings only
     * while it is 0.
     */
    int settingsFlag = 0;

    // horizontal swipes move to the neighbouring tab
    class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        SwipeGestureListener() {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            ImageView imageView;
            try{
                // A fling counts only if its vertical travel is at most 250 pixels. It then needs
                // more than 120 pixels of horizontal travel and a horizontal speed above 200
                // pixels per second.
                if (Math.abs(e1.getY() - e2.getY()) <= 250.0f) {
                    // A finger moving left advances one tab. Example: on tab 0, e1.x = 600 and
                    // e2.x = 300 at 900 px/s give currentTab 1 and a click on the contacts icon.
                    if (e1.getX() - e2.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
                        DialMainActivity.this.hasSwiped = true;
                        if (DialMainActivity.this.currentTab == DialMainActivity.this.lastTab) {
                            return false;
                        }
                        // After the boundary check the increment stays within 0 to lastTab.
                        // onClick then runs selectTab just as a tap on that icon would.
                        currentTab++;
                        int i = currentTab;
                        if (i == 0) {
                            imageView = callLogImage;
                        } else if (i == 1) {
                            imageView = contactsImage;
                        } else if (i != 2) {
                            return false;
                        } else {
                            imageView = keypadImage;
                        }
                        onClick(imageView);
                    } else if (e2.getX() - e1.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
                        DialMainActivity.this.hasSwiped = true;
                        if (DialMainActivity.this.currentTab == 0) {
                            return false;
                        }
                        currentTab--;
                        int i = currentTab;
                        if (i == 0) {
                            imageView = callLogImage;
                        } else if (i == 1) {
                            imageView = contactsImage;
                        } else if (i != 2) {
                            return false;
                        } else {
                            imageView = keypadImage;
                        }
                        onClick(imageView);
                    }
                }
            }
            catch (Exception e)
            {}

            return false;
        }
    }

    /**
     * Accepts "0" to "2"; any other string changes nothing. Tabs 0 and 1 fall through to deselect
     * the keypad icon below, while tab 2 sets its own icons and returns first.
     */
    private void selectTab(String tabNo) {
        if (tabNo.equals("0")) {
            selectedTab = currentTab = 0;
            showFragment(0);
            callLogImage.setImageResource(R.drawable.log_selected);
            contactsImage.setImageResource(R.drawable.contact_deselected);
        } else if (tabNo.equals("1")) {
            selectedTab = currentTab = 1;
            showFragment(1);
            callLogImage.setImageResource(R.drawable.log_deselected);
            contactsImage.setImageResource(R.drawable.contact_selected1);
        } else {
            if (tabNo.equals("2")) {
                selectedTab = currentTab = 2;
                showFragment(2);
                callLogImage.setImageResource(R.drawable.log_deselected);
                contactsImage.setImageResource(R.drawable.contact_deselected);
                keypadImage.setImageResource(R.drawable.dialpad_selected);
            }
            return;
        }
        keypadImage.setImageResource(R.drawable.dialpad_deselected);

    }

    /**
     * Each call creates a new fragment in R.id.layoutToReplace in place of the one shown, with no
     * back-stack entry, since back never pops it. Values outside 0 to 2 do nothing.
     */
    private void showFragment(int caller) {
        switch (caller) {
            case 0:
                callLogFragment = new CallLogFragment();
                Bundle licBundle = new Bundle();
                callLogFragment.setArguments(licBundle);
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.layoutToReplace, callLogFragment);
                transaction.commit();
                break;

            case 1:

                contactsFragment = new ContactsFragment();
                Bundle subBundel = new Bundle();
                contactsFragment.setArguments(subBundel);
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.layoutToReplace, contactsFragment);
                transaction.commit();
                break;

            case 2:
                Log.e("in 3rd position", "dialpad fragment");
                dialpadFragment = new KeypadFragment();
                Bundle subBundel1 = new Bundle();
                dialpadFragment.setArguments(subBundel1);
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.layoutToReplace, dialpadFragment);
                transaction.commit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Skips super, so back always closes this screen with RESULT_OK.
        StartBtnActivity.isReturning=true;
        setResult(RESULT_OK);
        finish();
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
            case R.id.img_keypad:
                selectTab("2");
                break;
            // Settings opens without changing the current tab.
            case R.id.img_settings:
                settingsFlag = 0;
                openSettings();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial_main);
        helper = new AdHelper(this);
        permissionManager = PrefsManager.getInstance(this);
        callLogImage = findViewById(R.id.img_call_log);
        contactsImage = findViewById(R.id.img_contacts);
        keypadImage = findViewById(R.id.img_keypad);
        settingsImage = (ImageView) findViewById(R.id.img_settings);
        callLogImage.setOnClickListener(this);
        contactsImage.setOnClickListener(this);
        keypadImage.setOnClickListener(this);

        settingsImage.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        callLogImage.setImageResource(R.drawable.log_deselected);
        contactsImage.setImageResource(R.drawable.contact_deselected);
        keypadImage.setImageResource(R.drawable.dialpad_selected);
        // The listener reads currentTab and lastTab, which must stay in step with selectTab for
        // swipes to land on the right tab.
        gestureDetector = new GestureDetector(new SwipeGestureListener());
        // Touches on the container feed the same detector that onTouchEvent and dispatchTouchEvent
        // use.
        findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return DialMainActivity.this.gestureDetector.onTouchEvent(event);
            }
        });

        // The keypad is shown at once, with no permission check. onResume rebuilds the selected
        // tab again whenever the stored permission flag is set.
        showFragment(2);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 214) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // Each permission defaults to granted, and only the returned entries override it. All
            // three must be granted for the flag to be stored and selectedTab to be rebuilt.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_CALL_LOG, PackageManager.PERMISSION_GRANTED);

            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            if (perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED ) {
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
        // Rebuilds the tab on every resume while the stored flag is set, including the return from
        // settings.
        if (permissionManager.isContactPermission()) {
            showFragment(selectedTab);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Child views get the event first. The return value then comes from the swipe detector, so
        // the activity reports the event as handled only when the detector does.
        super.dispatchTouchEvent(ev);
        return this.gestureDetector.onTouchEvent(ev);
    }

    private void openSettings() {
        if (settingsFlag == 0) {
            Intent settingIntent = new Intent(DialMainActivity.this, SettingsActivity.class);
            startActivity(settingIntent);
        }
    }

}
