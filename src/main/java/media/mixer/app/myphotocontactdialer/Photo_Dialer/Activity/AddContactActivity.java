/*
 * Reads a name and a number from two fields and, on the save click, writes them as one phone
 * contact in a single ContentResolver batch. The batch inserts a raw contact first, then two data
 * rows that take its new id through back reference 0. On success a toast confirms and the screen
 * closes. On failure a toast reports it and the screen stays open with the fields still filled.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity;

import android.content.ContentProviderOperation;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import media.mixer.app.myphotocontactdialer.R;

/**
 * Saves a new phone contact: a raw contact with a name row and a phone row, as ContactsContract
 * defines them.
 */
public class AddContactActivity extends AppCompatActivity implements View.OnClickListener {
    EditText nameEdit;
    EditText numberEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        numberEdit = (EditText) findViewById(R.id.edit_number);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = nameEdit.getText().toString().trim();
        String number = numberEdit.getText().toString().trim();
        // Both values are trimmed first, so input of only spaces counts as empty and nothing is
        // written.
        if (name.isEmpty() || number.isEmpty()) {
            Toast.makeText(this, "Please enter name and number.", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // This insert must stay at index 0, because both data rows below take RAW_CONTACT_ID from
        // its result through back reference 0. It carries no account type or name.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                .build());
        // Stored as a mobile number whatever was typed; the number text itself is kept as entered
        // after trimming.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());
        try {
            // applyBatch runs the three operations in order in one call. Any exception, such as a
            // SecurityException when the contacts permission is not held, lands in the catch, and
            // then finish is never reached.
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            Toast.makeText(this, "Contact saved.", Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception e) {
            Toast.makeText(this, "Contact not saved.", Toast.LENGTH_SHORT).show();
        }
    }
}
