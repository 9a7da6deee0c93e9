// Stands in for the system's contacts ("com.android.contacts"), call-log ("call_log") and media
// ("media") providers, which Robolectric lacks: one in-memory SQLite database behind a UriMatcher.
// Register one instance for all three authorities (Robolectric splits the authority on ';'):
//   Robolectric.setupContentProvider(SystemProviders.class, SystemProviders.AUTHORITIES);
package media.mixer.app.myphotocontactdialer.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves the contacts, call-log and media authorities from one in-memory SQLite database: query,
 * insert and update pick a table or view by UriMatcher code, narrow the caller's selection through
 * Where, and notify observers of the request URI after writes.
 */
public class SystemProviders extends ContentProvider {
    public static final String AUTHORITIES = "com.android.contacts;call_log;media";

    private static final int CONTACTS = 1, CONTACT_ID = 2, RAW_CONTACTS = 3, DATA = 4, PHONES = 5,
            CALLS = 6, IMAGES = 7, IMAGE_ID = 8;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI("com.android.contacts", "contacts", CONTACTS);
        MATCHER.addURI("com.android.contacts", "contacts/#", CONTACT_ID);
        MATCHER.addURI("com.android.contacts", "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI("com.android.contacts", "data", DATA);
        MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
        MATCHER.addURI("call_log", "calls", CALLS);
        MATCHER.addURI("media", "external/images/media", IMAGES);
        MATCHER.addURI("media", "external/images/media/#", IMAGE_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // name null: an in-memory database, fresh for every provider instance.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // A contact is its single raw contact here; display_name and photo_id are kept
                // up to date from the raw contact's name and photo data rows.
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " account_type TEXT, account_name TEXT, display_name TEXT,"
                        + " starred INTEGER NOT NULL DEFAULT 0, photo_id INTEGER, photo_uri TEXT)");
                StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY"
                        + " AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT");
                for (int i = 1; i <= 14; i++) data.append(", data").append(i).append(" TEXT");
                db.execSQL(data.append(", data15 BLOB)").toString());
                db.execSQL("CREATE VIEW contacts_view AS SELECT _id, display_name,"
                        + " display_name COLLATE NOCASE AS sort_key, starred, photo_id, photo_uri"
                        + " FROM raw_contacts");
                // The contact id here is the raw contact id itself, unlike the Android contacts
                // provider, which groups raw contacts into contacts that have ids of their own.
                db.execSQL("CREATE VIEW data_view AS SELECT d.*, d.raw_contact_id AS contact_id,"
                        + " r.display_name AS display_name, r.display_name COLLATE NOCASE AS sort_key,"
                        + " r.starred AS starred, r.photo_id AS photo_id, r.photo_uri AS photo_uri"
                        + " FROM data d LEFT JOIN raw_contacts r ON r._id = d.raw_contact_id");
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                        + " name TEXT, type INTEGER, date INTEGER, duration INTEGER)");
                db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " _display_name TEXT, mime_type TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Table or view to read for a matched URI. */
    private static String readTable(int match) {
        switch (match) {
            case CONTACTS: case CONTACT_ID: return "contacts_view";
            case DATA: case PHONES: return "data_view";
            default: return writeTable(match);
        }
    }

    /** Table to insert into or update for a matched URI. */
    private static String writeTable(int match) {
        switch (match) {
            case CONTACTS: case CONTACT_ID: case RAW_CONTACTS: return "raw_contacts";
            case DATA: case PHONES: return "data";
            case CALLS: return "calls";
            case IMAGES: case IMAGE_ID: return "images";
            default: return null;
        }
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown URI " + uri);
        return match;
    }

    /** The caller's selection, narrowed by the URI's row id or the phone mimetype, all as parameters. */
    private static final class Where {
        final String selection;
        final String[] args;

        Where(int match, Uri uri, String selection, String[] selectionArgs) {
            List<String> conditions = new ArrayList<>();
            List<String> values = new ArrayList<>();
            switch (match) {
                case CONTACT_ID: case IMAGE_ID:
                    conditions.add("_id = ?");
                    values.add(uri.getLastPathSegment());
                    break;
            }
            if (match == PHONES) {
                conditions.add("mimetype = ?");
                values.add(Phone.CONTENT_ITEM_TYPE);
            }
            if (selection != null && !selection.isEmpty()) conditions.add("(" + selection + ")");
            if (selectionArgs != null) values.addAll(Arrays.asList(selectionArgs));
            this.selection = conditions.isEmpty() ? null : TextUtils.join(" AND ", conditions);
            this.args = values.isEmpty() ? null : values.toArray(new String[0]);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int match = match(uri);
        Where w = new Where(match, uri, selection, selectionArgs);
        if (sortOrder == null && match == CALLS) sortOrder = "date DESC";
        Cursor c = helper.getReadableDatabase().query(readTable(match), projection,
                w.selection, w.args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        if (match != RAW_CONTACTS && match != DATA && match != CALLS && match != IMAGES) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        long id = db.insertOrThrow(writeTable(match), "_id", v);
        if (match == DATA && v.getAsLong("raw_contact_id") != null) {
            // Keep the raw contact's display name and photo id in step with its data rows.
            String mimetype = v.getAsString("mimetype");
            ContentValues up = new ContentValues();
            if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype) && v.getAsString("data1") != null) {
                up.put("display_name", v.getAsString("data1"));
            } else if (Photo.CONTENT_ITEM_TYPE.equals(mimetype)) {
                // Only photo_id follows a photo row; photo_uri stays null unless a caller updates
                // it, whereas the Android contacts provider fills photo_uri itself for a contact
                // that has a photo.
                up.put("photo_id", id);
            }
            if (up.size() > 0) {
                db.update("raw_contacts", up, "_id = ?",
                        new String[]{String.valueOf(v.getAsLong("raw_contact_id"))});
            }
        }
        Uri result = ContentUris.withAppendedId(uri, id);
        notifyChange(uri);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        Where w = new Where(match, uri, selection, selectionArgs);
        int count = helper.getWritableDatabase().update(writeTable(match), values, w.selection, w.args);
        if (count > 0) notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Every delete throws in this stub, whereas the Android contacts and call-log providers
        // delete the matching rows.
        throw new UnsupportedOperationException("The app deletes nothing: " + uri);
    }

    /** Closes the in-memory database (its data is gone); a test may call it when done. */
    @Override
    public void shutdown() {
        helper.close();
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, unlike the Android contacts provider, which returns MIME types
        // such as the one for a directory of contacts.
        return null;
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        if (context != null) context.getContentResolver().notifyChange(uri, null);
    }
}
