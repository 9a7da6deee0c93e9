/*
 * Shows one "Abc" sample per font in a RecyclerView and applies the font the user taps. Each
 * KeyValue gives an asset folder as key and a file name as value, joined as key/value to load the
 * typeface from assets. The list and context sit in static fields that each constructor call
 * overwrites, so the click code in the static FontHolder can reach them. A tap sets the typeface
 * on Change_Fonts1's preview text and on KeypadFragment's digit, hash, star and search views,
 * which must already exist.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity.Change_Fonts1;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.keypad.KeypadFragment;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.settings.KeyValue;
import media.mixer.app.myphotocontactdialer.R;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    public static Context context;
    /**
     * Static, so every adapter and holder share it, and a newer adapter's list replaces an older
     * one's.
     */
    public static ArrayList<KeyValue> fonts;

    public static class FontHolder extends RecyclerView.ViewHolder {
        TextView fontNameView;

        public FontHolder(View itemView) {
            super(itemView);
            this.fontNameView = (TextView) itemView.findViewById(R.id.txtfonts);
            this.fontNameView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The tag holds the position as a string, set in bindFontHolder.
                    int position = Integer.parseInt(view.getTag().toString());
                    // Any failure, such as a missing asset or a keypad view not yet created, is
                    // caught and printed; views set before the failure keep the new font.
                    try {
                        Typeface type = Typeface.createFromAsset(FontAdapter.context.getAssets(), FontAdapter.fonts.get(position).getKey() + "/" + FontAdapter.fonts.get(position).getValue());
                        Change_Fonts1.fontChangerText.setTypeface(type);
                        KeypadFragment.txt_0.setTypeface(type);
                        KeypadFragment.txt_1.setTypeface(type);
                        KeypadFragment.txt_2.setTypeface(type);
                        KeypadFragment.txt_3.setTypeface(type);
                        KeypadFragment.txt_4.setTypeface(type);
                        KeypadFragment.txt_5.setTypeface(type);
                        KeypadFragment.txt_6.setTypeface(type);
                        KeypadFragment.txt_7.setTypeface(type);
                        KeypadFragment.txt_8.setTypeface(type);
                        KeypadFragment.txt_9.setTypeface(type);
                        KeypadFragment.txt_hash.setTypeface(type);
                        KeypadFragment.txt_star.setTypeface(type);
                        KeypadFragment.searchEdit.setTypeface(type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public FontAdapter(ArrayList<KeyValue> f, Context c) {
        fonts = f;
        context = c;
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFontHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FontHolder itemViewHolder, int viewPos) {
        bindFontHolder(itemViewHolder, viewPos);
    }

    public void bindFontHolder(FontHolder holder, int position) {
        // Stored as a string; the click listener parses it back to an int.
        holder.fontNameView.setTag(position + "");
        // A typeface is loaded on every bind; key "fonts" with value "a.ttf" loads the asset
        // "fonts/a.ttf".
        holder.fontNameView.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts.get(position).getKey() + "/" + fonts.get(position).getValue()));
        holder.fontNameView.setText("Abc");
    }

    public FontHolder createFontHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, as RecyclerView
        // requires.
        return new FontHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_font_adapter, parent, false));
    }
}
