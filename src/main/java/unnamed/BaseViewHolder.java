/*
 * Holds the three text views that every row type of the search results shares, and forwards a tap
 * on the row to the adapter's item click listener together with the row's position.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.SearchPhoneRecyclerViewAdapter;

/**
 * Row of the search results: pickup number, phone and time are shown by every row type. A click
 * on the row is passed on to the adapter's OnItemClickListener with the row position.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final SearchPhoneRecyclerViewAdapter adapter;
    public TextView pickupNumberText;
    public TextView phoneText;
    public TextView timeText;

    public BaseViewHolder(SearchPhoneRecyclerViewAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // Looked up once per holder, so binding code can set the public fields directly.
        pickupNumberText = (TextView) itemView.findViewById(R.id.tv_pickup_number);
        phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
        timeText = (TextView) itemView.findViewById(R.id.tv_time);
        // The whole row is the click target and this holder is its listener.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is fetched at click time, so it must be set on the adapter before any row
        // is tapped.
        SearchPhoneRecyclerViewAdapter.getOnItemClickListener(adapter).onItemClick(v, getPosition());
    }
}
