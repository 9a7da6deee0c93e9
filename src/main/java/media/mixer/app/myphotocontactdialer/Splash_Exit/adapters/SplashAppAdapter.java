/*
 * RecyclerView adapter that shows AppEntry items in cells inflated from second_splash_list_item,
 * each with its name and an icon loaded through Glide. When a holder is created, it sets the
 * name's font and selected state, records the screen width and attaches a click listener. The
 * listener opens the application link of the entry at the holder's current position with
 * ACTION_VIEW, and shows a toast when no app accepts it.
 */
package media.mixer.app.myphotocontactdialer.Splash_Exit.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import media.mixer.app.myphotocontactdialer.R;
import media.mixer.app.myphotocontactdialer.Splash_Exit.model.AppEntry;
import media.mixer.app.myphotocontactdialer.Splash_Exit.util.AppConfig;

public class SplashAppAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this list with the caller's list, so getItemCount follows that
     * list's size.
     */
    ArrayList<AppEntry> items = new ArrayList<AppEntry>();
    Context context;
    LayoutInflater inflater;
    /**
     * Holds whichever item view was inflated last; each new holder overwrites it.
     */
    View currentView;
    /**
     * Set from the display metrics in pixels each time a holder is constructed.
     */
    private int screenWidth;

    public SplashAppAdapter(Context context, ArrayList<AppEntry> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSecondSplashViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always succeeds because onCreateViewHolder creates only SecondSplashViewHolder
        // instances.
        bindItem((SecondSplashViewHolder) holder, position);
    }

    public void bindItem(SecondSplashViewHolder holder, final int position) {

        // Each bind sets the name again and loads the icon with a centre crop and the launcher
        // icon as placeholder. When Glide loads into a recycled holder's image view, it takes the
        // place of that view's earlier request.
        holder.nameView.setText(items.get(position).getApplicationName());

        Glide.with(context)
                .asBitmap()
                .load(items.get(position).getIconLink())
                .apply(new RequestOptions().centerCrop().placeholder( R.mipmap.ic_launcher))
                .into(holder.logoView);

    }

    public SecondSplashViewHolder createSecondSplashViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches it later.
        currentView = inflater.inflate(R.layout.second_splash_list_item, parent, false);
        SecondSplashViewHolder viewHolder = new SecondSplashViewHolder(currentView);
        return viewHolder;
    }

    class SecondSplashViewHolder extends RecyclerView.ViewHolder {

        FrameLayout containerView;
        TextView nameView;
        ImageView logoView;
        LinearLayout cardView;

        /**
         * Runs once per holder, so the listener and the font stay in place as the holder is reused
         * for different positions.
         */
        public SecondSplashViewHolder(View itemView) {
            super(itemView);

            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            containerView = (FrameLayout) itemView.findViewById(R.id.cv_main);
            nameView = (TextView) itemView.findViewById(R.id.txtName);
            nameView.setTypeface(AppConfig.loadTypeface(context));
            nameView.setSelected(true);
            logoView = (ImageView) itemView.findViewById(R.id.imgLogo);
            cardView = (LinearLayout) itemView.findViewById(R.id.card_view);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The entry is read at click time using the index from getAdapterPosition(). Its link opens
                        // through any app that accepts ACTION_VIEW.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(getAdapterPosition()).getApplicationLink())));
                    } catch (ActivityNotFoundException ex) {
                        // This message appears for any link that no installed app can open, not
                        // only for store links.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

}
