/*
 * Lists the device call log, newest first, and lets the user call back a listed number after a
 * confirmation dialog. onCreateView inflates the layout and creates the empty callLogs list, and
 * loadCallLog fills it from the CallLog provider. Each row becomes a WidgetSettings holding a
 * direction label, the weekday, a "day Month" date and a compact duration, and CallLogAdapter
 * displays the list. A tap stores the row's position in selectedPosition before showCallDialog
 * reads it, and the name and number fields carry that row's values into the dialog's click
 * listener.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.keypad;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.adapter.CallLogAdapter;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.settings.WidgetSettings;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ImageUtils;
import media.mixer.app.myphotocontactdialer.R;

public class CallLogFragment extends Fragment {
    ArrayList<WidgetSettings> callLogs;
    ListView listView;
    View rootView;
    ViewGroup container;
    String name, number;
    LayoutInflater inflater;
    private CallLogAdapter adapter;
    /**
     * Index into callLogs of the tapped row, written by the item click listener just before
     * showCallDialog reads it.
     */
    int selectedPosition;
    TextView emptyText;
    String displayName;

    /**
     * Reads the entry at selectedPosition, so callLogs must already hold that index.
     */
    private void showCallDialog() {
        WidgetSettings ws = callLogs.get(selectedPosition);
        name = ws.getName();
        number = ws.getNumber();
        // Rows the provider has no cached name for, or an empty one, are shown by their number in
        // the dialog text.
        displayName = name == null || name.isEmpty() ? number : name;
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The permission request is asynchronous, so the check below sees the
                        // state at tap time; if CALL_PHONE is not yet granted, nothing is dialed
                        // and the user has to tap again after granting.
                        ImageUtils.requestPermissionsIfNeeded(getContext(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        // The number goes in as the scheme-specific part of a tel: URI, so
                        // ACTION_CALL dials it directly with no dialer screen in between.
                        callIntent.setData(Uri.fromParts("tel", number, null));
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                            startActivity(callIntent);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle("Call")
                .setMessage("Are you sure you want to call " + displayName + "?")
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
        // Applied after show() to the live dialog, so back or an outside touch also dismisses it.
        alertDialog.setCancelable(true);
    }

    private void loadCallLog() {
        // Without READ_CALL_LOG the method returns before querying and leaves callLogs empty, so
        // onCreateView shows the empty-state text.
        ImageUtils.requestPermissionsIfNeeded(getContext(), new String[]{Manifest.permission.READ_CALL_LOG}, 5);
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED)
            return;

        // A null projection returns every column, and "date DESC" puts the newest call first in
        // the list.
        Cursor c = getContext().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date DESC");
        // Column indexes are looked up once, outside the loop, and reused for every row.
        int numberIndex = c.getColumnIndex(CallLog.Calls.NUMBER);
        int nameIndex = c.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int typeIndex = c.getColumnIndex(CallLog.Calls.TYPE);
        int dateIndex = c.getColumnIndex(CallLog.Calls.DATE);
        int durationIndex = c.getColumnIndex(CallLog.Calls.DURATION);
        while (c.moveToNext()) {
            String phNumber = c.getString(numberIndex);
            String callType = c.getString(typeIndex);
            String callDate = c.getString(dateIndex);
            // DATE holds milliseconds since the epoch, which is what the Date constructor takes.
            Date callDayTime = new Date(Long.valueOf(callDate));
            String name = c.getString(nameIndex);
            String callDuration = c.getString(durationIndex);
            // Stays null for any type code other than the three handled below.
            String dir = null;
            int dircode = Integer.parseInt(callType);
            switch (dircode) {
                case CallLog.Calls.OUTGOING_TYPE:
                    dir = "OUTGOING";
                    break;
                case CallLog.Calls.INCOMING_TYPE:
                    dir = "INCOMING";
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    dir = "MISSED";
                    break;
            }
            // DURATION is in seconds; a non-numeric or null value makes parseInt throw and leaves
            // 0, shown as "0:0".
            int dur = 0;
            try {
                dur = Integer.parseInt(callDuration);
            } catch (NumberFormatException e) {
            }
            // For 3725 seconds: hours = 1, leaving 125; minutes = 2, leaving sec = 5, so the text
            // built below is "1:2:5".
            int hours = dur / 3600;
            dur -= hours * 3600;
            int minutes = dur / 60;
            dur -= minutes * 60;
            int sec = dur;
            // "EEEE" gives the full weekday name in the default locale, such as "Monday".
            SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
            String callDayTimeStr = formatter.format(callDayTime);
            WidgetSettings ws = new WidgetSettings();
            ws.setName(name);
            ws.setCallType(dir);
            ws.setNumber(phNumber);
            ws.setDay(callDayTimeStr);
            // Date.getMonth() is zero-based
            int monthTemp = callDayTime.getMonth();
            // getMonth only returns 0 to 11, so month is always one of these names; 2 gives
            // "March".
            String month = monthTemp == 0 ? "January" : monthTemp == 1 ? "February" :
                    monthTemp == 2 ? "March" : monthTemp == 3 ? "April" :
                            monthTemp == 4 ? "May" : monthTemp == 5 ? "June" :
                                    monthTemp == 6 ? "July" : monthTemp == 7 ? "August" :
                                            monthTemp == 8 ? "September" : monthTemp == 9 ? "October" :
                                                    monthTemp == 10 ? "November" : monthTemp == 11 ? "December" : null;
            // getDate is the day of the month, so a call on the seventh of March is stored as "7
            // March".
            ws.setDate("" + callDayTime.getDate() + " " + month);
            // The hours part is left out under an hour and nothing is zero-padded, so 125 seconds
            // becomes "2:5".
            ws.setDuration((hours > 0 ? hours + ":" : "") + minutes + ":" + sec);
            callLogs.add(ws);
        }
        c.close();
    }

    @Override
    @SuppressLint("WrongConstant")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_call_log, container, false);
        rootView.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Created fresh here, so recreating the view reloads the log instead of adding to the old
        // list.
        callLogs = new ArrayList<>();
        listView = (ListView) rootView.findViewById(R.id.call_log_list);
        emptyText = (TextView) rootView.findViewById(R.id.txt_no_log);
        // Must run before the adapter is built, since the adapter receives callLogs as it is after
        // loading.
        loadCallLog();
        adapter = new CallLogAdapter(getContext(), callLogs);
        // The adapter is attached only when there are rows; otherwise the list has no adapter and
        // only the empty-state text is visible.
        if (callLogs != null && callLogs.size() > 0) {
            listView.setAdapter(adapter);
            emptyText.setVisibility(View.GONE);
        } else
            emptyText.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Because the adapter was built on callLogs, the clicked position i is used
                // directly as an index into that list.
                selectedPosition = i;
                showCallDialog();
            }
        });
        return rootView;
    }
}
