/*
 * Plain holder for one promoted app's name, store link and icon link, filled through setters and
 * read back through getters.
 */
package media.mixer.app.myphotocontactdialer.Splash_Exit.model;

public class AppEntry {

    /**
     * All three fields stay null until set; AppLoader.parseApps fills them from the
     * application_name, application_link and icon_link keys.
     */
    private String applicationName;
    private String applicationLink;
    private String iconLink;

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationLink() {
        return applicationLink;
    }

    public void setApplicationLink(String applicationLink) {
        this.applicationLink = applicationLink;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

}
