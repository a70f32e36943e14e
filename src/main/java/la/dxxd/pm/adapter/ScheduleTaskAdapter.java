/*
 * Builds a fixed array of date strings once in the constructor and serves it to a Spinner. getView
 * and getDropDownView share bindText, which reuses convertView when one is given and otherwise
 * inflates the platform's simple spinner layout for the closed view or the drop-down row. The
 * dates never change after construction, so a different start day needs a new adapter.
 */
package la.dxxd.pm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.joda.time.DateTime;

/**
 * The days a timed notification can be sent on: the given day and the following ones. Each item is
 * the plain date "yyyy-MM-dd", which the confirm page splits on "-" and sends as is.
 */
public class ScheduleTaskAdapter extends BaseAdapter {
    /**
     * Counts the start day itself: positions 0 to 6 map to startDay plus 0 to 6 days.
     */
    private static final int DAYS = 7;

    private Context context;
    private String[] dates = new String[DAYS];

    public ScheduleTaskAdapter(Context context, DateTime startDay) {
        this.context = context;
        for (int i = 0; i < DAYS; i++) {
            // plusDays carries over month and year ends, so the list stays correct across them.
            // The uppercase MM in the pattern is the month.
            dates[i] = startDay.plusDays(i).toString("yyyy-MM-dd");
        }
    }

    @Override
    public int getCount() {
        return dates.length;
    }

    @Override
    public String getItem(int position) {
        return dates[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id because the list never changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindText(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindText(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bindText(int position, View convertView, ViewGroup parent, int layout) {
        View view = convertView;
        // The cast below relies on both platform spinner layouts being a single TextView.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) view).setText(dates[position]);
        return view;
    }
}
