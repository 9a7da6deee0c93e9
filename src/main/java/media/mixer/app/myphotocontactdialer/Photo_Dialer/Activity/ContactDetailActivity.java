/*
 * Shows one contact passed in the launching intent: its name, number, an optional email row and a
 * round picture, plus message, call, email and favourite actions. onCreate fills the views and
 * picks the picture. If loadContactPhoto finds a stored photo blob, it is drawn through the mask;
 * otherwise a letter image for the name's first character, or a default image, is used, scaled to
 * the mask's size. onClick builds each action from the text already shown in the views, so what is
 * on screen is what gets dialled or messaged.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.MaskImageView;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ContactItem;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ResourceIds;
import media.mixer.app.myphotocontactdialer.R;

public class ContactDetailActivity extends AppCompatActivity implements View.OnClickListener {
    ContactItem contact;
    MaskImageView contactImage;
    TextView nameText;
    TextView phoneText;
    String email = "";
    TextView emailText;

    /**
     * Reads the row in the contacts Data table whose _id equals photoId and takes its data15
     * column, where the provider keeps photo bytes. Returns null when the query yields no cursor,
     * no row or a null blob. BitmapFactory also returns null for bytes it cannot decode.
     */
    private Bitmap loadContactPhoto(long photoId) {
        byte[] photoBytes = null;
        Uri photoUri = ContactsContract.Data.CONTENT_URI;
        Cursor cursor = getContentResolver().query(photoUri,
                new String[]{"data15"}, "_id=?",
                new String[]{Long.toString(photoId)}, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                photoBytes = cursor.getBlob(0);
            }
            // The cursor is closed on every path that obtained one, before any decoding.
            cursor.close();
        }

        if (photoBytes != null) {
            return BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
        } else {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_msg:
            case R.id.txt_send_msg:
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setType("text/plain");
                // The chooser lets the user pick the messaging app. The number comes from
                // phoneText, not from the contact object.
                sendIntent.setData(Uri.parse("sms:" + phoneText.getText().toString()));
                startActivity(Intent.createChooser(sendIntent, "Complete action using"));
                break;
            case R.id.img_phone:
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.fromParts("tel", phoneText.getText().toString(), null));
                // Below Android M the permission is granted at install time, so the call starts
                // without a runtime check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    startActivity(callIntent);
                    break;
                }
                // Without the permission the tap does nothing and no permission
                // request is made.
                if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
                break;
            case R.id.img_email:
                String emailAddress = emailText.getText().toString();
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setType("text/plain");
                emailIntent.setData(Uri.parse("mailto:" + emailAddress));
                startActivity(Intent.createChooser(emailIntent, "Complete action using"));
                break;
            case R.id.txt_add_to_fav:
                ContentValues values = new ContentValues();
                values.put("starred", 1);
                // Stars every contact row whose display name equals this contact's name, so two
                // contacts that share a name are both starred. The toast appears whatever number
                // of rows is updated, including zero.
                getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, "display_name= ?", new String[]{contact.getName()});
                Toast.makeText(this, "Contact added to Favourite.", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact_detail);
        contact = (ContactItem) getIntent().getSerializableExtra("contact");
        // Removing the extra after reading it keeps it out of later reads of the intent. The
        // activity needs this extra, because a missing contact fails at getName below.
        getIntent().removeExtra("contact");
        nameText = (TextView) findViewById(R.id.txt_contact_name);
        contactImage = (MaskImageView) findViewById(R.id.img_dialog_contact);
        phoneText = (TextView) findViewById(R.id.txt_phone_num);
        nameText.setText(contact.getName());
        phoneText.setText(contact.getNumber());
        emailText = (TextView) findViewById(R.id.txt_email);
        // The item's key is shown as the email. A null or empty key hides the email row.
        email = contact.getKey();
        if (email == null || email.isEmpty()) {
            findViewById(R.id.ll_email).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_email).setVisibility(View.VISIBLE);
            emailText.setText(contact.getKey());
        }
        Bitmap contactPhotoImage = loadContactPhoto(contact.getPhotoId());
        if (contactPhotoImage == null) {
            // without a photo, pick the letter image for the first character of the name; an empty
            // name counts as a space and gets the default image
            char s = nameText.length() > 0 ? nameText.getText().charAt(0) : ' ';
            int letterIndex = -1;
            if (s < 'A' || s > 'Z')  {
                if(s<'a' || s>'z'){
                    letterIndex=-1;

                }else {
                    // Lower case maps by subtracting 'a' (97) and upper case by subtracting 'A'
                    // (65), so 'M' and 'm' both give 12, an index into ResourceIds.letterImages.
                    // Digits and other characters keep -1.
                    letterIndex = s - 97;
                }
            }else {
                letterIndex = s - 65;
            }
            // On this path only the mask's width and height are used, to size the letter or
            // default image.
            Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask);

            if (letterIndex != -1) {
                contactImage.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), ResourceIds.letterImages[letterIndex]), mask.getWidth(), mask.getHeight(), true));
            } else {
                contactImage.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.contact_default), mask.getWidth(), mask.getHeight(), true));
            }
        } else {
            Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask);
            // A real photo is scaled to the mask and drawn through it, while letter and default
            // images are set as plain bitmaps.
            contactImage.setMaskedImage(Bitmap.createScaledBitmap(contactPhotoImage, mask.getWidth(), mask.getHeight(), true), mask);
        }
        contactImage.setTransformation(false);
        findViewById(R.id.img_phone).setOnClickListener(this);
        findViewById(R.id.img_msg).setOnClickListener(this);
        findViewById(R.id.img_email).setOnClickListener(this);
        findViewById(R.id.txt_send_msg).setOnClickListener(this);
        findViewById(R.id.txt_add_to_fav).setOnClickListener(this);
    }
}
