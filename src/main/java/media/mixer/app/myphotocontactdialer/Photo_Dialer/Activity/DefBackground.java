/*
 * Lets the user pick a default background from a grid that ColorAdapter builds from
 * ResourceIds.imageIds. A tap stores the choice in the private preferences file "key" and closes
 * the screen. The back icon closes it without saving.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.adapter.ColorAdapter;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ResourceIds;
import media.mixer.app.myphotocontactdialer.R;

public class DefBackground extends AppCompatActivity {

    GridView backgroundGrid;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_def_background);
        // One editor serves every click. The file is private to the app.
        final SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("key", MODE_PRIVATE).edit();
        backButton = findViewById(R.id.back);
        backgroundGrid = findViewById(R.id.defbackListv);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The stored position refers to this grid, which is built from ResourceIds.imageIds.
        ColorAdapter colorAdapter = new ColorAdapter(this, ResourceIds.imageIds);
        backgroundGrid.setAdapter(colorAdapter);
        backgroundGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // isdef marks that a default background was chosen, and defno keeps the tapped
                // grid position. apply writes both without blocking the tap.
                editor.putBoolean("isdef", true);
                editor.putInt("defno", pos);
                editor.apply();
                Toast.makeText(DefBackground.this, "Background Selected !!", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
