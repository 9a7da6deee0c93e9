/*
 * Screen that lists the themes: onCreate inflates the theme layout, finds its grid and binds a
 * ThemeAdapter, which draws one thumbnail per theme and saves the one the user taps.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.adapter.ThemeAdapter;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.PrefsManager;
import media.mixer.app.myphotocontactdialer.R;

public class ThemeActivity extends AppCompatActivity {
    ThemeAdapter themeAdapter;
    GridView themeGrid;
    PrefsManager themeStore;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_theme);
        this.themeStore = PrefsManager.getInstance(this);
        this.themeGrid = (GridView) findViewById(R.id.list_themes);
        // The activity is passed twice, once as the context and once as the activity that
        // ThemeAdapter uses to scale thumbnails to the screen.
        this.themeAdapter = new ThemeAdapter(this, this);
        this.themeGrid.setAdapter(this.themeAdapter);
    }
}
