/*
 * Shows AppConfig.moreAppList in a grid and opens a tapped app's link with a view intent. It ends
 * with a result the caller reads. Only the yes button sets RESULT_OK; the no button, and back,
 * finish with the default canceled result.
 */
package media.mixer.app.myphotocontactdialer.Splash_Exit.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import media.mixer.app.myphotocontactdialer.R;
import media.mixer.app.myphotocontactdialer.Splash_Exit.adapters.AppGridAdapter;
import media.mixer.app.myphotocontactdialer.Splash_Exit.util.AppConfig;

/**
 * Exit screen: the exit apps in a grid. Yes returns RESULT_OK, so the screens below close too;
 * no only closes this one.
 */
public class ExitActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        GridView appGrid = (GridView) findViewById(R.id.gv_exit_apps);
        // The grid reads the shared static list, so it shows whatever the splash screens loaded
        // into it; an empty list gives an empty grid.
        appGrid.setAdapter(new AppGridAdapter(this, AppConfig.moreAppList, true, true));
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // position indexes the same static list the adapter shows. If no installed
                    // activity handles the link, the toast shows and the screen stays open.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.moreAppList.get(position).getApplicationLink())));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        findViewById(R.id.btn_yes).setOnClickListener(this);
        findViewById(R.id.btn_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view, here only the no button, finishes without setting a result.
        if (v.getId() == R.id.btn_yes) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
