package media.mixer.app.myphotocontactdialer.Photo_Dialer.settings;

public class WidgetSettings {

    private String dialedNumber , photoPath , labelText, themeIndex , backgroundPath, photoUri ;

    public String getPhotoPath() {
        return  dialedNumber;
    }

    public void setPhotoPath(String photoPath) {
        this.dialedNumber = photoPath;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public String getThemeIndex() {
        return themeIndex;
    }

    public void setThemeIndex(String themeIndex) {
        this.themeIndex = themeIndex;
    }

    public String getDialedNumber() {
        return photoPath;
    }

    public void setDialedNumber(String dialedNumber) {
        this.photoPath = dialedNumber;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }



}
