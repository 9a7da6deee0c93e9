/*
 * Backs a list of call-log rows from a list of WidgetSettings entries, each giving a name, number,
 * day, duration, date and call type. getView reuses the rows the list hands back, keeping their
 * looked-up child views in a CallLogHolder stored as the row's tag, then fills every field from
 * the entry at that position. Item ids are the positions themselves, so an id points to a
 * different entry once the list changes.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.settings.WidgetSettings;
import media.mixer.app.myphotocontactdialer.R;

public class CallLogAdapter extends BaseAdapter {
    /**
     * Kept as passed to the constructor; getCount and getView read it directly, so it must not be
     * null.
     */
    private ArrayList<WidgetSettings> calls;
    private Context context;
    /**
     * Type of the row most recently bound; it is set and read only inside getView.
     */
    String callType;
    private LayoutInflater inflater;

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    private static class CallLogHolder {
        TextView dateView;
        TextView dayView;
        TextView nameView;
        TextView numberView;
        TextView timeView;
        ImageView typeIcon;

        private CallLogHolder() {
        }
    }

    public CallLogAdapter(Context c, ArrayList<WidgetSettings> callArray) {
        this.context = c;
        this.calls = callArray;
    }

    public int getCount() {
        return this.calls.size();
    }

    public Object getItem(int position) {
        return this.calls.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"SetTextI18n"})
    public View getView(int position, View convertView, ViewGroup parent) {
        View callView = convertView;
        CallLogHolder callLogHolder;
        // Only a new row is inflated and looked up; a recycled row already carries its holder as
        // its tag.
        if (callView == null) {
            this.inflater = LayoutInflater.from(this.context);
            callView = this.inflater.inflate(R.layout.adapter_call_log, null);
            callLogHolder = new CallLogHolder();
            callLogHolder.typeIcon = (ImageView) callView.findViewById(R.id.call_log_incoming);
            callLogHolder.nameView = (TextView) callView.findViewById(R.id.call_log_name);
            callLogHolder.numberView = (TextView) callView.findViewById(R.id.call_log_number);
            callLogHolder.dayView = (TextView) callView.findViewById(R.id.call_log_day);
            // Caps the day text at 3 characters, so a day value of "Monday" is shown as "Mon".
            callLogHolder.dayView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            callLogHolder.timeView = (TextView) callView.findViewById(R.id.call_log_time);
            callLogHolder.dateView = (TextView) callView.findViewById(R.id.call_date);
            callView.setTag(callLogHolder);
        } else {
            callLogHolder = (CallLogHolder) callView.getTag();
        }
        WidgetSettings call = this.calls.get(position);
        // A null name means no saved name, so the number is shown instead. Both branches set both
        // visibilities because recycled rows keep the previous row's state.
        if (call.getName() == null) {
            callLogHolder.nameView.setVisibility(View.GONE);
            callLogHolder.numberView.setVisibility(View.VISIBLE);
        } else {
            callLogHolder.nameView.setText(call.getName());
            callLogHolder.nameView.setVisibility(View.VISIBLE);
            callLogHolder.numberView.setVisibility(View.GONE);
        }
        // Set in both branches because a recycled row may switch from showing the name to showing
        // the number.
        callLogHolder.numberView.setText(call.getNumber());
        callLogHolder.dayView.setText(call.getDay());
        // The time view shows the entry's duration value, not a clock time.
        callLogHolder.timeView.setText(call.getDuration());
        callLogHolder.dateView.setText(call.getDate());
        // "INCOMING", "OUTGOING" and "MISSED" each have an icon. Null or any other value clears
        // the icon a recycled row had.
        this.callType = call.getCallType();
        if (this.callType != null && this.callType.equals("INCOMING")) {
            callLogHolder.typeIcon.setImageResource(R.drawable.call_incoming);
        } else if (this.callType != null && this.callType.equals("OUTGOING")) {
            callLogHolder.typeIcon.setImageResource(R.drawable.call_outgoing);
        } else if (this.callType != null && this.callType.equals("MISSED")) {
            callLogHolder.typeIcon.setImageResource(R.drawable.call_missed);
        } else {
            callLogHolder.typeIcon.setImageDrawable(null);
        }
        return callView;
    }
}
