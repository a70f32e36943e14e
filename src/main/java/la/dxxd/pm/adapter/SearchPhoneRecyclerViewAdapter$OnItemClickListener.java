package la.dxxd.pm.adapter;

import android.view.View;

/**
 * Receives the clicked view and the position of its row.
 */
public interface SearchPhoneRecyclerViewAdapter$OnItemClickListener {
    void onItemClick(View view, int position);

}
