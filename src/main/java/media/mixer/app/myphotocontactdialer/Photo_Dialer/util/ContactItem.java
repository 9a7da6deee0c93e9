/*
 * Holds one contact phone row as ContactsFragment reads it: display name, number, photo URI and
 * photo id. It is Serializable, so it can be written as a serialized object.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.util;

import java.io.Serializable;

public class ContactItem implements Serializable {

    private String name;
    private String number;
    private long photoId;
    private String photoUri;
    private String key;
    public String getName() {
        return name;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }
    public String getKey() {
        return key;
    }

}
