/*
 * Shows a themed dial pad above a list of the device's phone numbers, filters that list as keys
 * are tapped, and places a call with the typed number. onCreateView binds every view, applies the
 * theme, loads contacts into a KeypadAdapter and attaches the search field's watcher. Each key tap
 * appends to phone, updateDisplay copies phone into the search field, and that text change drives
 * the adapter's filter. The call key turns the same string into a tel: URI. applyTheme runs again
 * on each resume, so theme or background changes made while the fragment was paused appear when it
 * returns.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.keypad;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import media.mixer.app.myphotocontactdialer.R;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity.Change_Fonts1;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.adapter.KeypadAdapter;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ContactItem;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ImageUtils;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.PrefsManager;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ResourceIds;

public class KeypadFragment extends Fragment implements View.OnClickListener{

    /**
     * These view fields are static, so each one holds the view from the most recently created
     * fragment view and can be reached without an instance.
     */
    public static EditText searchEdit;
    public static TextView txt_no_contact;
    public static TextView txt_0;
    public static TextView txt_1;
    public static TextView txt_2;
    public static TextView txt_3;
    public static TextView txt_4;
    public static TextView txt_5;
    public static TextView txt_6;
    public static TextView txt_7;
    public static TextView txt_8;
    public static TextView txt_9;
    public static TextView txt_star;
    public static TextView txt_hash;
    public static TextView txt_ChangeFonts;
    ImageView img_0;
    ImageView img_1;
    ImageView img_2;
    ImageView img_3;
    ImageView img_4;
    ImageView img_5;
    ImageView img_6;
    ImageView img_7;
    ImageView img_8;
    ImageView img_9;
    ImageView img_star;
    ImageView img_hash;
    ImageView img_call;
    LinearLayout ll_bg;
    LinearLayout ll_changeFont;
    ListView list_keypad;
    KeypadAdapter adapter;
    LayoutInflater inflater;
    View view;
    ViewGroup container;
    PrefsManager pref;
    MediaPlayer mp = null;
    /**
     * Digits typed so far, which key taps and the call button use; backspace rebuilds it from the
     * search field's current text instead.
     */
    String phone = "";
    ArrayList<ContactItem> list;

    /**
     * Private preference file "key", holding the isdef and defno values that applyTheme reads for
     * the background choice.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Created once with the fragment and attached to searchEdit in onCreateView, so every edit to
     * the field, including programmatic setText calls, refilters the list.
     */
    private TextWatcher searchChangeListener = new SearchTextWatcher();

    @SuppressLint("WrongConstant")
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
    }
    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        this.container = container;
        this.inflater = inflater;
       
        rootView = inflater.inflate(
                R.layout.fragment_keypad, container, false);
        view = rootView;

        // Both preference sources must be ready before applyTheme below, which reads from prefs
        // and pref.
        prefs = getActivity().getSharedPreferences("key", Context.MODE_PRIVATE);
        editor = prefs.edit();

        pref = PrefsManager.getInstance(getContext());
        list_keypad = (ListView) rootView.findViewById(R.id.list_keypad);
        searchEdit = (EditText) rootView.findViewById(R.id.edit_txt_keypad_search);
        ll_bg = (LinearLayout) rootView.findViewById(R.id.ll_keypad_bg);
        txt_no_contact = (TextView) rootView.findViewById(R.id.txt_no_contact);
        ll_changeFont = (LinearLayout) rootView.findViewById(R.id.ll_changeFont);

        txt_0 = (TextView)rootView.findViewById(R.id.txt_0);
        txt_1 = (TextView)rootView.findViewById(R.id.txt_1);
        txt_2 = (TextView)rootView.findViewById(R.id.txt_2);
        txt_3 = (TextView)rootView.findViewById(R.id.txt_3);
        txt_4 = (TextView)rootView.findViewById(R.id.txt_4);
        txt_5 = (TextView)rootView.findViewById(R.id.txt_5);
        txt_6 = (TextView)rootView.findViewById(R.id.txt_6);
        txt_7 = (TextView)rootView.findViewById(R.id.txt_7);
        txt_8 = (TextView)rootView.findViewById(R.id.txt_8);
        txt_9 = (TextView)rootView.findViewById(R.id.txt_9);
        txt_star = (TextView)rootView.findViewById(R.id.txt_star);
        txt_ChangeFonts = (TextView)rootView.findViewById(R.id.txt_ChangeFonts);
        txt_hash = (TextView)rootView.findViewById(R.id.txt_hash);

        img_0 = (ImageView)rootView.findViewById(R.id.img_0);
        img_1 = (ImageView)rootView.findViewById(R.id.img_1);
        img_2 = (ImageView)rootView.findViewById(R.id.img_2);
        img_3 = (ImageView)rootView.findViewById(R.id.img_3);
        img_4 = (ImageView)rootView.findViewById(R.id.img_4);
        img_5 = (ImageView)rootView.findViewById(R.id.img_5);
        img_6 = (ImageView)rootView.findViewById(R.id.img_6);
        img_7 = (ImageView)rootView.findViewById(R.id.img_7);
        img_8 = (ImageView)rootView.findViewById(R.id.img_8);
        img_9 = (ImageView)rootView.findViewById(R.id.img_9);
        img_hash = (ImageView)rootView.findViewById(R.id.img_hash);
        img_star = (ImageView)rootView.findViewById(R.id.img_star);
        img_call = (ImageView)rootView.findViewById(R.id.img_keypad_call);
        // The fragment itself handles every click and tells sources apart by view id in onClick.
        img_call.setOnClickListener(this);
        txt_ChangeFonts.setOnClickListener(this);

        ll_changeFont.setOnClickListener(this);

        // Must run after all the findViewById calls above, because it touches every img_ and txt_
        // field and would fail on any that were still null.
        applyTheme();

       
        rootView.findViewById(R.id.img_keypad_backspace).setOnClickListener(this);
        rootView.findViewById(R.id.fl_0).setOnClickListener(this);
        rootView.findViewById(R.id.fl_1).setOnClickListener(this);
        rootView.findViewById(R.id.fl_2).setOnClickListener(this);
        rootView.findViewById(R.id.fl_3).setOnClickListener(this);
        rootView.findViewById(R.id.fl_4).setOnClickListener(this);
        rootView.findViewById(R.id.fl_5).setOnClickListener(this);
        rootView.findViewById(R.id.fl_6).setOnClickListener(this);
        rootView.findViewById(R.id.fl_7).setOnClickListener(this);
        rootView.findViewById(R.id.fl_8).setOnClickListener(this);
        rootView.findViewById(R.id.fl_9).setOnClickListener(this);
        rootView.findViewById(R.id.fl_star).setOnClickListener(this);
        rootView.findViewById(R.id.fl_hash).setOnClickListener(this);

        // Created once per view, reused by updateDisplay for every key press and released with the
        // view.
        mp = MediaPlayer.create(getContext(), R.raw.buttonclick);

        // A fresh list for each new view, because loadContacts only appends; reusing an old list
        // would duplicate every contact.
        list = new ArrayList<ContactItem>();

        // Builds the adapter before the watcher is attached, although the watcher also tolerates a
        // null adapter.
        loadContacts();

        searchEdit.addTextChangedListener(searchChangeListener);
        searchEdit.setSelection(0);
        // The field takes focus so typed digits and the cursor appear there; onResume then hides
        // the keyboard this focus can bring up.
        searchEdit.requestFocus();

        searchEdit.setOnClickListener(this);

        // An empty contact list shows the no-contacts text and hides the contact area; otherwise
        // the reverse.
        if (list.isEmpty() == true) {
            txt_no_contact.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_contact_keypad).setVisibility(View.GONE);
        } else {
            txt_no_contact.setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_contact_keypad).setVisibility(View.VISIBLE);
        }

        return rootView;
    }



    /**
     * Replacing the field's text fires SearchTextWatcher, so each key tap also refilters the list;
     * the cursor then moves to the end. For example, with phone "12", tapping 3 makes phone "123",
     * and the field shows "123" with the cursor after the 3. The click sound plays only when the
     * sound preference is on.
     */
    public void updateDisplay()
    {
        searchEdit.setText(phone);
        searchEdit.setSelection(searchEdit.length());
        if (pref.isSound())
            mp.start();
        else
            Log.i("media player", "nothing to do");

    }


    /**
     * With nothing saved, isdef defaults to true and defno to 0, so the background is
     * ResourceIds.imageIds[0]. When isdef is false, a Base64 dial pad photo from PrefsManager is
     * decoded into a bitmap. If that photo is null or empty, default_bg is used.
     */
    public void applyTheme() {
        boolean defcheck = prefs.getBoolean("isdef", true);
        int defno = prefs.getInt("defno", 0);

        if (defcheck == true)
        {
            ll_bg.setBackgroundResource(ResourceIds.imageIds[defno]);
        }
        else
        {
            if (pref.getDialpadPhoto() != null && !pref.getDialpadPhoto().isEmpty())
                ll_bg.setBackgroundDrawable(new BitmapDrawable(getResources(),
                        ImageUtils.decodeBase64ToBitmap(pref.getDialpadPhoto())));
            else
                ll_bg.setBackgroundResource(R.drawable.default_bg);
        }
        // All twelve keys share one image. The call button uses callButtonIds and the labels use
        // keypadTextColorIds, all at the same theme index, so each array needs at least getTheme()+1
        // entries.
        img_0.setImageResource(ResourceIds.keypadButtonIds[pref.getTheme()]);
        img_1.setImageResource(ResourceIds.keypadButtonIds[pref.getTheme()]);
        img_2.setImageResource(ResourceIds.keypadButtonIds[pref.getTheme()]);
        img_3.setImageResource(ResourceIds.keypadButtonIds[pref.getTheme()]);
        img_4.setImageResource(ResourceIds.keypadButtonIds[pref.getTheme()]);
        img_5.setImageResource(ResourceIds.keypadButtonIds[pref.getTheme()]);
        img_6.setImageResource(ResourceIds.keypadButtonIds[pref.getTheme()]);
        img_7.setImageResource(ResourceIds.keypadButtonIds[pref.getTheme()]);
        img_8.setImageResource(ResourceIds.keypadButtonIds[pref.getTheme()]);
        img_9.setImageResource(ResourceIds.keypadButtonIds[pref.getTheme()]);
        img_star.setImageResource(ResourceIds.keypadButtonIds[pref.getTheme()]);
        img_hash.setImageResource(ResourceIds.keypadButtonIds[pref.getTheme()]);

        img_call.setImageResource(ResourceIds.callButtonIds[pref.getTheme()]);

        // Each entry in keypadTextColorIds is a color resource id, resolved here into an actual
        // color value.
        txt_0.setTextColor(getResources().getColor(ResourceIds.keypadTextColorIds[pref.getTheme()]));
        txt_1.setTextColor(getResources().getColor(ResourceIds.keypadTextColorIds[pref.getTheme()]));
        txt_2.setTextColor(getResources().getColor(ResourceIds.keypadTextColorIds[pref.getTheme()]));
        txt_3.setTextColor(getResources().getColor(ResourceIds.keypadTextColorIds[pref.getTheme()]));
        txt_4.setTextColor(getResources().getColor(ResourceIds.keypadTextColorIds[pref.getTheme()]));
        txt_5.setTextColor(getResources().getColor(ResourceIds.keypadTextColorIds[pref.getTheme()]));
        txt_6.setTextColor(getResources().getColor(ResourceIds.keypadTextColorIds[pref.getTheme()]));
        txt_7.setTextColor(getResources().getColor(ResourceIds.keypadTextColorIds[pref.getTheme()]));
        txt_8.setTextColor(getResources().getColor(ResourceIds.keypadTextColorIds[pref.getTheme()]));
        txt_9.setTextColor(getResources().getColor(ResourceIds.keypadTextColorIds[pref.getTheme()]));
        txt_hash.setTextColor(getResources().getColor(ResourceIds.keypadTextColorIds[pref.getTheme()]));
        txt_star.setTextColor(getResources().getColor(ResourceIds.keypadTextColorIds[pref.getTheme()]));

    }




    /**
     * Queries one row per phone number, not per contact, so a contact with two numbers becomes two
     * items, sorted by the primary sort key. Columns are read by their position in the projection
     * (0 name, 1 photo URI, 2 number, 3 photo id), so reordering the projection means changing
     * these indices too.
     */
    public void loadContacts() {

        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        String[] projection = {
                android.provider.ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
        };

        Cursor people = getContext().getContentResolver().query(uri, projection,
                null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY);

        // moveToFirst returns false for an empty result, so no item is added and the list stays
        // empty.
        if (people.moveToFirst()) {
            do {
                String name = people.getString(0);
                String number = people.getString(2);
                String photoUri = people.getString(1);
                long photoId = people.getLong(3);

                ContactItem item = new ContactItem();
                item.setName(name);
                item.setNumber(number);
                item.setPhotoUri(photoUri);
                item.setPhotoId(photoId);

                list.add(item);

            } while (people.moveToNext());
        }
        // Closed once the rows are copied into ContactItem objects, because nothing reads the
        // cursor after this point.
        people.close();

        // The adapter is always created, so the search watcher has something to filter. It is only
        // attached to the ListView when there is at least one contact.
        adapter = new KeypadAdapter(getContext(), list);
        if (list != null && list.size() > 0) {
            list_keypad.setAdapter(adapter);
        }

    }

    /**
     * Dispatches on view id. The change-fonts row and its label both open Change_Fonts1. Tapping
     * the search field hides the keyboard, so digits come from the on-screen pad.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.edit_txt_keypad_search){
            hideKeyboard(getActivity());

        }else if (id == R.id.ll_changeFont ){
            startActivity(new Intent(getContext(), Change_Fonts1.class));

        }else if (id == R.id.txt_ChangeFonts ){
            startActivity(new Intent(getContext(), Change_Fonts1.class));

        }else if (id == R.id.fl_0) {
            phone += "0";
            updateDisplay();

        } else if (id == R.id.fl_1) {
            phone += "1";
            updateDisplay();

        } else if (id == R.id.fl_2) {
            phone += "2";
            updateDisplay();

        } else if (id == R.id.fl_3) {
            phone += "3";
            updateDisplay();

        } else if (id == R.id.fl_4) {
            phone += "4";
            updateDisplay();

        } else if (id == R.id.fl_5) {
            phone += "5";
            updateDisplay();

        } else if (id == R.id.fl_6) {
            phone += "6";
            updateDisplay();

        } else if (id == R.id.fl_7) {
            phone += "7";
            updateDisplay();

        } else if (id == R.id.fl_8) {
            phone += "8";
            updateDisplay();

        } else if (id == R.id.fl_9) {
            phone += "9";
            updateDisplay();

        } else if (id == R.id.fl_hash) {
            phone += "#";
            updateDisplay();

        } else if (id == R.id.fl_star) {
            phone += "*";
            updateDisplay();
        } else if (id == R.id.img_keypad_backspace) {
                // Reads the field rather than phone, so phone is synced to whatever the field
                // holds. For example, "123" becomes "12". On empty text nothing changes. setText
                // also refilters the list through the watcher.
                String text = searchEdit.getText().toString();
                if (text.length() > 0) {
                    phone = text.substring(0, text.length() - 1);
                    searchEdit.setText(phone);
                    searchEdit.setSelection(searchEdit.length());
                }

        } else if (id == R.id.img_keypad_call) {
                // An empty number shows a toast instead of dialing. For example, phone "555" dials
                // "tel:555". Without CALL_PHONE the tap only asks for it.
                if (phone.length() > 0) {
                    ImageUtils.requestPermissionsIfNeeded(getContext(), new String[]{
                            Manifest.permission.CALL_PHONE}, 1);
                    Intent intent=new Intent(Intent.ACTION_CALL);
                    // Uri.fromParts encodes the number as the scheme-specific part, so '#' and '*'
                    // stay part of the number instead of being read as URI syntax.
                    intent.setData(Uri.fromParts("tel", phone, null));
                    // The call starts only if CALL_PHONE is already granted at this moment.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                        startActivity(intent);
                }
                else
                {
                    Toast.makeText(getContext(),"Please enter number.",Toast.LENGTH_LONG).show();

                }

        }

    }


    /**
     * Only onTextChanged acts. It passes the field's whole current text to the adapter's Filter,
     * which filters asynchronously and then updates the list.
     */
    class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // The adapter is null only before loadContacts has run; this check keeps early text
            // events from failing.
            if (adapter != null) {
                adapter.getFilter().filter(s);
            }
        }

    }

    /**
     * Reapplies the theme so background or theme choices changed on other screens show on return.
     * It also hides the keyboard that focusing the search field may have raised.
     */
    @Override
    public void onResume() {
        super.onResume();

        applyTheme();
        hideKeyboard(getActivity());

    }

    /**
     * Releases the click-sound player together with the view; onCreateView creates a new one the
     * next time the view is built.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mp != null) mp.release();
    }


}
