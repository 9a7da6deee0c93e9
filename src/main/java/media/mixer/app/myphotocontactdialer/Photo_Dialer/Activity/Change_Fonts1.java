/*
 * Shows a three-column grid of the font files bundled in the app's assets, and closes when the
 * back icon is tapped. onCreate finds the views, then loadFonts lists the asset folder, wraps each
 * file in a KeyValue and hands the list to FontAdapter.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.adapter.FontAdapter;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.settings.KeyValue;
import media.mixer.app.myphotocontactdialer.R;

public class Change_Fonts1 extends AppCompatActivity {
    /**
     * Because the field is static, it holds the text view of the most recently created instance
     * and can be reached without a reference to the activity.
     */
    public static TextView fontChangerText;
    RecyclerView fontRecyclerView;
    ArrayList<KeyValue> fonts;
    ImageView backButton;

    public void loadFonts(String font_group) {
        fonts = new ArrayList<>();
        AssetManager assetManager = getResources().getAssets();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // Only the group "Fonts" is handled. Any other name leaves fonts empty and the grid with
        // no layout manager or adapter.
        switch (font_group) {
            case "Fonts":
                try {
                    fontRecyclerView.setLayoutManager(layoutManager);
                    try {
                        // each file in the lower-cased asset folder is one font
                        String[] fontFiles = assetManager.list(font_group.toLowerCase());
                        // When the folder listing is null, no adapter is set and the grid stays
                        // empty.
                        if (fontFiles != null) {
                            for (String font : fontFiles) {
                                // The key is the folder name and the value is the file name, so a
                                // file a.ttf under "Fonts" gives the pair fonts / a.ttf.
                                fonts.add(new KeyValue(font_group.toLowerCase(), font));
                            }
                            fontRecyclerView.setAdapter(new FontAdapter(fonts, this));

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change__fonts);
        fontChangerText = (TextView) findViewById(R.id.Txt_FontChanger);
        fontRecyclerView = (RecyclerView) findViewById(R.id.font_recycler_view);
        backButton = (ImageView) findViewById(R.id.img_Back);
        loadFonts("Fonts");

        backButton.setOnClickListener(new BackClickListener());
    }

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Goes through onBackPressed so that the icon and the system back key close the screen
            // the same way.
            Change_Fonts1.this.onBackPressed();
        }
    }
}
