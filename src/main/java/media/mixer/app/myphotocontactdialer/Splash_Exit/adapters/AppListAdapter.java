/*
 * RecyclerView adapter that shows AppEntry items in rows inflated from first_splash_list_item.
 * When a holder is created, it sets the name's font and attaches a click listener once. Each bind
 * then fills in the name and loads the icon through Glide. A click looks up the entry at the
 * holder's current position and opens its application link with ACTION_VIEW. If no app can take
 * the link, a toast appears.
 */
package media.mixer.app.myphotocontactdialer.Splash_Exit.adapters;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class AppListAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this with the caller's list, so getItemCount follows that list's
     * size.
     */
    ArrayList<AppEntry> items = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    /**
     * Holds whichever item view was inflated last; each new holder overwrites it.
     */
    View currentView;

    public AppListAdapter(Context context, ArrayList<AppEntry> items) {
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
        return createFirstSplashViewHolder(parent, viewType);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always succeeds because onCreateViewHolder creates only FirstSplashViewHolder
        // instances.
        bindItem((FirstSplashViewHolder) holder, position);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void bindItem(FirstSplashViewHolder holder, final int position) {

        // Only the name and the icon change per bind. When Glide loads into a recycled holder's
        // image view, it takes the place of that view's earlier request.
        holder.nameView.setText(items.get(position).getApplicationName());

        // This call has no version check; the @TargetApi annotation only tells lint the method
        // targets Lollipop.
        holder.logoView.setClipToOutline(true);
        Glide.with(context)
                .asBitmap()
                .load(items.get(position).getIconLink())
                .apply(new RequestOptions().centerCrop().placeholder( R.mipmap.ic_launcher))
                .into(holder.logoView);

    }

    public FirstSplashViewHolder createFirstSplashViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches it later.
        currentView = inflater.inflate(R.layout.first_splash_list_item, parent, false);
        FirstSplashViewHolder viewHolder = new FirstSplashViewHolder(currentView);
        return viewHolder;
    }

    class FirstSplashViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView logoView;
        LinearLayout cardView;

        /**
         * The font, selected state and click listener are set up once per holder and stay in place
         * as the holder is reused for different positions.
         */
        public FirstSplashViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.txtName);
            nameView.setTypeface(AppConfig.loadTypeface(context));
            nameView.setSelected(true);
            logoView = (ImageView) itemView.findViewById(R.id.imgLogo);
            cardView = (LinearLayout) itemView.findViewById(R.id.cvApp);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The entry is looked up when the click happens, using the index from getAdapterPosition().
                        // The link is parsed with Uri.parse and opened through any app that
                        // accepts ACTION_VIEW.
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
