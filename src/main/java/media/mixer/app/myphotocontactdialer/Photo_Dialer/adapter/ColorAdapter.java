/*
 * Supplies a grid of color swatches for the DefBackground screen: each position inflates a
 * color_item row and shows the drawable resource id stored at that index of the color array.
 * getItem and getItemId both return the position, not the color.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity.DefBackground;
import media.mixer.app.myphotocontactdialer.R;

public class ColorAdapter extends BaseAdapter {
    DefBackground activity;
    int[] colors;

    public ColorAdapter(DefBackground activity, int[] colorArray) {
        this.activity = activity;
        this.colors = colorArray;
    }

    public int getCount() {
        return this.colors.length;
    }

    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched and a new row is inflated on every call; convertView is never
        // reused.
        LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert layoutInflater != null;
        View colorView = layoutInflater.inflate(R.layout.color_item, null);
        ((ImageView) colorView.findViewById(R.id.color_img)).setImageResource(this.colors[position]);
        return colorView;
    }
}
