/*
 * Shows the phone's contacts as one row per phone number, sorted by the provider's primary sort
 * key, and filters them by number as the user types. onCreateView finds the list and search box
 * first, because loadContacts fills the contacts list and attaches its adapter to contactsList.
 * Each text change rebuilds a ContactAdapter over the matching subset. The backspace button edits
 * the same search box, which fires the same filter. When no contacts load, the contacts layout is
 * hidden and an empty-state text is shown.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.keypad;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.adapter.ContactAdapter;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ContactItem;
import media.mixer.app.myphotocontactdialer.R;

public class ContactsFragment extends Fragment {
    ArrayList<ContactItem> contacts;
    ListView contactsList;
    EditText searchBox;
    View rootView;
    ViewGroup container;
    LayoutInflater inflater;
    ContactAdapter adapter;
    TextView emptyText;
    /**
     * Created with the fragment and attached in onCreateView after loadContacts, so filtering
     * always has the loaded contacts to search.
     */
    private TextWatcher searchWatcher = new SearchTextWatcher();

    @Override
    @SuppressLint("WrongConstant")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        contactsList = (ListView) rootView.findViewById(R.id.contacts_list);
        searchBox = (EditText) rootView.findViewById(R.id.edit_txt_contacts);
        contacts = new ArrayList<>();
        // contactsList has to be found before this call, because loadContacts attaches the adapter
        // to it.
        loadContacts();
        // Deleting through this button changes the search box text, so the search watcher
        // refilters as well.
        rootView.findViewById(R.id.txt_cancel_backspace).setOnClickListener(new BackspaceClickListener());
        searchBox.addTextChangedListener(searchWatcher);
        emptyText = (TextView) rootView.findViewById(R.id.txt_no_contact);
        if (contacts.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_contacts).setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_contacts).setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    public void loadContacts() {
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String sortOrder = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;
        // Phone.CONTENT_URI has one row per phone number, so a contact with two numbers becomes
        // two ContactItem entries.
        Cursor phones = getContext().getContentResolver().query(uri, new String[]
                        {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                ContactsContract.CommonDataKinds.Phone.PHOTO_ID
                        }, null, null,
                sortOrder);
        if (phones.moveToFirst()) {
            do {
                // Indexes follow the projection order above: 0 display name, 1 photo URI, 2
                // number, 3 photo id.
                String name = phones.getString(0);
                String phoneNumber = phones.getString(2);
                String imageUri = phones.getString(1);
                long photoId = phones.getLong(3);
                ContactItem contactItem = new ContactItem();
                contactItem.setName(name);
                contactItem.setNumber(phoneNumber);
                contactItem.setPhotoUri(imageUri);
                contactItem.setPhotoId(photoId);
                contacts.add(contactItem);
            } while (phones.moveToNext());
        }
        phones.close();
        // The adapter is assigned even when no rows were read, which is the non-null state the
        // search watcher checks before filtering.
        adapter = new ContactAdapter(getContext(), contacts, this);
        if (contacts != null && contacts.size() > 0) {
            contactsList.setAdapter(adapter);
        }
    }

    class BackspaceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String value = searchBox.getText().toString();
            if (value.length() > 0) {
                // Removes only the final character; setSelection then puts the cursor back at the
                // end, since setText resets it.
                searchBox.setText(value.substring(0, value.length() - 1));
                searchBox.setSelection(searchBox.length());
            }
        }
    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Filters the full contacts list on every change, never the previous result, so
            // deleting characters widens the matches again.
            if (adapter != null) {
                int textLength = searchBox.getText().length();
                ArrayList<ContactItem> suggestions = new ArrayList<>();
                for (int x = 0; x < contacts.size(); x++) {
                    // Matching ignores case and surrounding spaces and looks for the typed text
                    // anywhere in the number, so typing "55" keeps "555-1234".
                    if (textLength <= contacts.get(x).getNumber().length() && contacts.get(x).getNumber().toLowerCase().trim().contains(searchBox.getText().toString().toLowerCase().trim()))
                        suggestions.add(contacts.get(x));
                }
                // A new adapter over the matches replaces the shown one, so the list reflects only
                // the current search text.
                adapter = new ContactAdapter(getContext(), suggestions, ContactsFragment.this);
                contactsList.setAdapter(adapter);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
