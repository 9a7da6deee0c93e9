/*
 * Lists every image in ResourceIds.themeImages as a tappable thumbnail and marks the one whose
 * position matches the theme saved in PrefsManager. A tap reads the position from the thumbnail's
 * tag, saves it as the theme, redraws the grid so the mark moves, and shows a toast. Theme ids are
 * therefore positions in themeImages, and reordering that array changes which theme a saved id
 * means.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ImageUtils;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.PrefsManager;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ResourceIds;
import media.mixer.app.myphotocontactdialer.R;

public class ThemeAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    Activity activity;
    PrefsManager store;
    /**
     * Position of the last tapped thumbnail, which is also the id saved as the theme.
     */
    int selectedTheme;

    private static class ThemeHolder {
        ImageView selectView;
        ImageView thumbView;

        private ThemeHolder() {
        }
    }

    class ThemeClickListener implements View.OnClickListener {
        ThemeClickListener() {
        }

        public void onClick(View view) {
            ThemeAdapter.this.selectedTheme = Integer.parseInt(view.getTag().toString());
            ThemeAdapter.this.applyTheme(ThemeAdapter.this.selectedTheme);
        }
    }

    public ThemeAdapter(Context c, Activity parentActivity) {
        this.context = c;
        this.inflater = LayoutInflater.from(this.context);
        this.activity = parentActivity;
        // Shared instance from getInstance; getView reads the saved theme from it for every row.
        this.store = PrefsManager.getInstance(this.context);
    }

    /**
     * After saving, notifyDataSetChanged redraws the rows so the selection mark moves to the new
     * theme.
     */
    private void applyTheme(int themeId) {
        this.store.setTheme(themeId);
        notifyDataSetChanged();
        Toast.makeText(this.context, "Theme apply sucessfully.", Toast.LENGTH_LONG).show();
    }

    public int getCount() {
        return ResourceIds.themeImages.length;
    }

    /**
     * Returns the drawable resource id, not a decoded image.
     */
    public Object getItem(int position) {
        return ResourceIds.themeImages[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View themeView = this.inflater.inflate(R.layout.adapter_theme, null);
        ThemeHolder holder = new ThemeHolder();
        holder.thumbView = (ImageView) themeView.findViewById(R.id.img_theme);
        holder.selectView = (ImageView) themeView.findViewById(R.id.img_select);
        // Every draw decodes the full theme drawable and scales it through
        // ImageUtils.scaleToScreen with the activity.
        holder.thumbView.setImageBitmap(ImageUtils.scaleToScreen(BitmapFactory.decodeResource(this.context.getResources(), ResourceIds.themeImages[position]), this.activity, true));
        // The tag carries the position so the click listener knows which theme to apply.
        holder.thumbView.setTag(position);
        holder.thumbView.setOnClickListener(new ThemeClickListener());
        // Each row is freshly inflated, so only the row matching the stored theme sets the mark to
        // visible.
        if (position == this.store.getTheme()) {
            holder.selectView.setVisibility(View.VISIBLE);
        }
        return themeView;
    }
}
