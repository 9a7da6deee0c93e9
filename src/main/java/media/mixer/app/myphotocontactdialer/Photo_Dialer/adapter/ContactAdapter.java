/*
 * Backs the contact list with a searchable list of ContactItem entries. The constructor points
 * both the full list and the shown list at the same array; ContactFilter builds a new list of the
 * entries whose names contain the typed text and swaps it in as the shown list, while the full
 * list stays as the source for later searches. getView inflates a fresh row each time, fills name
 * and number and picks a picture: the contact's stored photo masked to the mask drawable's shape,
 * else a letter or default image. Tapping a row's info button opens ContactDetailActivity for that
 * entry.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.AdHelper;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity.ContactDetailActivity;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.MaskImageView;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.keypad.ContactsFragment;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ContactItem;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ResourceIds;
import media.mixer.app.myphotocontactdialer.R;

public class ContactAdapter extends BaseAdapter implements Filterable {
    /**
     * Source list that every search scans; filtering never changes it.
     */
    private ArrayList<ContactItem> allContacts;
    private Context context;
    /**
     * List currently shown; counts, items and clicks all read it, so positions refer to the
     * filtered list.
     */
    private ArrayList<ContactItem> contacts;
    Filter filter = new ContactFilter();
    private LayoutInflater inflater;
    AdHelper helper;
    /**
     * Position of the last tapped info button, set just before handleAction reads it.
     */
    int selectedIndex;
    private ContactsFragment fragment;

    private static class ContactHolder {
        ImageView infoButton;
        TextView nameView;
        TextView numberView;
        MaskImageView photoView;

        private ContactHolder() {
        }
    }

    /**
     * Reads the row position from the button's tag, set in getView, and opens the details of that
     * contact.
     */
    class ContactClickListener implements View.OnClickListener {
        ContactClickListener() {
        }

        public void onClick(View view) {
            ContactAdapter.this.selectedIndex = Integer.parseInt(view.getTag().toString());
            ContactAdapter.this.handleAction("start");
        }
    }

    class ContactFilter extends Filter {
        ContactFilter() {
        }

        /**
         * Runs on a worker thread, as Filter does for performFiltering. Matching is
         * case-insensitive and anywhere in the name: typing "an" keeps both "Anna" and "Dan".
         */
        public FilterResults performFiltering(CharSequence prefix) {
            FilterResults filterResults = new FilterResults();
            ArrayList<ContactItem> tempList = new ArrayList<>();
            // A null text or a null source list skips the scan and returns the results with no
            // values or count set.
            if (!(prefix == null || ContactAdapter.this.allContacts == null)) {
                int length = ContactAdapter.this.allContacts.size();
                for (int i = 0; i < length; i++) {
                    ContactItem contactItem = ContactAdapter.this.allContacts.get(i);
                    if (contactItem.getName().toLowerCase().contains(prefix.toString().toLowerCase())) {
                        tempList.add(contactItem);
                    }
                }
                filterResults.values = tempList;
                filterResults.count = tempList.size();
            }
            return filterResults;
        }

        /**
         * Runs on the UI thread and replaces the shown list with the filtered one.
         */
        public void publishResults(CharSequence constraint, FilterResults filterResults) {
            ContactAdapter.this.contacts = (ArrayList) filterResults.values;
            // A non-empty result reports a change; no matches invalidate the data set instead.
            if (filterResults.count > 0) {
                ContactAdapter.this.notifyDataSetChanged();
            } else {
                ContactAdapter.this.notifyDataSetInvalidated();
            }
        }
    }

    public ContactAdapter(Context c, ArrayList<ContactItem> contactArray, ContactsFragment fragment) {
        this.context = c;
        this.contacts = contactArray;
        this.fragment = fragment;
        this.allContacts = contactArray;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Queries the contacts Data table for the row whose _id equals the given id and decodes the
     * blob in the "data15" column as a bitmap. Returns null when there is no cursor, no row, no
     * bytes, or bytes that BitmapFactory cannot decode.
     */
    private Bitmap loadContactPhoto(long contactId) {
        Cursor c = this.context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"data15"}, "_id=?", new String[]{Long.toString(contactId)}, null);
        byte[] photoBytes = null;
        if (c != null) {
            if (c.moveToFirst()) {
                photoBytes = c.getBlob(0);
            }
            // The cursor is closed whether or not a row was found, before any decoding.
            c.close();
        }
        if (photoBytes != null) {
            return BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
        }
        return null;
    }

    /**
     * Only the "start" action does anything. The selected ContactItem from the shown list goes
     * into the intent as the "contact" extra, so ContactDetailActivity must read that key.
     */
    private void handleAction(String action) {
        if (action.equals("start")) {
            Intent contactDetailIntent = new Intent(this.context, ContactDetailActivity.class);
            contactDetailIntent.putExtra("contact", this.contacts.get(this.selectedIndex));
            this.context.startActivity(contactDetailIntent);
        }
    }

    public int getCount() {
        return this.contacts.size();
    }

    public Filter getFilter() {
        return this.filter;
    }

    public Object getItem(int position) {
        return this.contacts.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated on every call without using convertView, so each draw repeats the
     * lookups, the photo query and the bitmap decoding.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View contactView = this.inflater.inflate(R.layout.adapter_contact_list, null);
        ContactHolder holder = new ContactHolder();
        this.helper = new AdHelper(this.context);
        holder.photoView = (MaskImageView) contactView.findViewById(R.id.contact_pic);

        holder.nameView = (TextView) contactView.findViewById(R.id.contact_name);
        holder.numberView = (TextView) contactView.findViewById(R.id.contact_number);
        holder.infoButton = (ImageView) contactView.findViewById(R.id.btn_info);
        // Storing the position on the button tells the click listener which contact was tapped.
        holder.infoButton.setTag(position);
        holder.infoButton.setOnClickListener(new ContactClickListener());
        ContactItem contact = this.contacts.get(position);
        holder.nameView.setText(contact.getName());
        holder.numberView.setText(contact.getNumber());
        // One content query runs for each row drawn.
        Bitmap contactPhoto = loadContactPhoto(contact.getPhotoId());
        if (contactPhoto == null) {
            // No photo: use the letter image of the name's first character, or the default image
            int idx = -1;
            // An empty or missing name counts as a space, which gets the default image.
            char firstStr= holder.nameView.length() > 0 ? holder.nameView.getText().charAt(0) : ' ';
            // Upper and lower case map to the same index: 'C' - 65 = 2 and 'c' - 97 = 2.
            // ResourceIds.letterImages needs 26 entries. Digits and other characters leave idx
            // at -1 and fall back to the default image.
            if (firstStr >= 'A'&& firstStr <= 'Z') {
                idx = firstStr - 65;
            } else if (firstStr >= 'a' && firstStr <= 'z') {
                idx = firstStr - 97;
            }
            // Here the mask drawable only sets the target size: letter and default images are
            // scaled to its width and height and set without masking.
            Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.mask);
            if (idx != -1) {
                Bitmap contactImage = BitmapFactory.decodeResource(this.context.getResources(), ResourceIds.letterImages[idx]);
                holder.photoView.setImageBitmap(Bitmap.createScaledBitmap(contactImage, bitmap.getWidth(), bitmap.getHeight(), true));
            } else {
                Bitmap contactImage = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.contact_default);
                holder.photoView.setImageBitmap(Bitmap.createScaledBitmap(contactImage, bitmap.getWidth(), bitmap.getHeight(), true));
            }
        } else {
            // A stored photo is scaled to the mask's size and passed together with the mask to
            // setMaskedImage.
            Bitmap image = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.mask);
            holder.photoView.setMaskedImage(Bitmap.createScaledBitmap(contactPhoto, image.getWidth(), image.getHeight(), true), image);
        }
        holder.photoView.setTransformation(false);
        return contactView;
    }
}
