/*
 * Feeds a grid or list of AppEntry items, each shown with its name and an icon loaded from its
 * icon link. getView reuses recycled cells through a view holder stored in the view's tag, so
 * findViewById runs once for each inflated cell. The name uses the custom font from AppConfig, and
 * Glide loads the icon with the launcher icon as a placeholder.
 */
package media.mixer.app.myphotocontactdialer.Splash_Exit.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import media.mixer.app.myphotocontactdialer.R;
import media.mixer.app.myphotocontactdialer.Splash_Exit.model.AppEntry;
import media.mixer.app.myphotocontactdialer.Splash_Exit.util.AppConfig;

public class AppGridAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * The constructor replaces this empty list with the caller's list, so getCount follows that
     * list's current size.
     */
    ArrayList<AppEntry> items = new ArrayList<AppEntry>();
    SparseBooleanArray selectedItems;

    boolean showLogo;
    boolean showTitle;

    public AppGridAdapter(Activity a, ArrayList<AppEntry> items, boolean showLogo, boolean showTitle) {
        this.items = items;
        activity = a;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        selectedItems = new SparseBooleanArray(items.size());
        this.showLogo = showLogo;
        this.showTitle = showTitle;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the AppEntry; read the list items to get
        // the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        View vi = convertView;
        ExitListViewHolder holder;
        // A new cell is inflated only when no recycled view is passed in. It is inflated against
        // the parent, for its layout params, but not attached to it. The holder is then stored in
        // the cell's tag.
        if (convertView == null) {
            vi = LayoutInflater.from(activity).inflate(
                    R.layout.exit_list_item, parent, false);
            holder = new ExitListViewHolder();

            holder.icon = (ImageView) vi.findViewById(R.id.ivApp);
            holder.name = (TextView) vi.findViewById(R.id.txtName);
            holder.card = (LinearLayout) vi.findViewById(R.id.card_view);
            vi.setTag(holder);
        } else {
            holder = (ExitListViewHolder) vi.getTag();
        }

        holder.name.setText(items.get(position).getApplicationName());
        // Each bind builds a new Typeface from the asset file.
        holder.name.setTypeface(AppConfig.loadTypeface(activity));
        // The selected state lets the name scroll as a marquee if the layout uses that ellipsize
        // mode.
        holder.name.setSelected(true);

        // The icon is cropped to the centre, and the launcher icon is shown while it loads.
        Glide.with(activity)
                .asBitmap()
                .load(items.get(position).getIconLink())
                .apply(new RequestOptions().centerCrop().placeholder( R.mipmap.ic_launcher))
                .into(holder.icon);

        // setClipToOutline exists only from API 21 (Lollipop), so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.icon.setClipToOutline(true);
        }

        System.gc();
        return vi;
    }

    static class ExitListViewHolder {
        ImageView icon;
        TextView name;
        LinearLayout card;
    }


}
