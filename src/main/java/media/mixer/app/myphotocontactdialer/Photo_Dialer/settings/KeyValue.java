/*
 * Holds one string key with its string value, both set by the constructor and read through
 * getters.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.settings;

public class KeyValue {
    String key, value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

}
