package la.dxxd.pm.adapter;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView$ViewHolder;
import android.view.View;
import android.widget.CheckBox;

import la.dxxd.pm.R;

/**
 * Views shared by both row layouts. Both layouts must define these ids, because bindCommonItem
 * uses each one.
 */
public class TemplateListAdapter$TemplateViewHolder extends RecyclerView$ViewHolder {

    public CardView cardView;
    CheckBox checkBox;
    AppCompatButton deleteButton;
    AppCompatButton editButton;

    public TemplateListAdapter$TemplateViewHolder(View itemView) {
        super(itemView);
        this.cardView = (CardView)itemView.findViewById(R.id.template_cardview);
        this.checkBox = (CheckBox)itemView.findViewById(R.id.check_box);
        this.deleteButton = (AppCompatButton)itemView.findViewById(R.id.button_delete);
        this.editButton = (AppCompatButton)itemView.findViewById(R.id.button_edit);
    }
}
